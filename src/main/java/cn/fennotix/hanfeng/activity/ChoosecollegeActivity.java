/*
 * Lets the user pick a continent, then a country within it, then a college within that country,
 * and returns the chosen college to whoever started this screen. Each pick opens
 * IdentityLocationActivity for a result with request code 310. The field type records which level
 * was last requested, so onActivityResult knows which id and label to store, and picking a higher
 * level clears the lower ones. The ok button returns result code 311 with a "content" bundle of id
 * and value, and it does so only once all three ids are non-empty.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;

/**
 * 选择学院
 */
public class ChoosecollegeActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_left;
    private LinearLayout btn_left_ll;
    private TextView nav_title;
    private TextView zhou;
    private TextView guo;
    private TextView kschool;
    private TextView ok;
    /**
     * The empty string means "not chosen yet". These values gate the country and college pickers
     * and the final check in checkdata.
     */
    private String continent_id="";
    private String country_id="";
    private String college_id="";
    /**
     * The last picker level requested: "area", "area_detail" or "college". onActivityResult
     * branches on it, so it must be set before chooseDataPage is called.
     */
    private String type;
    public static void tome(Context context){
        context.startActivity(new Intent(context,ChoosecollegeActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosecollege);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        zhou = (TextView) findViewById(R.id.zhou);
        guo = (TextView) findViewById(R.id.guo);
        kschool = (TextView) findViewById(R.id.kschool);
        ok = (TextView) findViewById(R.id.ok);
        nav_title.setText("选择学院");
        btn_left.setOnClickListener(this);
        zhou.setOnClickListener(this);
        guo.setOnClickListener(this);
        kschool.setOnClickListener(this);
        ok.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            // The continent list is requested with the parent id "0". Every other level uses the
            // id chosen one level up.
            case R.id.zhou:
                type="area";
                chooseDataPage("0","选择洲");
                break;
            case R.id.guo:
                // A country list needs a continent as its parent. Without one, the user gets a
                // toast and no picker opens.
                if (continent_id.equals("")){
                    Toast.makeText(this,"请先选择洲",Toast.LENGTH_SHORT).show();
                }else {
                    type="area_detail";
                    chooseDataPage(continent_id,"选择国家");
                }
                break;
            case R.id.kschool:
                // A college list needs a country as its parent, chosen the same way.
                if (country_id.equals("")){
                    Toast.makeText(this,"请先选择国家",Toast.LENGTH_SHORT).show();
                }else {
                    type="college";
                    chooseDataPage(country_id,"选择学院");
                }
                break;
            case R.id.ok:checkdata();break;
            default:break;
        }
    }
    /**
     * Checks the three levels top-down and reports only the first missing one. For example, with a
     * continent and a country chosen but no college, only "请选择学院" is shown.
     */
    private void checkdata() {
        if (continent_id.equals("")){
            Toast.makeText(this,"请选择洲",Toast.LENGTH_SHORT).show();
        }else if(country_id.equals("")){
            Toast.makeText(this,"请选择国家",Toast.LENGTH_SHORT).show();
        }else if (college_id.equals("")){
            Toast.makeText(this,"请选择学院",Toast.LENGTH_SHORT).show();
        }else {
            // The result uses the same shape the picker returns here: a bundle under "content"
            // holding "id" and the label shown in kschool as "value".
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("id",college_id);
            bundle.putString("value",kschool.getText().toString());
            intent.putExtra("content",bundle);
            setResult(311,intent);
            finish();
        }
    }
    /**
     * Sends the current value of type along with the parent id whose children should be listed,
     * and the page title.
     */
    private void chooseDataPage(String id ,String title) {
        Intent intent = new Intent(this,IdentityLocationActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        startActivityForResult(intent,310);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Only picks that come back from the picker with code 311 are applied. Any other result
       // code leaves the current selection as it is.
       if (requestCode==310&&resultCode==311){
            Bundle bundle = data.getBundleExtra("content");
            switch (type){
                case "area":
                    continent_id = bundle.getString("id");
                    zhou.setText(bundle.getString("value"));
                    // For example, changing the continent after a college was chosen blanks both
                    // the country and the college, so ok then reports a missing country.
                    country_id = college_id = "";//换了洲，国家和学院要重选
                    guo.setText("");
                    kschool.setText("");
                    break;
                case "area_detail":
                    country_id = bundle.getString("id");
                    guo.setText(bundle.getString("value"));
                    // A new country keeps the continent but invalidates the previously chosen
                    // college.
                    college_id = "";
                    kschool.setText("");
                    break;
                case "college":
                    college_id = bundle.getString("id");
                    kschool.setText(bundle.getString("value"));
                    break;
            }
        }
    }
}
