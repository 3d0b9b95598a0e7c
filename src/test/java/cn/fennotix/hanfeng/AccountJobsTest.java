package cn.fennotix.hanfeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import cn.fennotix.hanfeng.activity.LoginActivity;
import cn.fennotix.hanfeng.activity.MainActivity;
import cn.fennotix.hanfeng.activity.StartImgActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//账号相关的任务：启动、密码登录、验证码登录、注册、找回密码、主页面
public class AccountJobsTest extends ServerTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Class<?> next(Activity a) {//下一个被启动的页面
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void j1_startShowsLoginThenWithTokenStartPictureThenMain() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertEquals(null, next(login));

        login();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(StartImgActivity.class, next(login));
        assertTrue(login.isFinishing());

        Activity start = Robolectric.buildActivity(StartImgActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class, next(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void j2_passwordLoginSavesTheUserAndOpensMain() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phone, DEMO_MOBILE);
        type(a, R.id.password, DEMO_PASSWORD);
        click(a, R.id.login);
        waitFor(() -> next(a) != null);
        assertEquals(MainActivity.class, next(a));
        assertEquals("登录成功", toast());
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
        type(a, R.id.phone, "13900000000");
        click(a, R.id.login);
        waitForToast("该手机号未注册");
        assertEquals(null, next(a));
        assertEquals("", SpUtils.getInstance(a).getToken());
    }
}
