/*
 * Drives the order screens against the stub server: the order list, the detail screen, choosing a
 * travel plan, change and refund requests, order messages and the travel tab. Each test sets up a
 * user with a passenger, creates orders, and moves them through statuses with staff calls. It then
 * refreshes the screen and checks the texts, the visible buttons and the intent each button
 * starts. openOrders keeps the list activity and its RecyclerView in fields; refreshTo and the
 * message test use them, so it must run first. The last test calls the API directly to check that
 * other users' orders and bad staff input are refused.
 */
package cn.fennotix.hanfeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.fennotix.hanfeng.activity.GaiqianActivity;
import cn.fennotix.hanfeng.activity.KefuWriteMsgActivity;
import cn.fennotix.hanfeng.activity.MainActivity;
import cn.fennotix.hanfeng.activity.MyOrderListActivity;
import cn.fennotix.hanfeng.activity.OrderDetailActivity;
import cn.fennotix.hanfeng.activity.PayActivity;
import cn.fennotix.hanfeng.activity.ReturnTicketActivity;
import cn.fennotix.hanfeng.activity.TravelPlansActivity;
import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//订单任务：我的订单(J15)、订单详情(J16)、出行方案(J18)、改签退票(J19)、订单留言(J20)、行程页(J24)
public class OrderJobsTest extends ServerTestBase {

    /**
     * Button ids of an order-list row in screen order. shown(row, LIST_BUTTONS) gives the labels
     * of the visible ones in this order, which the assertions compare as lists.
     */
    private static final int[] LIST_BUTTONS = {R.id.new_plan, R.id.grey_1_btn, R.id.grey_2_btn, R.id.orange_btn};
    /**
     * The same for the detail screen; an empty list means no action is offered.
     */
    private static final int[] DETAIL_BUTTONS = {R.id.kefu, R.id.cancelorder, R.id.gaiqian, R.id.tuipiao, R.id.pay};
    /**
     * One-leg plan JSON in the form addPlan takes; j18 also swaps its flight number to build a
     * plan the server must refuse.
     */
    private static final String LEG1 = "[{\"start_time\":\"09:00\",\"arrive_time\":\"10:30\",\"start_airport\":\"首都机场\",\"arrive_airport\":\"肯尼迪机场\",\"airport_no\":\"CA981\",\"airport_type\":\"经济舱\"}]";
    /**
     * Two-leg plan offered as the second choice; j18 checks that its row lists two legs.
     */
    private static final String LEG2 = "[{\"start_time\":\"08:00\",\"arrive_time\":\"12:00\",\"start_airport\":\"首都机场\",\"arrive_airport\":\"成田机场\",\"airport_no\":\"NH962\",\"airport_type\":\"经济舱\"},"
            + "{\"start_time\":\"14:00\",\"arrive_time\":\"13:00\",\"start_airport\":\"成田机场\",\"arrive_airport\":\"肯尼迪机场\",\"airport_no\":\"NH10\",\"airport_type\":\"经济舱\"}]";

    /**
     * Set by openOrders; refreshTo, the paging tests and the message test's final unread check all
     * read it.
     */
    private MyOrderListActivity orders;
    private RecyclerView list;

    private void openOrders(int count) {
        // back2me is what makes the back button finish the list and broadcast openTome in the
        // first test.
        orders = start(MyOrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class).putExtra("back2me", true));
        list = orders.findViewById(R.id.order_list);
        // Waiting for the exact count, not just non-empty, lets paging tests start from a known
        // first page.
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    private View refreshTo(String desc) {//下拉刷新，等第一行显示这个状态
        // onRefresh is called directly in place of a pull gesture.
        orders.onRefresh();
        // The refresh replaces rows asynchronously, so the wait is on the first row's state text;
        // reading at once would see the old text.
        waitFor(() -> text(item(list, 0), R.id.state_txt).equals(desc));
        return item(list, 0);
    }

    /**
     * Checks the newest alert's message and presses its positive button. The main looper is then
     * idled so work posted by the click finishes before the test goes on.
     */
    private static void confirm(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j15_orderMovedByStaffShowsTheButtonsOfItsStatusAndEachOpensItsJob() {
        userWithPassenger();
        // order(null) leaves the status to the server's default, for which the row offers only
        // cancel.
        String id = order(null);
        openOrders(1);
        View row = item(list, 0);
        assertEquals("北京-纽约", text(row, R.id.title));
        assertEquals("乘客：张三", text(row, R.id.passenger));
        assertEquals("2025-09-01出发", text(row, R.id.start_date));
        assertEquals("订单编号:" + row(id).get("order_sn"), text(row, R.id.order_code));
        assertEquals(Collections.singletonList("取消订单"), shown(row, LIST_BUTTONS));
        row.performClick();
        Intent i = next(orders);
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("id"));

        // Pricing moves the order to awaiting payment; the amount shows two decimals, so 1280 is
        // displayed as 1280.00.
        staff("priceOrder", "id", id, "total", "1280");
        row = refreshTo("待支付");
        assertEquals(Arrays.asList("取消订单", "去支付"), shown(row, LIST_BUTTONS));
        assertEquals("￥1280.00", text(row, R.id.money_txt));
        row.findViewById(R.id.orange_btn).performClick();
        i = next(orders);
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        // The pay screen receives the order id, title, amount as text and the start date.
        assertEquals(Arrays.asList(id, "北京-纽约", "1280.00", "2025-09-01"),
                Arrays.asList(i.getStringExtra("id"), i.getStringExtra("title"), i.getStringExtra("money"), i.getStringExtra("start_time")));

        staff("setOrderStatus", "id", id, "status", "4");
        row = refreshTo("已出票");
        assertEquals(Arrays.asList("改签", "退票"), shown(row, LIST_BUTTONS));
        row.findViewById(R.id.grey_1_btn).performClick();
        // For the change button only the orderId extra of the started intent is checked.
        assertEquals(id, next(orders).getStringExtra("orderId"));
        row.findViewById(R.id.grey_2_btn).performClick();
        i = next(orders);
        assertEquals(ReturnTicketActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("orderId"));

        // Each entry holds a status code, its state label, and the comma-separated buttons
        // expected. Both have online consultation first, which must open the message screen.
        String[][] consult = {{"8", "已改签", "在线咨询,退票"}, {"10", "已作废", "在线咨询"}};
        for (String[] s : consult) {//在线咨询按钮要打开订单留言
            staff("setOrderStatus", "id", id, "status", s[0]);
            row = refreshTo(s[1]);
            assertEquals(Arrays.asList(s[2].split(",")), shown(row, LIST_BUTTONS));
            row.findViewById(R.id.grey_1_btn).performClick();
            i = next(orders);
            // The status code is the assertion message, and a missing intent becomes null, so a
            // failure names the status instead of throwing.
            assertEquals(s[0], KefuWriteMsgActivity.class.getName(), i == null ? null : i.getComponent().getClassName());
            assertEquals(id, i.getStringExtra("orderid"));
        }
        // Status 6 with a staff-set description: the row shows that description and only the pay
        // button.
        staff("setOrderStatus", "id", id, "status", "6", "status_desc", "改签费待支付");
        assertEquals(Collections.singletonList("去支付"), shown(refreshTo("改签费待支付"), LIST_BUTTONS));

        staff("sendMessage", "order_id", id, "content", "请补充护照信息");
        orders.onRefresh();
        // A staff message shows up as an unread count on the row after a refresh.
        waitFor(() -> text(item(list, 0), R.id.unread_count).equals("1"));
        row = item(list, 0);
        row.findViewById(R.id.kefu_pic).performClick();
        assertEquals(id, next(orders).getStringExtra("orderid"));

        orders.findViewById(R.id.btn_left).performClick();//从下单成功页来：返回时打开"我的"
        // Because of back2me, back finishes the list and openTome is the last broadcast sent.
        assertTrue(orders.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("openTome", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void j15_cancelAsksFirstAndOnlyWhileNotTicketed() {
        userWithPassenger();
        String id = order("1");
        openOrders(1);
        item(list, 0).findViewById(R.id.grey_1_btn).performClick();
        // Cancelling happens only after the confirmation dialog is accepted.
        confirm("确定取消此订单?");
        waitForToast("已取消");
        // The server stores a cancelled order as status -1.
        assertEquals("-1", row(id).get("status"));
        waitFor(() -> text(item(list, 0), R.id.state_txt).equals("已取消"));
        assertEquals(Collections.emptyList(), shown(item(list, 0), LIST_BUTTONS));

        String ticketed = order("4");
        // The API refuses to cancel a ticketed order (status 4) and leaves its status as it was.
        Map<String, Object> r = call(token, "/api/cancelT", "id", ticketed);
        assertEquals("订单当前状态不能取消", r.get("msg"));
        assertEquals("4", row(ticketed).get("status"));
    }

    @Test
    public void j15_listPagesByThirtyAndRefreshStartsAgain() {
        userWithPassenger();
        // 31 orders: one full page of 30 and a single row on the second page.
        for (int n = 0; n < 31; n++) order(null);
        openOrders(30);
        scrollToEnd(list);//滑到底加载下一页
        waitFor(() -> list.getAdapter().getItemCount() == 31);
        scrollToEnd(list);
        // Scrolling past the last page only toasts, and the count stays 31.
        waitForToast("没有更多了");
        assertEquals(31, list.getAdapter().getItemCount());
        list.scrollToPosition(0);//回到顶部下拉刷新
        orders.onRefresh();
        // A refresh starts again from page one, so the list drops back to 30 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void j15_aFailedPageIsAskedAgainAndARefreshIsNotMixedWithAnotherPage() throws Exception {
        userWithPassenger();
        String newest = null;
        // 61 orders make three pages; newest holds the last one created, which the check below
        // expects as the first row.
        for (int n = 0; n < 61; n++) newest = order(null);
        openOrders(30);
        // The second-page request fails offline. The following scroll must ask for that same page
        // and reach 60, not skip to the third.
        offline(() -> scrollToEnd(list));//第二页没拿到
        waitForToast("加载失败");
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 60);
        staff("priceOrder", "id", newest, "total", "1280");
        orders.onRefresh();
        // A scroll while the refresh is pending must not append a page to the refreshed list, so
        // the result is exactly 30 rows headed by the priced order.
        scrollToEnd(list);//刷新还没回来时又滑到底：不再要下一页
        waitFor(() -> text(item(list, 0), R.id.state_txt).equals("待支付"));
        assertEquals(30, list.getAdapter().getItemCount());
    }

    /** Runs r while the app's API address points where nothing listens (a network failure), then points it back. */
    private static void offline(Runnable r) throws Exception {
        // Port 1 has nothing listening, so every request made meanwhile fails at connection time.
        pointUrlManagerAt("http://127.0.0.1:1/");
        try {
            r.run();
        } finally {
            // Restored in finally so the steps after r reach the stub server again even if r
            // throws.
            pointUrlManagerAt("http://127.0.0.1:" + PORT + "/");
        }
    }

    @Test
    public void j16_detailShowsTheOrderAndTheButtonsOfItsStatus() {
        userWithPassenger();
        String id = order(null);
        // 2360.5 must show as 2360.50, both on screen and in the pay intent.
        staff("priceOrder", "id", id, "total", "2360.5");
        // Only the first leg has a description, and that text fills the detail screen's message
        // field.
        staff("addLeg", "id", id, "start_time", "2025-09-01 08:00", "arrive_time", "2025-09-01 12:00", "start_airport", "首都机场",
                "arrive_airport", "成田机场", "airport_no", "NH962", "airport_type", "经济舱", "description", "请提前两小时到达机场");
        staff("addLeg", "id", id, "start_time", "2025-09-01 14:00", "arrive_time", "2025-09-01 13:00", "start_airport", "成田机场",
                "arrive_airport", "肯尼迪机场", "airport_no", "NH10", "airport_type", "经济舱");
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", id)).setup();
        OrderDetailActivity a = c.get();
        // Any status text shows that the detail request has returned.
        waitFor(() -> !text(a.getWindow().getDecorView(), R.id.order_status).isEmpty());
        View v = a.getWindow().getDecorView();
        assertEquals("订单编号：" + row(id).get("order_sn"), text(v, R.id.order_code));
        assertEquals("待支付", text(v, R.id.order_status));
        assertEquals("北京-纽约", text(v, R.id.order_title));
        assertEquals("￥2360.50", text(v, R.id.money_txt));
        assertEquals("请提前两小时到达机场", text(v, R.id.message));
        RecyclerView legs = a.findViewById(R.id.process_list), people = a.findViewById(R.id.person_list);
        assertEquals(2, legs.getAdapter().getItemCount());
        assertEquals("肯尼迪机场", text(item(legs, 1), R.id.arrive_airport));
        assertEquals("NH10", text(item(legs, 1), R.id.airport_no));
        // The passenger row joins the Chinese name with surname/given name.
        assertEquals("张三 LI/MEI", text(item(people, 0), R.id.name));
        assertEquals("13900001111", text(item(people, 0), R.id.phone_number));
        assertEquals(Arrays.asList("在线咨询", "取消订单", "去支付"), shown(v, DETAIL_BUTTONS));
        a.findViewById(R.id.pay).performClick();
        Intent i = next(a);
        assertEquals(Arrays.asList(id, "北京-纽约", "2360.50", "2025-09-01"),
                Arrays.asList(i.getStringExtra("id"), i.getStringExtra("title"), i.getStringExtra("money"), i.getStringExtra("start_time")));
        a.findViewById(R.id.kefu).performClick();
        assertEquals(KefuWriteMsgActivity.class.getName(), next(a).getComponent().getClassName());

        staff("setOrderStatus", "id", id, "status", "4");
        // Pausing and resuming makes the detail screen load again, picking up the staff change.
        c.pause().resume();
        waitFor(() -> text(v, R.id.order_status).equals("已出票"));
        assertEquals(Arrays.asList("在线咨询", "改签", "退票"), shown(v, DETAIL_BUTTONS));
        a.findViewById(R.id.gaiqian).performClick();
        assertEquals(GaiqianActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.tuipiao).performClick();
        assertEquals(id, next(a).getStringExtra("orderId"));

        // Status 0 is shown as pending, and cancelling is still allowed from it.
        staff("setOrderStatus", "id", id, "status", "0");
        c.pause().resume();
        waitFor(() -> text(v, R.id.order_status).equals("待处理"));
        a.findViewById(R.id.cancelorder).performClick();
        confirm("确定取消此订单?");
        waitFor(() -> text(v, R.id.order_status).equals("已取消"));
        // A cancelled order shows none of the detail buttons.
        assertEquals(Collections.emptyList(), shown(v, DETAIL_BUTTONS));
    }

    @Test
    public void j18_travelPlansChooseOneAndItIsSaved() {
        userWithPassenger();
        String id = order(null);
        staff("addPlan", "id", id, "remark", "直飞", "legs", LEG1);
        staff("addPlan", "id", id, "remark", "经东京转机", "legs", LEG2);
        // Status 12 is where plans wait for a choice; the list row then offers only the
        // choose-plan button.
        staff("setOrderStatus", "id", id, "status", "12");
        openOrders(1);
        assertEquals(Collections.singletonList("选择方案"), shown(item(list, 0), LIST_BUTTONS));
        item(list, 0).findViewById(R.id.new_plan).performClick();
        // The intent is kept so the plans screen can be opened a second time with the same extras.
        Intent plansIntent = next(orders);
        TravelPlansActivity a = start(TravelPlansActivity.class, plansIntent);
        RecyclerView plans = a.findViewById(R.id.process_list);
        assertEquals("方案2 备注:经东京转机", text(item(plans, 1), R.id.title));
        assertEquals(2, ((RecyclerView) item(plans, 1).findViewById(R.id.process_list)).getAdapter().getItemCount());
        a.findViewById(R.id.commit).performClick();
        // Committing with nothing selected only toasts.
        assertEquals("请选择出行方案", toast());

        // Tapping a plan's title selects that plan.
        item(plans, 1).findViewById(R.id.title).performClick();
        a.findViewById(R.id.commit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm("选择方案成功，工作人员会尽快出具准确行程和价格");
        assertTrue(a.isFinishing());
        Map<String, Object> o = row(id);
        // The server stores the legs of the chosen plan, here the second, as chosen_plan and sets
        // the status to 1.
        assertEquals(((Map<?, ?>) ((List<?>) o.get("plans")).get(1)).get("legs"), o.get("chosen_plan"));
        assertEquals("1", o.get("status"));

        // Opened again after the choice, the server reports that no plan is waiting to be chosen.
        TravelPlansActivity again = start(TravelPlansActivity.class, plansIntent);//方案已选过
        item(again.findViewById(R.id.process_list), 0).findViewById(R.id.title).performClick();
        again.findViewById(R.id.commit).performClick();
        waitForToast("当前订单没有待选方案");
        // Even with status 12 restored, legs matching none of the offered plans are refused.
        staff("setOrderStatus", "id", id, "status", "12");
        assertEquals("方案不存在", call(token, "/api/getOrderMethod", "id", id, "plan", LEG1.replace("CA981", "CA999")).get("msg"));
    }

    /**
     * Opens a change or refund screen for the order, types the note and submits. The activity is
     * returned so the caller can check whether it finished.
     */
    private static Activity request(Class<? extends Activity> c, String id, String note) {
        Activity a = start(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("orderId", id));
        ((EditText) a.findViewById(R.id.content)).setText(note);
        a.findViewById(R.id.commit).performClick();
        return a;
    }

    @Test
    public void j19_changeAndRefundRequestsAreRecordedOnTheOrder() {
        userWithPassenger();
        String id = order("4");
        // A note of only blanks counts as empty.
        request(GaiqianActivity.class, id, "  ");
        assertEquals("请填写改签说明", toast());
        Activity a = request(GaiqianActivity.class, id, "改到9月5日");
        waitForToast("改签申请已提交");
        assertTrue(a.isFinishing());
        // A change request sets status 5 with its description and stores the note as change_note.
        assertEquals(Arrays.asList("5", "改签申请中", "改到9月5日"), Arrays.asList(row(id).get("status"), row(id).get("status_desc"), row(id).get("change_note")));
        openOrders(1);
        assertEquals("改签申请中", text(item(list, 0), R.id.state_txt));
        // With a change already pending, another change is refused and the screen stays open.
        a = request(GaiqianActivity.class, id, "再改一次");
        waitForToast("当前订单不能改签");
        assertFalse(a.isFinishing());

        request(ReturnTicketActivity.class, id, "");
        assertEquals("请填写退票原因", toast());
        // Staff set status 8 before the refund; the accepted refund sets status 7, and both
        // requests are recorded.
        staff("setOrderStatus", "id", id, "status", "8");
        a = request(ReturnTicketActivity.class, id, "行程取消");
        waitForToast("退票申请已提交");
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("7", "退票申请中", "行程取消"), Arrays.asList(row(id).get("status"), row(id).get("status_desc"), row(id).get("refund_note")));
        assertEquals(2, server.store.list("ticket_requests").size());
    }

    @Test
    public void j20_orderMessagesListRefreshSendAndLoadMore() throws Exception {
        userWithPassenger();
        String id = order(null);
        // Twenty staff messages: a first page of 15 and five more, so loading more adds exactly
        // five rows.
        for (int n = 1; n <= 20; n++) staff("sendMessage", "order_id", id, "content", "客服留言" + n);
        openOrders(1);
        assertEquals("20", text(item(list, 0), R.id.unread_count));
        item(list, 0).findViewById(R.id.kefu_pic).performClick();
        KefuWriteMsgActivity a = start(KefuWriteMsgActivity.class, next(orders));
        RefreshRecyclerView rrv = a.findViewById(R.id.refresh_my_follow);
        RecyclerView rv = rrv.getRecyclerView();
        waitFor(() -> rv.getAdapter().getItemCount() == 15);//第一页：最新的15条，新的在上
        // Newest first: row 0 is message 20 under the staff name, and row 14 is message 6.
        assertEquals(List.of("客服留言20", "客服", "客服留言6"),
                List.of(text(item(rv, 0), R.id.txt_content), text(item(rv, 0), R.id.txt_name), text(item(rv, 14), R.id.txt_content)));
        scrollToEnd(rv);//更早的一页接在下面
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("客服留言1", text(item(rv, 19), R.id.txt_content));

        a.findViewById(R.id.send_my_follow).performClick();
        assertEquals("内容不能为空", toast());
        EditText input = a.findViewById(R.id.input_my_follow);
        input.setText("请问几点出票");
        // The send is clicked while the address points at a closed port, so the request fails.
        offline(() -> a.findViewById(R.id.send_my_follow).performClick());
        waitForToast("发送失败");//没发出去：告诉用户，留言还在输入框里
        assertEquals("请问几点出票", input.getText().toString());
        a.findViewById(R.id.send_my_follow).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 21);//发送后重新载入看过的两页，自己的在最上面
        // The new message is the store's 21st entry, tied to this order.
        assertEquals(id, server.store.messages.get(20).get("order_id"));
        // The user's own message shows the demo mobile number as its sender, and the oldest
        // message is still the last row.
        assertEquals(List.of("请问几点出票", DEMO_MOBILE, "客服留言1"),
                List.of(text(item(rv, 0), R.id.txt_content), text(item(rv, 0), R.id.txt_name), text(item(rv, 20), R.id.txt_content)));

        staff("sendMessage", "order_id", id, "content", "客服留言21");
        // The pull-to-refresh action is a private field of RefreshRecyclerView. It is read by
        // reflection and invoked to refresh without a gesture.
        Field f = RefreshRecyclerView.class.getDeclaredField("mRefreshAction");//下拉刷新
        f.setAccessible(true);
        ((Action) f.get(rrv)).onAction();
        waitFor(() -> rv.getAdapter().getItemCount() == 22);
        assertEquals("客服留言21", text(item(rv, 0), R.id.txt_content));

        // Reuses the order list opened earlier in this test; the messages have been read, so the
        // badge is hidden.
        orders.onRefresh();//读过了，未读数消失
        waitFor(() -> item(list, 0).findViewById(R.id.unread_count).getVisibility() == View.GONE);
    }

    @Test
    public void j24_travelTabListsTheTripsAndOpensTheDetail() {
        userWithPassenger();
        MainActivity m = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        m.findViewById(R.id.travel_rbtn).performClick();
        // With no orders, the travel tab shows its empty text.
        waitFor(() -> m.findViewById(R.id.nodata_txt).getVisibility() == View.VISIBLE);
        String id = order("4");
        // Switching tabs away and back makes the travel tab load again, now finding the ticketed
        // order.
        m.findViewById(R.id.home_rbtn).performClick();
        m.findViewById(R.id.travel_rbtn).performClick();
        RecyclerView trips = m.findViewById(R.id.travel_list);
        waitFor(() -> trips.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, m.findViewById(R.id.nodata_txt).getVisibility());
        View row = item(trips, 0);
        assertEquals("北京-纽约", text(row, R.id.place2place));
        assertEquals("2025-09-01", text(row, R.id.date_time));
        row.performClick();
        Intent i = next(m);
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("id"));
    }

    @Test
    public void serverKeepsOrdersToTheirUserAndStaffInputChecked() {
        userWithPassenger();
        // The order is at status 2, and the final assertion checks that none of the refused calls
        // changed it.
        String id = order("2");
        server.store.users.add(stubserver.Store.row("id", "9", "mobile", "13700000000", "token", "other"));
        // Each pair is an API path and the parameter that carries the order id; pay_type and note
        // are sent to every call alike.
        for (String[] ask : new String[][]{{"getOrderDetail", "id"}, {"cancelT", "id"}, {"pay", "item_id"}, {"changeTicket", "order_id"}}) {
            // Token "other" belongs to the second user, for whom the first user's order must look
            // as if it did not exist.
            assertEquals(ask[0], "订单不存在", call("other", "/api/" + ask[0], ask[1], id, "pay_type", "alipay", "note", "x").get("msg"));
        }
        assertEquals(Collections.emptyList(), call("other", "/api/getOrderList").get("data"));
        assertEquals("请先登录", call(null, "/api/getOrderList").get("msg"));
        // Staff endpoints check their input: a negative price, status 13, legs that are not an
        // array and a leg without a departure airport are each refused.
        assertEquals("价格不正确", call(null, "/operator/priceOrder", "id", id, "total", "-5").get("msg"));
        assertEquals("状态不正确", call(null, "/operator/setOrderStatus", "id", id, "status", "13").get("msg"));
        assertEquals("航段格式不正确", call(null, "/operator/addPlan", "id", id, "legs", "{}").get("msg"));
        assertEquals("缺少出发机场", call(null, "/operator/addLeg", "id", id, "arrive_airport", "x", "start_time", "1").get("msg"));
        assertEquals("2", row(id).get("status"));
    }
}
