package cn.fennotix.hanfeng;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//订单任务的测试基类：用户经 OrderCommit 下单，工作人员经 /operator/ 改订单
public abstract class OrderTestBase extends ServerTestBase {

    protected String token;
    private String passengerId;

    /** Logs in and gives the demo user one passenger (the passenger screens are issue 6's). */
    protected void userWithPassenger() {
        token = (String) login().get("token");
        passengerId = server.store.newId();
        server.store.passengers.add(Store.row("id", passengerId, "user_id", demoUser().get("id"), "username", "张三",
                "surname", "ZHANG", "given_name", "SAN", "phone", "13900001111", "sex", "1", "type", "护照", "paper_no", "E123",
                "email", "z@s.cn", "is_self", "1"));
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

    protected static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The next activity started by a, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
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
}
