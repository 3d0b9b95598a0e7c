/*
 * Checks the message features against the stub server: the messages tab, the paged message centre,
 * the reminder detail screen, and the server-side rules for order messages. Back-office messages
 * are created through `staffWrites`, and results are read straight from `server.store.messages` by
 * list index. Those indexes follow insertion order, while the UI lists newest first. The last test
 * calls the API directly with and without a token, and checks the rules on owners, orders and
 * empty content.
 */
package cn.fennotix.hanfeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.fennotix.hanfeng.activity.KefuActivity;
import cn.fennotix.hanfeng.activity.MainActivity;
import cn.fennotix.hanfeng.activity.MessageListActivity;
import cn.fennotix.hanfeng.activity.RemindDetailActivity;
import cn.lemon.view.RefreshRecyclerView;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//消息：消息页、消息中心、提醒详情，和订单留言用到的服务器规则
public class MessageJobsTest extends ServerTestBase {

    /** A staff member writes a system message to the demo user through the back office. */
    private void staffWrites(String text) {
        // Every message goes to user id `1`; the final test's checks on the logged-in user's
        // messages also use that id.
        staff("sendMessage", "user_id", "1", "content", text);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) {
        // An unchecked cast: a reply whose `data` is not a map fails later with a
        // ClassCastException where it is used, not here.
        return (Map<String, Object>) reply.get("data");
    }

    private Map<String, Object> message(Object id) {
        // The deletion check in `j26_messageListPagesMarksReadMarksAllReadDeletesAndShowsNodata`
        // treats a null result here as "message deleted".
        return server.store.byId(server.store.messages, id);
    }

    @Test
    public void j25_messagesTabShowsTheLatestSystemMessageAndItsRowsOpenTheirScreens() {
        login();
        staffWrites("您的签证材料已收到");
        staffWrites("航班时间有变，请查看订单");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.remind_rbtn).performClick();
        RecyclerView rv = main.findViewById(R.id.recyclerV);
        // The second message written is the one expected in row 0, which shows the tab displays
        // the latest message.
        waitFor(() -> text(item(rv, 0), R.id.describe).equals("航班时间有变，请查看订单"));
        assertEquals("系统消息", text(item(rv, 0), R.id.title));
        assertEquals("客服消息", text(item(rv, 1), R.id.title));
        item(rv, 0).findViewById(R.id.remind_item_ll).performClick();
        // `getNextStartedActivity` consumes the recorded intent, so the next check sees only the
        // intent started by the second row.
        assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        item(rv, 1).findViewById(R.id.remind_item_ll).performClick();
        assertEquals(KefuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j26_messageListPagesMarksReadMarksAllReadDeletesAndShowsNodata() {
        login();
        for (int i = 1; i <= 20; i++) staffWrites("通知" + i);
        ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class).setup();
        Activity a = c.get();
        RecyclerView rv = a.findViewById(R.id.message_recylist);
        // Twenty messages with a first page of 15 rows. Scrolling to the last row loads the second
        // page, which brings the count to 20.
        waitFor(() -> rv.getAdapter().getItemCount() == 15);
        assertEquals("系统消息 通知20", text(item(rv, 0), R.id.title));//新的在前
        rv.scrollToPosition(14);//滑到底：第二页
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("系统消息 通知1", text(item(rv, 19), R.id.title));
        rv.scrollToPosition(0);
        // Resuming reloads from page one, so the count returns to 15, not 35.
        c.pause().resume();//离开再回来：从第一页重新加载，不重复
        waitFor(() -> rv.getAdapter().getItemCount() == 15);
        assertEquals("系统消息 通知20", text(item(rv, 0), R.id.title));

        // Index 19 is the last one written, 通知20, which the list shows at row 0.
        Map<String, Object> latest = server.store.messages.get(19);
        item(rv, 0).findViewById(R.id.message_ll).performClick();//点一条：已读
        waitFor(() -> "1".equals(latest.get("is_read")));
        waitFor(() -> rv.getAdapter().getItemCount() == 15);//从第一页重新加载
        // Only the tapped message changes; the oldest, at index 0, stays unread.
        assertEquals("0", server.store.messages.get(0).get("is_read"));

        Button all = a.findViewById(R.id.btn_right);
        assertEquals("全部已读", all.getText().toString());
        all.performClick();
        // All 20 stored messages must be marked read after the "mark all read" button is pressed.
        waitFor(() -> server.store.messages.stream().allMatch(m -> "1".equals(m.get("is_read"))));

        item(rv, 0).performLongClick();//长按：确认后删除
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除这条消息", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> message(latest.get("id")) == null);
        // After the confirmed delete, the next newest message moves up to row 0.
        waitFor(() -> text(item(rv, 0), R.id.title).equals("系统消息 通知19"));

        server.store.messages.clear();
        Activity empty = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void j26_aLongPressOnlyAsksToDeleteAndOpensNothing() throws Exception {
        login();
        staffWrites("通知1");
        Activity a = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.message_recylist);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = item(rv, 0);
        long t = android.os.SystemClock.uptimeMillis();
        // Builds the long press by hand: a down event, then more than the long-press timeout on
        // the main looper, then an up event at the same point. Robolectric only fires the long
        // click when the clock has actually moved.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));//按住不放，再松手
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("确定删除这条消息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        settle();//松手后发出的请求都已答复
        // Index 0 is the only message; it must stay unread because the long press did not open it.
        assertEquals("0", server.store.messages.get(0).get("is_read"));//长按不打开消息，不标已读
    }

    @Test
    public void j27_remindDetailListsRefreshesAndSendsAReminder() throws Exception {
        login();
        staffWrites("请在周五前上传护照照片");
        Activity a = Robolectric.buildActivity(RemindDetailActivity.class).setup().get();
        // The row views live in the inner RecyclerView of the RefreshRecyclerView, so items are
        // counted there.
        RecyclerView rv = ((RefreshRecyclerView) a.findViewById(R.id.refresh_my_follow)).getRecyclerView();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("请在周五前上传护照照片", text(item(rv, 0), R.id.news_content));

        EditText input = a.findViewById(R.id.input_my_follow);
        // Input made only of spaces is rejected with the empty-content toast, and nothing is sent.
        input.setText("   ");
        a.findViewById(R.id.send_my_follow).performClick();
        assertEquals("内容为空", toast());
        input.setText("周四提醒我交材料");
        a.findViewById(R.id.send_my_follow).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("周四提醒我交材料", text(item(rv, 0), R.id.news_content));
        assertEquals("", input.getText().toString());
        // Index 1 is the user's own reminder, since index 0 is the staff message written first. It
        // is stored with `from` set to `user`.
        Map<String, Object> mine = server.store.messages.get(1);
        assertEquals("周四提醒我交材料", mine.get("content"));
        assertEquals("user", mine.get("from"));

        staffWrites("材料已收到");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) a.findViewById(R.id.refresh_my_follow)).getChildAt(0);
        // Pull to refresh is triggered by calling the SwipeRefreshLayout's listener, read through
        // reflection from its private `mListener` field, instead of simulating a drag. A library
        // whose field has another name would make this lookup throw.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");//下拉刷新
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("材料已收到", text(item(rv, 0), R.id.news_content));
    }

    @Test
    public void messageRulesOnOrdersOwnersAndBadInput() {
        Activity out = Robolectric.buildActivity(MessageListActivity.class).setup().get();//没登录
        waitForToast("请先登录");
        // Without login the screen only toasts; the no-data view stays hidden because no list was
        // loaded.
        assertEquals(View.GONE, out.findViewById(R.id.nodata).getVisibility());

        token = (String) login().get("token");
        server.store.orders.add(Store.row("id", "9001", "user_id", "1"));
        server.store.orders.add(Store.row("id", "9002", "user_id", "2"));
        assertEquals("内容不能为空", call(token, "/api/AddRemind", "content", " ").get("msg"));
        // Order 9002 belongs to user 2, so for user 1 the server reports that the order does not
        // exist.
        assertEquals("订单不存在", call(token, "/api/AddRemind", "content", "x", "order_id", "9002").get("msg"));
        assertEquals("订单不存在", call(token, "/api/getmessageList", "order_id", "9002").get("msg"));
        assertEquals("订单不存在", call(null, "/operator/sendMessage", "content", "x", "order_id", "1").get("msg"));
        assertEquals("用户不存在", call(null, "/operator/sendMessage", "content", "x", "user_id", "77").get("msg"));

        data(call(token, "/api/AddRemind", "content", "什么时候出票", "order_id", "9001"));
        // A staff reply on order 9001 starts unread; reading the order messages below must flip it
        // to read.
        Map<String, Object> reply = data(call(null, "/operator/sendMessage", "content", "今天出票", "order_id", "9001"));
        assertEquals("0", reply.get("is_read"));
        staffWrites("系统通知");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> chat = (List<Map<String, Object>>) call(token, "/api/getmessageList", "order_id", "9001", "is_system", "0").get("data");
        // The chat holds the user's question and the staff reply, newest first, so row 0 is the
        // staff reply. The system message written just before is excluded.
        assertEquals(2, chat.size());//订单留言：新的在前，不含系统消息
        assertEquals("客服", chat.get(0).get("username"));
        assertEquals("什么时候出票", chat.get(1).get("content"));
        assertEquals("1", message(reply.get("id")).get("is_read"));//看过即已读
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> centre = (List<Map<String, Object>>) call(token, "/api/getmessageList", "page", "1", "per", "15").get("data");
        assertEquals(1, centre.size());//消息中心不含订单留言
        assertEquals("1", centre.get(0).get("is_system"));

        // A message owned by user 2: the logged-in user must not be able to read, delete or
        // bulk-mark it.
        Map<String, Object> other = Store.row("id", "5000", "user_id", "2", "order_id", "", "is_read", "0");
        server.store.messages.add(other);
        assertEquals("消息不存在", call(token, "/api/setRead", "id", "5000").get("msg"));
        assertEquals("消息不存在", call(token, "/api/deleteMessage", "id", "5000").get("msg"));
        call(token, "/api/setReadAll");
        assertEquals("0", other.get("is_read"));//别人的消息不变
        assertTrue(server.store.messages.contains(other));
        // After the bulk mark, no message of user 1 is left unread.
        assertFalse(server.store.messages.stream().anyMatch(m -> "1".equals(m.get("user_id")) && "0".equals(m.get("is_read"))));
    }
}
