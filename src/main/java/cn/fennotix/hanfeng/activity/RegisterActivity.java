/*
 * Registration screen: it checks the phone number, the SMS code and the password typed twice,
 * posts them, and on success stores the session and moves on to MyIdentityActivity. The SMS button
 * asks for a code and starts a 60-second countdown that keeps the button disabled. The button is
 * restored early if sending fails, and the timer is cancelled in onDestroy. The string fields keep
 * the last trimmed input read by checkData or sendmsg, and the requests send those values.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView nav_title;
    private Button btn_left;
    private LinearLayout btn_left_ll;
    private TextView getsms;
    private EditText phone;
    private EditText code;
    private EditText password;
    private EditText re_password;
    private TextView register_next;

    /**
     * Sent as mobile by both sendSms and register; it is read again before registering, so a
     * number edited after the code was sent is the one register posts.
     */
    private String phoneNum = "";
    private String code_str = "";
    private String password_str = "";
    private String re_password_str = "";
    /**
     * Set only once a valid number has triggered sendSms; it stays null until then, which
     * onDestroy checks.
     */
    private CountDownTimer cdt;

    public static void tome(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        password = (EditText) findViewById(R.id.password);
        re_password = (EditText) findViewById(R.id.re_password);
        getsms = (TextView) findViewById(R.id.getsms);
        register_next = (TextView) findViewById(R.id.register_next);

        nav_title.setText("注册");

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
        }
    }

    /**
     * Checks run in this order and stop at the first problem with a single toast: empty phone,
     * empty code, empty password, empty confirmation, then mismatch. Values are compared after
     * trimming, so "abc " and "abc" match.
     */
    private void checkData() {
        phoneNum = phone.getText().toString().trim();
        if (phoneNum.equals("")){
            showTost("请填写手机号");
            return;
        }
        code_str = code.getText().toString().trim();
        if (code_str.equals("")){
            showTost("请填写验证码");
            return;
        }
        password_str = password.getText().toString().trim();
        if (password_str.equals("")){
            showTost("请填写密码");
            return;
        }
        re_password_str = re_password.getText().toString().trim();
        if (re_password_str.equals("")){
            showTost("请再次填写密码");
            return;
        }
        if (!re_password_str.equals(password_str)){
            showTost("两次填写的密码不相同");
            return;
        }
        register();
    }


    private void showTost(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * The number must be non-empty and pass CommonMethod.isMobileNO; otherwise only a toast is
     * shown and the button stays active.
     */
    private void sendmsg() {
        phoneNum = phone.getText().toString().trim();

        if (!phoneNum.equals("") && CommonMethod.isMobileNO(phoneNum)) {
            sendSms();
            // Turning off clickability and removing the listener both block repeat requests during
            // the countdown; onFinish puts both back.
            getsms.setClickable(false);
            getsms.setOnClickListener(null);
            getsms.setBackgroundResource(R.drawable.btn_grey);

            // 60 seconds in total, with one tick per second.
            cdt = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left by integer division, e.g. 42,300 ms shows "42".
                    getsms.setText("" + (millisUntilFinished / 1000));

                }

                @Override
                public void onFinish() {

                    getsms.setText("获取验证码");
                    getsms.setBackgroundResource(R.drawable.btn_blue);
                    getsms.setClickable(true);
                    getsms.setOnClickListener(RegisterActivity.this);

                }
            }.start();
        } else {
            Toast.makeText(RegisterActivity.this, "输入正确的电话号码", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cdt != null) cdt.cancel();//页面关闭时停止倒计时
    }

    /**
     * 下发短信验证码
     */
    private void sendSms() {
        String url = UrlManager.getInstance().sendSms();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String fail_msg) {
                L.e("sendSms_fail" + fail_msg);
                showTost("发送失败");
                // Cancelling alone would leave the button grey and unclickable with the last
                // number on it, so onFinish is called directly to restore text, background and
                // listener at once.
                cdt.cancel();
                cdt.onFinish();//可以再获取验证码
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // Status 1 shows a success toast and any other status shows the server's msg;
                    // a body that is not JSON or has no status only prints the stack trace.
                    Toast.makeText(RegisterActivity.this, jo.getInt("status") == 1 ? "发送成功" : jo.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Posts the values saved by checkData, with jpush_regid sent as an empty value.
        String url = UrlManager.getInstance().register();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("code", code_str);
        params.put("password", password_str);
        params.put("jpush_regid", "");
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String fail_msg) {
                L.e("register_fail" + fail_msg);

            }

            @Override
            public void onResponse(String response) {
                // the response carries the login token, so it is not logged
                L.e("register: response received");
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // On status 1 the token, mobile and userid from data are stored through
                    // SpUtils before the screen changes.
                    if (jsonObject1.getInt("status") == 1) {
                        JSONObject data = jsonObject1.getJSONObject("data");
                        SpUtils.getInstance(RegisterActivity.this).setToken(data.getString("token"));
                        SpUtils.getInstance(RegisterActivity.this).setUserName(data.getString("mobile"));
                        SpUtils.getInstance(RegisterActivity.this).setUserid(data.getString("userid"));
                        // Clears the activities held by MyHFApplication, hands this one to
                        // setActivty, then starts MyIdentityActivity and finishes, so this screen
                        // leaves the back stack as well.
                        MyHFApplication.finishAllActivty();
                        MyHFApplication.setActivty(RegisterActivity.this);
                        MyIdentityActivity.tome(RegisterActivity.this);
                        finish();
                    }
                    // Runs for every status, so the server's msg is shown on success and on
                    // failure; a reply without msg ends in the catch.
                    Toast.makeText(RegisterActivity.this, jsonObject1.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
