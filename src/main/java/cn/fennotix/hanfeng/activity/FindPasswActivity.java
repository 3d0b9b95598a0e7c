/*
 * Resets a forgotten password using an SMS code. The get-code button uses the same 60-second
 * countdown pattern as the code-login screen. checkData validates the phone, code, password and
 * repeated password in that order and requires the two passwords to match before posting mobile,
 * code and password to the findPass endpoint. The reply's "data" text is shown for any status, and
 * the page closes only on status 1.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 找回密码
 */
public class FindPasswActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_left;
    private TextView nav_title;
    private TextView getsms;
    private EditText phone;
    private ImageView newpass_img;
    private ImageView yz_img;
    private TextView findpass_next;
    private EditText code;
    private EditText password;
    private EditText re_password;
    /**
     * Captured from the trimmed inputs during validation. sendSms and findPassword read these
     * fields when they build their requests.
     */
    private String phoneNum="";
    private String code_str="";
    private String password_str="";
    private String re_password_str="";
    private CountDownTimer cdt;

    public static void tome(Context context){
        context.startActivity(new Intent(context,FindPasswActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passw);
        initView();
    }
    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        getsms = (TextView) findViewById(R.id.getsms);
        phone = (EditText) findViewById(R.id.phone);
        newpass_img = (ImageView) findViewById(R.id.newpass_img);
        yz_img = (ImageView) findViewById(R.id.yz_img);
        findpass_next = (TextView) findViewById(R.id.findpass_next);
        code = (EditText) findViewById(R.id.code);
        password = (EditText) findViewById(R.id.password);
        re_password = (EditText) findViewById(R.id.re_password);
        nav_title.setText("找回密码");
        btn_left.setOnClickListener(this);
        getsms.setOnClickListener(this);
        findpass_next.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.getsms:
                sendmsg();
                break;
            case R.id.findpass_next:
                checkData();
                break;
            default:break;
        }
    }

    private void checkData() {
        // Only the first empty field is reported. For example, with the phone filled and the code
        // empty, the user sees "请填写验证码" and the password fields are never read.
        phoneNum = phone.getText().toString().trim();
        if (phoneNum.equals("")){
            showTost("请填写手机号");
        }else {
            code_str = code.getText().toString().trim();
            if (code_str.equals("")){
                showTost("请填写验证码");
            }else {
                password_str = password.getText().toString().trim();
                if (password_str.equals("")){
                    showTost("请填写密码");
                }else {
                    re_password_str = re_password.getText().toString().trim();
                    if (re_password_str.equals("")){
                        showTost("请再次填写密码");
                    }else {
                        // Both passwords were trimmed, so "abc " and "abc" count as equal and
                        // "abc" is what gets sent.
                        if (re_password_str.equals(password_str)){
                            // The image changes before the request is made, whatever the server
                            // later answers.
                            newpass_img.setImageResource(R.drawable.btn_blue);
                            findPassword();
                        }else {
                            showTost("两次填写的密码不相同");
                        }
                    }
                }
            }
        }
    }

    private void showTost(String s){
        Toast.makeText(this, s,Toast.LENGTH_SHORT).show();
    }
    private void sendmsg() {
        // The image changes before the phone check, so it changes even when the number is empty.
        yz_img.setImageResource(R.drawable.btn_blue);
        phoneNum = phone.getText().toString().trim();
        if (phoneNum.equals("")){
            Toast.makeText(this,"输入正确的电话号码",Toast.LENGTH_SHORT).show();
        }else {
            sendSms();
            getsms.setClickable(false);
            getsms.setOnClickListener(null);
            getsms.setBackgroundResource(R.drawable.btn_grey);
            cdt = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getsms.setText(millisUntilFinished / 1000 + "");
                }
                @Override
                public void onFinish() {
                    newpass_img.setImageResource(R.drawable.btn_blue);
                    getsms.setText("获取验证码");
                    // The restored background here is btn_blue, not the borde_grey used on the
                    // code-login screen.
                    getsms.setBackgroundResource(R.drawable.btn_blue);
                    getsms.setClickable(true);
                    getsms.setOnClickListener(FindPasswActivity.this);
                }
            };
            cdt.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cdt != null) cdt.cancel();//页面关闭时停止倒计时
    }
    private void sendSms() {
        String url= UrlManager.getInstance().sendSms();
        Map<String,String> map =new HashMap<>();
        map.put("mobile",phoneNum);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String error) {
                L.e("sendSms_fail"+error);
                showTost("发送失败");
                // Stops the ticks and calls onFinish at once, so the button is usable again
                // without the 60-second wait.
                cdt.cancel();
                cdt.onFinish();//可以再获取验证码
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // Status 1 shows "发送成功"; any other status shows the server's msg.
                    Toast.makeText(FindPasswActivity.this,jo.getInt("status")==1 ? "发送成功" : jo.getString("msg"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void findPassword() {
        String url=UrlManager.getInstance().findPass();
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phoneNum);
        map.put("code",code_str);
        map.put("password",password_str);
        OkHttpUtils.getInstance().post(url,map, new BaseListener() {
            @Override
            public void onFailure(String error) {
                // A network failure is only logged. The user gets no toast and the page stays
                // open.
                L.e("findpassword_fail"+error);
            }
            @Override
            public void onResponse(String response) {
                L.e("findpassword:"+response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // The "data" field is shown for any status. If it is missing, getString throws
                    // before the status check, so the page stays open.
                    Toast.makeText(FindPasswActivity.this,jo.getString("data"),Toast.LENGTH_SHORT).show();
                    if (jo.getInt("status")==1){
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
