/*
 * Signs a user in with phone number and password and stores the profile and token the server
 * returns. onStart skips the screen whenever a token is already saved. checkData validates the
 * fields in a fixed order and stops at the first problem. tologin then posts the credentials and,
 * on status 1, saves the user data before opening the main screen. The register and code-login
 * links reset the global activity holder to this screen before navigating.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

//登录页面
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private TextView login, nav_title, register, find_password;
    private Button btn_left;
    private LinearLayout btn_left_ll;
    private EditText password, phone;
    private TextView mobile_login;

    /**
     * Filled by checkData and read by tologin; they keep the last values that checkData read.
     */
    private String phoneNum = "", password_str = "";//手机号，密码

    public static void tome(Context c) {//跳转方法
        c.startActivity(new Intent(c, LoginActivity.class));
    }

    @Override
    protected void onStart() {//判断activity是否可见
        super.onStart();
        // This runs each time the screen becomes visible, not only at creation, so a saved token
        // skips the form even when returning from another screen.
        if (!SpUtils.getInstance(this).getToken().equals("")) {//已保存token时直接跳转到启动页
            StartImgActivity.tome(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();


    }

    private void initView() {//初始化页面
        login = (TextView) findViewById(R.id.login);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        register = (TextView) findViewById(R.id.register);
        find_password = (TextView) findViewById(R.id.find_password);
        password = (EditText) findViewById(R.id.password);
        phone = (EditText) findViewById(R.id.phone);
        mobile_login = (TextView) findViewById(R.id.mobile_login);

        nav_title.setText("登录");//设置标题
        btn_left.setVisibility(View.GONE);//隐藏左侧按钮

        login.setOnClickListener(this);
        register.setOnClickListener(this);
        find_password.setOnClickListener(this);
        mobile_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                checkData();//判断登录信息是否完整
                break;
            case R.id.register:
                MyHFApplication.clearAllActivty();//清除所有activity
                MyHFApplication.setActivty(this);//将当前activity存放在全局工具类中
                RegisterActivity.tome(this);//跳转到手机注册页
                break;
            case R.id.find_password:
                FindPasswActivity.tome(this);
                break;
            case R.id.mobile_login:
                MyHFApplication.clearAllActivty();//清除所有activity
                MyHFApplication.setActivty(this);
                CodeLoginActivity.tome(this);//跳转到验证码登录页
                break;
        }
    }


    /**
     * The checks run in order (empty phone, phone format, empty password), and the first one that
     * fails shows a toast and returns. tologin is reached only with a trimmed, non-empty,
     * well-formed phone and a non-empty password.
     */
    private void checkData() {
        phoneNum = phone.getText().toString().trim();//获取去掉左右空格的电话号码
        if (phoneNum.equals("")) {
            showTost("请填写手机号");
            return;
        }
        if (!CommonMethod.isMobileNO(phoneNum)) {//判断电话号是否是正确的格式
            showTost("手机号不正确");
            return;
        }
        password_str = password.getText().toString().trim();//获取密码，去掉左右空格
        if (password_str.equals("")) {
            showTost("请填写密码");
            return;
        }

        tologin();
    }

    private void showTost(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    private void tologin() {//登陆接口
        String url = UrlManager.getInstance().login();//从url管理类中拿到登陆url
        Map<String, String> params = new HashMap<>();
        params.put("loginname", phoneNum);//需要上传的参数
        params.put("password", password_str);
        // Sent as an empty value on every login.
        params.put("jpush_regid", "");
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            public void onFailure(String e) {//请求失败
                L.e("login_fail" + e);//打印错误信息
                showTost("登录失败");
            }

            public void onResponse(String response) {//请求数据返回
                L.e("login: response received");//返回数据含token，不打印内容
                try {
                    JSONObject jsonObject = new JSONObject(response);//解析返回的json字符串
                    int status = jsonObject.getInt("status");
                    // Only status 1 counts as success; any other status shows the server's msg
                    // text and leaves the user on the form.
                    if (status == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each getString throws JSONException on a missing key, so saving stops at
                        // the first absent field and MainActivity is not opened.
                        SpUtils.getInstance(LoginActivity.this).setUserPic(data.getString("userpic"));//将用户头像保存到shareperformance中
                        SpUtils.getInstance(LoginActivity.this).setUserName(data.getString("mobile"));//将昵称保存到shareperformance中
                        SpUtils.getInstance(LoginActivity.this).setUserid(data.getString("userid"));//将用户id保存到shareperformance中
                        // The token is stored before MainActivity opens, and a non-empty token is
                        // what makes onStart skip this screen later.
                        SpUtils.getInstance(LoginActivity.this).setToken(data.getString("token"));//将用户token保存到shareperformance中
                        MainActivity.tome(LoginActivity.this);//跳转到首页
                        Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {//失败
                        Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, so the user sees no message and stays on
                    // the form.
                    e.printStackTrace();
                }

            }
        });

    }

}
