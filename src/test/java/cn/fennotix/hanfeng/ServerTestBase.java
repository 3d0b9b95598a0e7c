package cn.fennotix.hanfeng;

import android.os.Looper;

import com.google.gson.Gson;
import com.telnonix.utils.SpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.fennotix.hanfeng.utils.UrlManager;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

//测试基类：进程内的桩服务器(127.0.0.1:8787，或 -Dstub.port)，每个测试前重置服务器和应用的静态单例
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /** 8787, what the app's api_host names; -Dstub.port=N (e.g. while several copies run tests at once) repoints UrlManager. */
    protected static final int PORT = Integer.getInteger("stub.port", 8787);
    protected static final String DEMO_MOBILE = "13800138000", DEMO_PASSWORD = "123456";//种子数据里的用户
    protected StubServer server;

    @Before
    public void resetServerAndApp() throws Exception {
        server = StubServer.start(PORT);
        server.reset();
        if (PORT != 8787) {
            Constructor<UrlManager> c = UrlManager.class.getDeclaredConstructor(String.class);
            c.setAccessible(true);
            Field f = UrlManager.class.getDeclaredField("urlManager");
            f.setAccessible(true);
            f.set(null, c.newInstance("http://127.0.0.1:" + PORT + "/"));
        }
        for (String name : new String[]{"mSpUtils", "sharedPreferences"}) {//SpUtils会留着上一个测试的SharedPreferences
            Field f = SpUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        MyHFApplication.clearAllActivty();
    }

    /** Logs the seeded user in through the server's API and saves what LoginActivity saves; returns the reply's data. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> login() {
        Map<String, Object> data = (Map<String, Object>) call(null, "/api/login", "loginname", DEMO_MOBILE, "password", DEMO_PASSWORD).get("data");
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserPic((String) data.get("userpic"));
        sp.setUserName((String) data.get("mobile"));
        sp.setUserid((String) data.get("userid"));
        sp.setToken((String) data.get("token"));
        return data;
    }

    /** The seeded user's row in the server's state. */
    protected Map<String, Object> demoUser() {
        return server.store.find(server.store.users, "mobile", DEMO_MOBILE);
    }

    /** POSTs form fields (name, value, ...) straight to the server, e.g. /operator/... for staff actions; the JSON reply. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(String token, String path, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) c.setRequestProperty("token", token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            }
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** Runs the main looper until cond holds (server replies come back through it); fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting; latest toast: " + toast());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the toast with this text. */
    protected void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
