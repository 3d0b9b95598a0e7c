/*
 * Edits either the user's phone number or email. The caller passes "type" and "titlename" extras.
 * A type of "1" selects phone; any other value, including a missing one, selects email. That
 * choice sets both the prompt text and the field name posted to the changeInfo endpoint. On status
 * 1 it returns the new value as the string extra "content" with result code 110 and closes;
 * otherwise it shows the server's msg.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码或者邮箱
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_left;
    private LinearLayout btn_left_ll;
    private TextView nav_title;
    private TextView remind;
    private EditText edit;
    private TextView ok;
    /**
     * Read from the intent and may be null. Both checks against "1" handle null by falling through
     * to email.
     */
    private String type;
    private String titlename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        remind = (TextView) findViewById(R.id.remind);
        edit = (EditText) findViewById(R.id.edit);
        ok = (TextView) findViewById(R.id.ok);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        titlename = intent.getStringExtra("titlename");
        nav_title.setText(titlename);
        if (type != null && type.equals("1")) {
            remind.setText("请输入新的手机号");
        } else {
            remind.setText("请输入新的邮箱地址");
        }
        btn_left.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.ok:
                editOk();
                break;
            default:break;
        }
    }
    public void editOk(){
        // Declared final so the response callback can return it. It is trimmed, so input with only
        // spaces is rejected with a toast.
        final String content = edit.getText().toString().trim();
        if (content.equals("")){
            Toast.makeText(this,"输入内容",Toast.LENGTH_SHORT).show();
        }else {
            Map<String,String> map = new HashMap<>();
            // The same non-empty text goes under "mobile" for phone or "email" otherwise; only one
            // of the two keys is ever sent.
            if ("1".equals(type)){
                map.put("mobile",content);
            }else {
                map.put("email",content);
            }
            String url = UrlManager.getInstance().changeInfo();
            OkHttpUtils.getInstance().post(url, map, new BaseListener() {
                @Override
                public void onFailure(String error) {
                    L.e("EditInfo_Fail:"+error);
                    Toast.makeText(EditInfoActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(String response) {
                    L.e("EditInfo:"+response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.getInt("status")==1){
                            Intent intent = new Intent();
                            intent.putExtra("content",content);
                            // The caller must check for result code 110. The value is a plain
                            // string extra, not a bundle like the one ChoosecollegeActivity
                            // returns.
                            setResult(110,intent);
                            Toast.makeText(EditInfoActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            // Any non-1 status keeps the page open with the input intact, so the
                            // user can correct it and retry.
                            Toast.makeText(EditInfoActivity.this,jo.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
