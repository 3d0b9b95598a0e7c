/*
 * Logs a user in with a phone number and an SMS code. The get-code button posts the number to the
 * SMS endpoint, then disables itself for a 60-second countdown, and onFinish restores it. A failed
 * send ends the countdown at once so the user can retry. Login posts the number, the code and an
 * empty push registration id. On status 1 it stores the picture, name, user id and token through
 * SpUtils, opens MainActivity, calls MyHFApplication.finishAllActivty and finishes itself. On any
 * other status it shows the server's "msg".
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_left;
    private TextView nav_title;
    private EditText phone;
    private EditText code;
    private TextView getsms;
    private TextView register_next;
    /**
     * Both values are refreshed from the inputs on each click. sendSms and login read these fields
     * rather than the views, so they must be set before either request.
     */
    private String phoneNum="";
    private String code_str="";
    /**
     * Null until the first send. Both the send-failure callback and onDestroy use it to stop the
     * countdown.
     */
    private CountDownTimer cdt;

    public static void tome(Context context){
        context.startActivity(new Intent(context,CodeLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        getsms = (TextView) findViewById(R.id.getsms);
        register_next = (TextView) findViewById(R.id.register_next);
        nav_title.setText("登录");
        btn_left.setOnClickListener(this);
        getsms.setOnClickListener(this);
        register_next.setOnClickListener(this);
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
            case R.id.register_next:
                checkData();
                break;
            default:break;
        }
    }

    private void checkData() {
        // The inputs are trimmed, so a field holding only spaces counts as empty.
        phoneNum = phone.getText().toString().trim();
        if (phoneNum.equals("")){
            showTost("请填写手机号");
        }else {
            code_str = code.getText().toString().trim();
            if (code_str.equals("")){
                showTost("请填写验证码");
            }else {
                login();
            }
        }
    }
    /**
     * Shows a short toast. It is used for validation messages and for network failures.
     */
    private void showTost(String s){
        Toast.makeText(this, s,Toast.LENGTH_SHORT).show();
    }
    private void sendmsg() {
        phoneNum = phone.getText().toString().trim();
        if (phoneNum.equals("")){
            Toast.makeText(this,"输入正确的电话号码",Toast.LENGTH_SHORT).show();
        }else {
            sendSms();
            // Taps are blocked twice over, by clearing clickable and by removing the listener.
            // onFinish restores both.
            getsms.setClickable(false);
            getsms.setOnClickListener(null);
            getsms.setBackgroundResource(R.drawable.btn_grey);
            // The timer runs 60000 ms in 1000 ms ticks. The label shows whole seconds left because
            // integer division drops the fraction: 45800 ms left shows "45".
            cdt = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getsms.setText(millisUntilFinished / 1000 + "");
                }
                @Override
                public void onFinish() {
                    getsms.setText("获取验证码");
                    getsms.setBackgroundResource(R.drawable.borde_grey);
                    getsms.setClickable(true);
                    getsms.setOnClickListener(CodeLoginActivity.this);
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
                // cancel stops further ticks. Calling onFinish directly then restores the button
                // immediately instead of waiting out the 60 seconds.
                cdt.cancel();
                cdt.onFinish();//可以再获取验证码
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // Status 1 means the code was sent; any other status shows the server's msg. A
                    // reply without these keys throws JSONException, which is only printed, so no
                    // toast appears.
                    if (jo.getInt("status")==1){
                        Toast.makeText(CodeLoginActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(CodeLoginActivity.this,jo.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void login() {
        String url=UrlManager.getInstance().codelogin();
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phoneNum);
        map.put("mobile_code",code_str);
        // The push registration id is always sent empty from this screen.
        map.put("jpush_regid","");
        OkHttpUtils.getInstance().post(url,map, new BaseListener() {
            @Override
            public void onFailure(String error) {
                L.e("login_fail"+error);
                showTost("登录失败");
            }
            @Override
            public void onResponse(String response) {
                L.e("login:"+response);
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("status")==1){
                        JSONObject data = jo.getJSONObject("data");
                        // The profile fields and token saved here are what later screens read back
                        // through SpUtils. The mobile number is stored as the user name.
                        SpUtils.getInstance(CodeLoginActivity.this).setUserPic(data.getString("userpic"));
                        SpUtils.getInstance(CodeLoginActivity.this).setUserName(data.getString("mobile"));
                        SpUtils.getInstance(CodeLoginActivity.this).setUserid(data.getString("userid"));
                        SpUtils.getInstance(CodeLoginActivity.this).setToken(data.getString("token"));
                        // MainActivity is started before finishAllActivty is called, and this
                        // activity then finishes itself explicitly.
                        MainActivity.tome(CodeLoginActivity.this);
                        Toast.makeText(CodeLoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                        MyHFApplication.finishAllActivty();
                        finish();
                    }else {
                        Toast.makeText(CodeLoginActivity.this,jo.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
