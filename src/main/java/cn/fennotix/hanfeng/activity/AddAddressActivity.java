/*
 * Lets the user enter a delivery address, either blank for adding or prefilled from a bundle for
 * editing, and saves it to the server. Province, city and county are each picked on
 * IdentityLocationActivity. onClick records which level is being picked in level, chooseDataPage
 * opens the picker with the parent id, and onActivityResult stores the returned id and name for
 * that level and clears the levels below it. The save button runs checkdata, which validates every
 * field in order and only then calls commit to post either an add or an edit request.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//添加/编辑收货地址
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_left;
    private TextView nav_title;
    private EditText name;
    private EditText phone;
    private TextView province;
    private TextView city;
    private TextView county;
    private EditText address;
    private CheckBox is_default;
    private TextView save;

    private static final String CHINA_ID = "100000";//中国的地区id，省份列表的pid

    /**
     * onActivityResult reads this to know which id and label to update, so it must be set before
     * chooseDataPage is called.
     */
    private String level = "";//正在选择的级别：province,city,county

    private boolean isedit = false;//是否是编辑
    private String editid = "";//编辑的地址id
    /**
     * Each area id is both the parent id for the next picker and a value sent on save. An empty
     * string means that level is not chosen yet, which checkdata and the city and county clicks
     * test for.
     */
    private String province_id = "";//省id
    private String city_id = "";//市id
    private String county_id = "";//区县id

    /**
     * Filled by checkdata from the trimmed inputs and read by commit, so commit only has valid
     * values after checkdata has passed.
     */
    private String name_str = "", phone_str = "", address_str = "";

    /**
     * With a bundle, the screen reads keys such as id, name, phone, the area ids and names,
     * address1 and isself to prefill an edit. Without one it opens blank for adding.
     */
    public static void tome(Context context, Bundle bundle) {//bundle为空时是添加，否则是编辑
        Intent intent = new Intent(context, AddAddressActivity.class);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        province = (TextView) findViewById(R.id.province);
        city = (TextView) findViewById(R.id.city);
        county = (TextView) findViewById(R.id.county);
        address = (EditText) findViewById(R.id.address);
        is_default = (CheckBox) findViewById(R.id.is_default);
        save = (TextView) findViewById(R.id.save);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {//编辑：显示原来的地址
            isedit = true;
            nav_title.setText("编辑地址");
            editid = bundle.getString("id", "");
            name.setText(bundle.getString("name", ""));
            phone.setText(bundle.getString("phone", ""));
            province_id = bundle.getString("province_id", "");
            city_id = bundle.getString("city_id", "");
            county_id = bundle.getString("country_id", "");
            province.setText(bundle.getString("province", ""));//省市区各自显示，换一级时其余的仍是要保存的
            city.setText(bundle.getString("city", ""));
            county.setText(bundle.getString("county", ""));
            address.setText(bundle.getString("address1", ""));
            // The box is ticked only when isself is exactly the string 1; a missing key or any
            // other value leaves it unticked.
            is_default.setChecked("1".equals(bundle.getString("isself")));
        } else {
            nav_title.setText("添加地址");
        }

        btn_left.setOnClickListener(this);
        province.setOnClickListener(this);
        city.setOnClickListener(this);
        county.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.province:
                level = "province";
                chooseDataPage(CHINA_ID, "选择省份");
                break;
            case R.id.city:
                // A city list needs the province id as its parent, so the picker is refused until
                // a province is set. The county click below applies the same rule to the city.
                if (province_id.equals("")) {
                    Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
                } else {
                    level = "city";
                    chooseDataPage(province_id, "选择城市");
                }
                break;
            case R.id.county:
                if (city_id.equals("")) {
                    Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    level = "county";
                    chooseDataPage(city_id, "选择区县");
                }
                break;
            case R.id.save:
                checkdata();
                break;
        }
    }

    private void chooseDataPage(String id, String title) {//打开地区列表选择页
        Intent intent = new Intent(this, IdentityLocationActivity.class);
        intent.putExtra("type", IdentityLocationActivity.AREA_EDTAIL);//省、市、区县列表都按pid取
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        // Request code 310 must match the check in onActivityResult, or the picked area is
        // ignored.
        startActivityForResult(intent, 310);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 311 is used; a result with any other code changes nothing.
        if (requestCode == 310 && resultCode == 311) {
            Bundle bundle = data.getBundleExtra("content");
            switch (level) {
                case "province"://换了省份，市和区县要重新选
                    // For example, choosing a new province after a full address has been entered
                    // empties city_id and county_id, so checkdata will ask for the city again.
                    province_id = bundle.getString("id");
                    province.setText(bundle.getString("value"));
                    city_id = "";
                    city.setText("");
                    county_id = "";
                    county.setText("");
                    break;
                case "city"://换了城市，区县要重新选
                    city_id = bundle.getString("id");
                    city.setText(bundle.getString("value"));
                    county_id = "";
                    county.setText("");
                    break;
                case "county":
                    county_id = bundle.getString("id");
                    county.setText(bundle.getString("value"));
                    break;
            }
        }
    }

    private void checkdata() {
        name_str = name.getText().toString().trim();
        phone_str = phone.getText().toString().trim();
        address_str = address.getText().toString().trim();
        // Checks run top to bottom and stop at the first failure, so only one toast is shown. For
        // example, an empty name together with an empty phone reports only the missing name.
        if (name_str.equals("")) {
            Toast.makeText(this, "请填写收货人", Toast.LENGTH_SHORT).show();
        } else if (phone_str.equals("")) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
        } else if (!CommonMethod.isMobileNO(phone_str)) {
            Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
        } else if (province_id.equals("")) {
            Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
        } else if (city_id.equals("")) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
        } else if (county_id.equals("")) {
            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
        } else if (address_str.equals("")) {
            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
        } else {
            commit();
        }
    }

    private void commit() {//保存地址，编辑时带上地址id
        String url;
        Map<String, String> map = new HashMap<>();
        // An edit posts to the edit URL and adds the address id. Both modes send the same
        // remaining fields.
        if (isedit) {
            url = UrlManager.getInstance().editAddress();
            map.put("id", editid);
        } else {
            url = UrlManager.getInstance().addAddress();
        }
        map.put("name", name_str);
        map.put("mobile", phone_str);
        map.put("province_id", province_id);
        map.put("city_id", city_id);
        map.put("county_id", county_id);
        map.put("address", address_str);
        // The checkbox is sent as the string 1 or 0.
        map.put("is_default", is_default.isChecked() ? "1" : "0");
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                L.e("saveAddress:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 means the address was saved; the screen closes, and
                    // AddressListActivity reloads in its onResume. Any other status shows the
                    // server's msg and keeps the form open. A body that is not JSON, or that lacks
                    // these keys, is only printed.
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {
                L.e("saveAddress_fail:" + err);
            }
        });
    }
}
