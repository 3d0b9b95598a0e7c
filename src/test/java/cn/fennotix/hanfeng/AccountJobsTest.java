/*
 * Robolectric tests for the account screens against the server that ServerTestBase provides:
 * start-up routing, password and SMS-code login, registration, password recovery and the main tab
 * screen. Each test builds an activity, types into fields and clicks views through base-class
 * helpers. It then checks the next started activity, the latest toast, the values SpUtils saved,
 * or the server's store. Form checks follow the order in which the screens validate, so each toast
 * shows the first rule still failing. Flows that need an SMS code read the code the server
 * recorded for the phone through askCode.
 */
package cn.fennotix.hanfeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import cn.fennotix.hanfeng.activity.CodeLoginActivity;
import cn.fennotix.hanfeng.activity.FindPasswActivity;
import cn.fennotix.hanfeng.activity.LoginActivity;
import cn.fennotix.hanfeng.activity.MainActivity;
import cn.fennotix.hanfeng.activity.MyIdentityActivity;
import cn.fennotix.hanfeng.activity.RegisterActivity;
import cn.fennotix.hanfeng.activity.StartImgActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//账号相关的任务：启动、密码登录、验证码登录、注册、找回密码、主页面
public class AccountJobsTest extends ServerTestBase {

    @Test
    public void j1_startShowsLoginThenWithTokenStartPictureThenMain() {
        // Without a saved token the login screen stays open and starts nothing.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertEquals(null, next(login));

        // After login() a fresh LoginActivity forwards to the start picture screen and finishes
        // itself.
        login();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        started(login, StartImgActivity.class);
        assertTrue(login.isFinishing());

        Activity start = Robolectric.buildActivity(StartImgActivity.class).setup().get();
        // Runs two seconds of main-looper time, after which the start screen has opened
        // MainActivity and finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(start, MainActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void j2_passwordLoginSavesTheUserAndOpensMain() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phone, DEMO_MOBILE);
        type(a, R.id.password, DEMO_PASSWORD);
        click(a, R.id.login);
        started(a, MainActivity.class);
        assertEquals("登录成功", toast());
        // The saved user id must be "1" and the user name the phone that was typed; token and
        // picture must match the demo user held by the server.
        Map<String, Object> u = demoUser();
        SpUtils sp = SpUtils.getInstance(a);
        assertEquals(u.get("token"), sp.getToken());
        assertEquals("1", sp.getUserid());
        assertEquals(DEMO_MOBILE, sp.getUserName());
        assertEquals(u.get("userpic"), sp.getUserPic());
    }

    @Test
    public void j2_passwordLoginChecks() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click checks one more rule: empty phone, malformed phone, empty password, wrong
        // password, unknown phone. Server answers arrive later, so those steps use waitForToast
        // instead of toast().
        click(a, R.id.login);
        assertEquals("请填写手机号", toast());
        type(a, R.id.phone, "12345");
        click(a, R.id.login);
        assertEquals("手机号不正确", toast());
        type(a, R.id.phone, DEMO_MOBILE);
        click(a, R.id.login);
        assertEquals("请填写密码", toast());
        type(a, R.id.password, "wrong");
        click(a, R.id.login);
        waitForToast("密码错误");
        // The password is still wrong, yet the server reports the unregistered number.
        type(a, R.id.phone, "13900000000");
        click(a, R.id.login);
        waitForToast("该手机号未注册");
        // No failed attempt may open a screen or save a token.
        assertEquals(null, next(a));
        assertEquals("", SpUtils.getInstance(a).getToken());
    }

    private String askCode(Activity a, String mobile) {//填手机号，点获取验证码，返回服务器日志里的验证码
        type(a, R.id.phone, mobile);
        click(a, R.id.getsms);
        waitForToast("发送成功");
        // The code is read from the server's store, keyed by phone number, rather than from the
        // screen.
        return server.store.codes.get(mobile);
    }

    @Test
    public void j3_codeLoginWithTheSmsCode() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.mobile_login);
        started(login, CodeLoginActivity.class);
        Activity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        String code = askCode(a, DEMO_MOBILE);
        TextView getsms = a.findViewById(R.id.getsms);
        // Five seconds into the countdown the button shows the seconds left, strictly between 50
        // and 60, and has no click listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int left = Integer.parseInt(getsms.getText().toString());//倒计时
        assertTrue(left > 50 && left < 60 && !getsms.hasOnClickListeners());
        type(a, R.id.code, code);
        click(a, R.id.register_next);
        started(a, MainActivity.class);
        assertEquals(demoUser().get("token"), SpUtils.getInstance(a).getToken());
        // A further minute ends the countdown, which restores the label and the click listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getsms.getText().toString());
        assertTrue(getsms.hasOnClickListeners());
    }

    @Test
    public void j3_codeLoginChecks() {
        Activity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        // With no phone typed, the phone check fails before any request is sent.
        click(a, R.id.getsms);
        assertEquals("输入正确的电话号码", toast());
        click(a, R.id.register_next);
        assertEquals("请填写手机号", toast());
        type(a, R.id.phone, DEMO_MOBILE);
        click(a, R.id.register_next);
        assertEquals("请填写验证码", toast());
        // A code that was never sent is refused by the server; after that, an unregistered phone
        // is reported.
        type(a, R.id.code, "000000");
        click(a, R.id.register_next);
        waitForToast("验证码错误");
        type(a, R.id.phone, "13900000000");
        click(a, R.id.register_next);
        waitForToast("该手机号未注册");
        assertEquals(null, next(a));
    }

    @Test
    public void j4_registerLogsInAndOpensMyIdentity() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        started(login, RegisterActivity.class);
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // askCode runs first because its result is the text typed into the code field.
        type(a, R.id.code, askCode(a, "13912345678"));
        type(a, R.id.password, "abc123");
        type(a, R.id.re_password, "abc123");
        click(a, R.id.register_next);
        started(a, MyIdentityActivity.class);
        assertEquals("注册成功", toast());
        // The new user row must hold the password as typed, and SpUtils must have saved that row's
        // token and id.
        Map<String, Object> u = server.store.find(server.store.users, "mobile", "13912345678");
        assertEquals("abc123", u.get("password"));
        assertEquals(u.get("token"), SpUtils.getInstance(a).getToken());
        assertEquals(u.get("id"), SpUtils.getInstance(a).getUserid());
    }

    /** Register and find password check their phone / code / password twice form the same way before asking the server. */
    private static void passwordFormChecks(Activity a, int submit) {
        // Rows hold phone, code, password, repeat and the expected toast; each row fills one more
        // field than the one before, so the screens must check in this order and compare the two
        // passwords last.
        String[][] steps = {{"", "", "", "", "请填写手机号"}, {DEMO_MOBILE, "", "", "", "请填写验证码"},
                {DEMO_MOBILE, "1", "", "", "请填写密码"}, {DEMO_MOBILE, "1", "p1", "", "请再次填写密码"},
                {DEMO_MOBILE, "1", "p1", "p2", "两次填写的密码不相同"}};
        for (String[] s : steps) {
            type(a, R.id.phone, s[0]);
            type(a, R.id.code, s[1]);
            type(a, R.id.password, s[2]);
            type(a, R.id.re_password, s[3]);
            click(a, submit);
            assertEquals(s[4], toast());
        }
    }

    @Test
    public void j4_registerChecks() {
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A three-digit phone is refused on the screen, so the server stores no code.
        type(a, R.id.phone, "123");
        click(a, R.id.getsms);
        assertEquals("输入正确的电话号码", toast());
        assertTrue(server.store.codes.isEmpty());
        passwordFormChecks(a, R.id.register_next);
        // After the table the fields hold the demo phone, code 1, p1 and p1, so the form passes on
        // the screen. The server then reports that the demo phone exists and, for a new number,
        // that code 1 is wrong.
        type(a, R.id.re_password, "p1");
        click(a, R.id.register_next);
        waitForToast("该手机号已注册");
        type(a, R.id.phone, "13912345678");
        click(a, R.id.register_next);
        waitForToast("验证码错误");
        assertEquals(null, next(a));
    }

    @Test
    public void j5_findPasswordSetsTheNewOne() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.find_password);
        started(login, FindPasswActivity.class);
        Activity a = Robolectric.buildActivity(FindPasswActivity.class).setup().get();
        type(a, R.id.code, askCode(a, DEMO_MOBILE));
        type(a, R.id.password, "new456");
        type(a, R.id.re_password, "new456");
        click(a, R.id.findpass_next);
        waitForToast("密码修改成功");
        assertTrue(a.isFinishing());
        // The login API is called directly: status 0 with the old password and 1 with the new one
        // show that the change reached the server.
        assertEquals(0.0, call(null, "/api/login", "loginname", DEMO_MOBILE, "password", DEMO_PASSWORD).get("status"));
        assertEquals(1.0, call(null, "/api/login", "loginname", DEMO_MOBILE, "password", "new456").get("status"));
    }

    @Test
    public void j5_findPasswordChecks() {
        Activity a = Robolectric.buildActivity(FindPasswActivity.class).setup().get();
        click(a, R.id.getsms);
        assertEquals("输入正确的电话号码", toast());
        passwordFormChecks(a, R.id.findpass_next);
        // With matching passwords the request goes out; the wrong code leaves the screen open and
        // the demo password unchanged.
        type(a, R.id.re_password, "p1");
        click(a, R.id.findpass_next);
        waitForToast("验证码错误");
        assertFalse(a.isFinishing());
        assertEquals(DEMO_PASSWORD, demoUser().get("password"));
    }

    @Test
    public void j6_mainScreenTabsBackTwiceAndOpenTome() {
        login();
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        RadioGroup tabs = a.findViewById(R.id.icon_group);
        // Four pages; clicking the tabs from last to first must select the matching page each
        // time.
        assertEquals(4, pager.getAdapter().getCount());
        int[] buttons = {R.id.home_rbtn, R.id.travel_rbtn, R.id.remind_rbtn, R.id.me_rbtn};
        for (int i = 3; i >= 0; i--) {
            click(a, buttons[i]);
            assertEquals(i, pager.getCurrentItem());
        }
        // Changing the page without a tab click must still check the matching tab, and its text
        // color must differ from every other tab's.
        pager.setCurrentItem(2);//滑动
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.remind_rbtn, tabs.getCheckedRadioButtonId());
        int on = ((TextView) a.findViewById(R.id.remind_rbtn)).getCurrentTextColor();
        for (int b : buttons) {//选中的看得出
            if (b != R.id.remind_rbtn) assertNotEquals(on, ((TextView) a.findViewById(b)).getCurrentTextColor());
        }
        // An openTome broadcast switches to the last page and checks its tab.
        a.sendBroadcast(new Intent("openTome"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.id.me_rbtn, tabs.getCheckedRadioButtonId());
        // The first back press only shows a warning toast; the second finishes the activity.
        a.onBackPressed();
        assertEquals("在按一次退出", toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
