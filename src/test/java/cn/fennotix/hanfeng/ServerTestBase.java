package cn.fennotix.hanfeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;
import com.telvirex.library.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.fennotix.hanfeng.activity.IdentityLocationActivity;
import cn.fennotix.hanfeng.utils.UrlManager;
import okhttp3.OkHttpClient;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

//测试基类：进程内的桩服务器(127.0.0.1:8787，或 -Dstub.port)，每个测试前重置服务器和应用的静态单例；
//用户下单(OrderCommit)、工作人员经 /operator/ 改订单，以及各测试共用的点击、查找、等待
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /** 8787, what the app's api_host names; -Dstub.port=N (e.g. while several copies run tests at once) repoints UrlManager. */
    protected static final int PORT = Integer.getInteger("stub.port", 8787);
    protected static final String DEMO_MOBILE = "13800138000", DEMO_PASSWORD = "123456";//种子数据里的用户
    protected StubServer server;
    protected String token;
    private String passengerId;

    @Before
    public void resetServerAndApp() throws Exception {
        server = StubServer.start(PORT);
        server.reset();
        if (PORT != 8787) pointUrlManagerAt("http://127.0.0.1:" + PORT + "/");
        for (String name : new String[]{"mSpUtils", "sharedPreferences"}) {//SpUtils会留着上一个测试的SharedPreferences
            Field f = SpUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");//SPUtils也按文件名留着上一个测试的
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        MyHFApplication.clearAllActivty();
    }

    /** Points the app's UrlManager at another base address, as if api_host named it. */
    protected static void pointUrlManagerAt(String base) throws Exception {
        Constructor<UrlManager> c = UrlManager.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        Field f = UrlManager.class.getDeclaredField("urlManager");
        f.setAccessible(true);
        f.set(null, c.newInstance(base));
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

    /** Waits until OkHttpUtils has no call in flight, so replies (and what they do to the screen) have run. */
    protected void settle() throws Exception {
        Field f = OkHttpUtils.class.getDeclaredField("mClient");
        f.setAccessible(true);
        OkHttpClient c = (OkHttpClient) f.get(OkHttpUtils.getInstance());
        waitFor(() -> c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount() == 0);
    }

    /** Waits for the toast with this text. */
    protected void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A passenger of the demo user in the server's state (English name LI/LEI for 李雷, else LI/MEI). */
    protected Map<String, Object> passenger(String name, String isSelf, String phone) {
        Map<String, Object> p = Store.row("id", server.store.newId(), "user_id", "1", "username", name, "surname", "LI", "given_name", name.equals("李雷") ? "LEI" : "MEI",
                "birthday", "2000-1-5", "sex", "1", "type", "护照", "paper_no", "E1234", "end_date", "2030-1-1", "photo", "", "passport_picture", "",
                "phone", phone, "email", phone + "@qq.com", "is_self", isSelf, "identity_id", "1", "identity", Store.row("id", "1", "name", "留学生"));
        server.store.passengers.add(p);
        return p;
    }

    /** Logs in and gives the demo user one passenger, 张三. */
    protected void userWithPassenger() {
        token = (String) login().get("token");
        passengerId = (String) passenger("张三", "1", "13900001111").get("id");
    }

    /** An order from 北京 to 纽约 made the way OrderEditActivity makes it; then staff set its status (null: leave "0"). */
    protected String order(String status) {
        Map<String, Object> r = call(token, "/api/OrderCommit", "type", "3", "departure_id", "501", "destination_id", "603",
                "start_date", "2025-09-01", "is_back", "0", "contact_id", passengerId, "mobile", DEMO_MOBILE, "email", "a@b.cn", "note", "");
        assertEquals(r.toString(), 1.0, r.get("status"));
        String id = (String) server.store.find(server.store.orders, "order_sn", r.get("data")).get("id");
        if (status != null) staff("setOrderStatus", "id", id, "status", status);
        return id;
    }

    /** A staff action through /operator/; must succeed. */
    protected Map<String, Object> staff(String name, String... kv) {
        Map<String, Object> r = call(null, "/operator/" + name, kv);
        assertEquals(r.toString(), 1.0, r.get("status"));
        return r;
    }

    protected Map<String, Object> row(String id) {
        return server.store.byId(server.store.orders, id);
    }

    // ---- the screens ----

    protected static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The next activity started by a, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the next activity a starts, checks it is c, and gives its intent. */
    protected Intent started(Activity a, Class<?> c) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Starts the screen `from` asked for with startActivityForResult (the last one), checking it is c. */
    protected static <T extends Activity> T opened(Activity from, Class<T> c) {
        ShadowActivity.IntentForResult i = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(c.getName(), i.intent.getComponent().getClassName());
        return start(c, i.intent);
    }

    /** Hands the finished screen's result back to from. */
    protected static void back(Activity from, Activity child) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** In the IdentityLocationActivity from opened: searches first (search not null), taps the row and returns. */
    protected void pickLocation(Activity from, String search, String row) {
        Activity p = opened(from, IdentityLocationActivity.class);
        RecyclerView list = p.findViewById(R.id.recycler_list);
        if (search != null) {
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            EditText s = p.findViewById(R.id.search_edit);
            s.setText(search);
            s.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(1, list.getAdapter().getItemCount());
        }
        tap(list, row);
        back(from, p);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the visible views among ids. */
    protected static List<String> shown(View v, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            View b = v.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) out.add(((TextView) b).getText().toString());
        }
        return out;
    }

    /** Every TextView under root (RecyclerView rows laid out first) whose text is s. */
    protected static List<TextView> texts(View root, String s) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 20000);
        }
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), s));
        }
        return out;
    }

    /** Waits until the view with text s shows under root, then taps it (or the nearest parent that takes clicks). */
    protected void tap(View root, String s) {
        waitFor(() -> !texts(root, s).isEmpty());
        View v = texts(root, s).get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps the view with text s in the latest dialog. */
    protected void dialogTap(String s) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s).isEmpty());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
    }

    /** Lays the list out at its own size (1080x800 when it never had one) showing row i, and gives that row. */
    protected static View item(RecyclerView rv, int i) {
        size(rv);
        rv.scrollToPosition(i);
        size(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Swipes the list up to its end, as a user looking for more. */
    protected static void scrollToEnd(RecyclerView rv) {
        size(rv);
        rv.scrollBy(0, -1000000);
        rv.scrollBy(0, 1000000);
    }

    private static void size(RecyclerView rv) {
        int w = rv.getWidth() > 0 ? rv.getWidth() : 1080, h = rv.getHeight() > 0 ? rv.getHeight() : 800;
        rv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getLeft() + w, rv.getTop() + h);
    }
}
