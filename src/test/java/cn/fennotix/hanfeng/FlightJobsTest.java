/*
 * Drives the flight request screen (JiPiaoActivity) and the order fill screen (OrderEditActivity)
 * under Robolectric against the test server, checking both what the screens show and what the
 * server stores. The j11 tests pick a city in the "CityPicker" dialog fragment, a college through
 * ChoosecollegeActivity and dates through CalendarActivity or an injected result, then read the
 * bundle the booking button sends. The j12 tests start OrderEditActivity directly from a bundle
 * built by orderEdit, choose passengers with choosePassengers and commit, then inspect
 * server.store.orders or call the API directly. Each test calls login first, and dates are
 * compared as strings produced by day.
 */
package cn.fennotix.hanfeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telnonix.ui.WebActivity;
import com.telnonix.ui.calendar.CalendarActivity;
import com.telnonix.ui.calendar.DateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;


import cn.fennotix.hanfeng.activity.ChoosecollegeActivity;
import cn.fennotix.hanfeng.activity.JiPiaoActivity;
import cn.fennotix.hanfeng.activity.MyOrderListActivity;
import cn.fennotix.hanfeng.activity.OrderEditActivity;
import cn.fennotix.hanfeng.activity.OrderSuccessActivity;
import cn.fennotix.hanfeng.activity.PassengerListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//机票需求和订单填写：J11 选城市/院校、日期、往返、交换、预订；J12 选乘机人、提交订单
public class FlightJobsTest extends ServerTestBase {

    /**
     * Returns the root view of the dialog fragment tagged "CityPicker", waiting first because a
     * fragment transaction can commit after the click that requested it has returned, so an
     * immediate lookup could still be null.
     */
    View cityPicker(FragmentActivity a) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("CityPicker") != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CityPicker")).getView();
    }

    /**
     * Builds the date string for today plus `plus` days with DateBean.getFomartTag. Calendar
     * months are zero-based, hence the +1. Calendar.add rolls over month ends, so plus 7 on the
     * 28th of a 30-day month gives the 5th of the next month.
     */
    static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new DateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).getFomartTag();
    }

    /** Taps day d of this month in the calendar, as a screen reader's click does. */
    static void tapDay(View v, int d) {
        // Only a view whose class is named SimpleMonthView and whose private mMonth field, read by
        // reflection, equals the current month gets the click, so other months shown in the
        // calendar are skipped; d is passed as the virtual view id of the accessibility node
        // provider.
        if (v.getClass().getSimpleName().equals("SimpleMonthView")
                && (int) ReflectionHelpers.getField(v, "mMonth") == Calendar.getInstance().get(Calendar.MONTH)) {
            v.getAccessibilityNodeProvider().performAction(d, AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        // Recurses into every child, even after a match, so each matching month view in the tree
        // receives the tap.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tapDay(((ViewGroup) v).getChildAt(i), d);
    }

    /**
     * Turns a date string of three dash-separated integers, such as one from day, into the
     * DateBean a calendar screen would return under "resultDate"; "2030-1-5" becomes
     * DateBean(2030, 1, 5). Fewer than three parts throws ArrayIndexOutOfBoundsException, a
     * non-numeric part NumberFormatException.
     */
    static Intent dateResult(String ymd) {
        String[] p = ymd.split("-");
        return new Intent().putExtra("resultDate", new DateBean(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
    }

    @Test
    public void j11_flightRequestCityToCollegeRoundTripSwappedOpensOrderEdit() {
        login();
        JiPiaoActivity a = Robolectric.buildActivity(JiPiaoActivity.class).setup().get();
        RecyclerView questions = a.findViewById(R.id.question_list);
        waitFor(() -> questions.getAdapter().getItemCount() == 3);//catid 116 的问题
        tap(questions, "学生机票可以改签吗？");//问题详情
        // Tapping a question starts WebActivity, possibly after the tap returns;
        // getNextStartedActivity then consumes that intent so later checks of started activities
        // do not see it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pages/article/51.html"));

        click(a, R.id.tokyuan);//城市到院校
        click(a, R.id.city);
        View picker = cityPicker(a);
        waitFor(() -> texts(picker, "北京").size() == 2);//国内热门和全部城市
        ((EditText) texts(picker, "").stream().filter(v -> v instanceof EditText).findFirst().get()).setText("shang");
        // Typing "shang" into the picker's search field filters the lists; the test waits until 北京
        // is gone so the tap below can only hit the filtered 上海 entry.
        waitFor(() -> texts(picker, "北京").isEmpty());
        tap(picker, "上海");
        assertEquals("上海", text(a, R.id.city));

        click(a, R.id.end_city);
        ChoosecollegeActivity college = opened(a, ChoosecollegeActivity.class);
        // Continent, country and school are chosen in that order;
        // j11_checksAndCityPickerTabsAndSearch shows a later field refuses to open before the
        // earlier one is set.
        click(college, R.id.zhou);
        pickLocation(college, null, "欧洲");
        click(college, R.id.guo);
        pickLocation(college, null, "英国");
        click(college, R.id.kschool);
        pickLocation(college, null, "牛津大学");
        click(college, R.id.ok);
        // back returns the college screen's result to a, which fills end_city.
        back(a, college);
        assertEquals("牛津大学", text(a, R.id.end_city));

        click(a, R.id.start_date_txt);
        CalendarActivity cal = opened(a, CalendarActivity.class);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (today > 1) {//今天以前的日子点不了
            // On the 1st of the month there is no earlier day in this month, so the check is
            // skipped; otherwise tapping yesterday must leave the calendar open.
            tapDay(cal.getWindow().getDecorView(), today - 1);
            assertFalse(cal.isFinishing());
        }
        click(cal, R.id.btn_right);//确定：今天
        back(a, cal);
        assertEquals(day(0), text(a, R.id.start_date_txt));
        click(a, R.id.back_check_txt);//往返
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_ll).getVisibility());
        click(a, R.id.back_date_txt);
        // Rather than driving a second calendar, the test answers the pending
        // startActivityForResult directly with a result dated seven days ahead.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, dateResult(day(7)));
        assertEquals(day(7), text(a, R.id.back_date_txt));

        // The swap exchanges both names and ids, so the bundle below carries 牛津大学/2101 as
        // departure and 上海/502 as destination, with type "2" expected after the swap and is_back
        // "1" for the round trip.
        click(a, R.id.change_city);//交换：院校到城市
        click(a, R.id.booking);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        Bundle b = next.getBundleExtra("bundle");
        assertEquals("2", b.getString("type"));
        assertEquals("2101", b.getString("departure_id"));
        assertEquals("牛津大学", b.getString("departure"));
        assertEquals("502", b.getString("destination_id"));
        assertEquals("上海", b.getString("destination"));
        assertEquals(day(0), b.getString("start_date"));
        assertEquals(day(7), b.getString("end_date"));
        assertEquals("1", b.getString("is_back"));
    }

    /**
     * Builds the same bundle keys the booking button sends, so OrderEditActivity can be started
     * without going through JiPiaoActivity. kv alternates key and value, hence the step of 2; note
     * isBack comes before start and end in the parameters.
     */
    static Intent orderEdit(String type, String dep, String depId, String dest, String destId, String isBack, String start, String end) {
        Bundle b = new Bundle();
        String[] kv = {"type", type, "departure", dep, "departure_id", depId, "destination", dest, "destination_id", destId,
                "start_date", start, "end_date", end, "is_back", isBack};
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return new Intent(RuntimeEnvironment.getApplication(), OrderEditActivity.class).putExtra("bundle", b);
    }

    /** Picks the passengers (by name rows) in the PassengerListActivity e opened and completes. */
    void choosePassengers(OrderEditActivity e, String... rows) {
        click(e, R.id.c_person);
        PassengerListActivity list = opened(e, PassengerListActivity.class);
        assertEquals("选择乘客", text(list, R.id.nav_title));
        // Each row is tapped by its full displayed text; with no rows the list completes with
        // nothing selected, which j12_checksAndTheServersOrderRules relies on.
        for (String r : rows) tap(list.findViewById(R.id.passger_list), r);
        click(list, R.id.complete);
        // back hands the selection to e, which adds one row per passenger to order_person_ll.
        back(e, list);
    }

    @Test
    public void j12_orderFillWithPassengersBecomesTheServersOrder() {
        login();
        Map<String, Object> lei = passenger("李雷", "0", "13900000001"), mei = passenger("韩梅", "1", "13900000002");
        OrderEditActivity e = Robolectric.buildActivity(OrderEditActivity.class,
                orderEdit("1", "上海", "502", "牛津大学", "2101", "1", day(1), day(9))).setup().get();
        // For a round trip show_txt is "start~end route"; the one-way case in
        // j12_checksAndTheServersOrderRules shows only the start date.
        assertEquals(day(1) + "~" + day(9) + " 上海-牛津大学", text(e, R.id.show_txt));
        choosePassengers(e, "李雷 LI/LEI", "韩梅 LI/MEI");
        LinearLayout persons = e.findViewById(R.id.order_person_ll);
        assertEquals(2, persons.getChildCount());
        assertEquals("13900000002", text(e, R.id.phone_edit));//本人的手机和邮箱
        assertEquals("13900000002@qq.com", text(e, R.id.email_edit));
        ((EditText) e.findViewById(R.id.note_edit)).setText("靠窗");
        click(e, R.id.commit);
        // Commit goes to the server; the activity finishes only after a successful reply, so
        // waiting on isFinishing means the order is stored.
        waitFor(e::isFinishing);

        assertEquals(1, server.store.orders.size());
        Map<String, Object> o = server.store.orders.get(0);
        assertEquals("1", o.get("user_id"));
        // Comparing the fields as one list reports every mismatch at once; contact_id is the
        // chosen passenger ids joined by commas in the order they were tapped.
        assertEquals(List.of("1", "502", "上海", "2101", "牛津大学", day(1), day(9), "1", lei.get("id") + "," + mei.get("id"), "13900000002", "靠窗", "0"),
                List.of(o.get("type"), o.get("departure_id"), o.get("departure"), o.get("destination_id"), o.get("destination"), o.get("start_date"),
                        o.get("end_date"), o.get("is_back"), o.get("contact_id"), o.get("mobile"), o.get("note"), o.get("status")));
        // Commit may start other activities first, so earlier intents are discarded until the one
        // for OrderSuccessActivity.
        Intent next = shadowOf(e).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(OrderSuccessActivity.class.getName())) next = shadowOf(e).getNextStartedActivity();
        OrderSuccessActivity ok = Robolectric.buildActivity(OrderSuccessActivity.class, next).setup().get();
        // The success screen shows the order_sn the server generated for the stored order.
        assertEquals("订单编号：" + o.get("order_sn"), text(ok, R.id.order_code));
        click(ok, R.id.tomy_order);
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j11_checksAndCityPickerTabsAndSearch() {
        login();
        JiPiaoActivity a = Robolectric.buildActivity(JiPiaoActivity.class).setup().get();
        click(a, R.id.booking);
        // With nothing chosen, the departure check is the first to fail.
        assertEquals("请选择出发地点", toast());
        click(a, R.id.city);
        View picker = cityPicker(a);
        tap(picker, "国际");
        // The 国际 tab shows international cities only: 伦敦 appears and 北京 disappears.
        waitFor(() -> !texts(picker, "伦敦").isEmpty() && texts(picker, "北京").isEmpty());
        EditText search = (EditText) texts(picker, "").stream().filter(v -> v instanceof EditText).findFirst().get();
        // Latin input filters cities, "zzz" matches none, and the empty string restores the full
        // list so 东京 can be tapped.
        search.setText("tokyo");
        waitFor(() -> texts(picker, "伦敦").isEmpty());
        search.setText("zzz");
        waitFor(() -> texts(picker, "东京").isEmpty());
        search.setText("");
        tap(picker, "东京");
        assertEquals("东京", text(a, R.id.city));
        click(a, R.id.booking);
        assertEquals("请选择目的地", toast());
        click(a, R.id.end_city);
        tap(cityPicker(a), "北京");
        click(a, R.id.back_check_txt);
        click(a, R.id.booking);
        // Turning on the round trip without a back date blocks booking even though both places are
        // set.
        assertEquals("请选择返回日期", toast());
        click(a, R.id.tokyuan);//目的地变成院校，清掉城市
        assertEquals("请选择", text(a, R.id.end_city));
        click(a, R.id.change_city);//院校->城市：出发地清掉
        click(a, R.id.ctoc);
        assertEquals("请选择", text(a, R.id.city));
        click(a, R.id.booking);
        assertEquals("请选择出发地点", toast());
        // None of the failed bookings started another activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        click(a, R.id.tokyuan);
        click(a, R.id.end_city);
        ChoosecollegeActivity c = opened(a, ChoosecollegeActivity.class);
        // Clicking OK, country and school with nothing chosen; the school click leaves the country
        // toast as the latest.
        for (int id : new int[]{R.id.ok, R.id.guo, R.id.kschool}) click(c, id);
        assertEquals("请先选择国家", toast());
        click(c, R.id.guo);
        assertEquals("请先选择洲", toast());
        // Each pair is a view id as a string and the entry to pick; the last pair changes the
        // country after the school was set.
        String[][] picks = {{"" + R.id.zhou, "欧洲"}, {"" + R.id.guo, "英国"}, {"" + R.id.kschool, "牛津大学"}, {"" + R.id.guo, "法国"}};
        for (String[] p : picks) {
            click(c, Integer.parseInt(p[0]));
            pickLocation(c, null, p[1]);
        }
        click(c, R.id.ok);//换了国家：学院要重选
        assertEquals("请选择学院", toast());
        click(c, R.id.zhou);
        pickLocation(c, null, "亚洲");
        click(c, R.id.ok);//换了洲：国家要重选
        assertEquals("请选择国家", toast());
        // Changing the continent clears both the country and school fields.
        assertEquals("", text(c, R.id.guo) + text(c, R.id.kschool));
        assertFalse(c.isFinishing());
    }

    @Test
    public void j12_checksAndTheServersOrderRules() {
        login();
        passenger("李雷", "0", "13900000001");
        OrderEditActivity e = Robolectric.buildActivity(OrderEditActivity.class,
                orderEdit("3", "上海", "502", "伦敦", "601", "0", day(1), "请选择")).setup().get();
        assertEquals(day(1) + " 上海-伦敦", text(e, R.id.show_txt));
        click(e, R.id.commit);
        assertEquals("请选择乘机人", toast());
        // Completing the passenger list with none chosen must still block the commit.
        choosePassengers(e);//一个也没选就完成
        click(e, R.id.commit);
        waitForToast("请选择乘机人");
        choosePassengers(e, "李雷 LI/LEI");
        assertEquals("13900000001", text(e, R.id.phone_edit));//没有本人：第一个乘机人的
        // Each row is phone, email and expected toast; the checks run phone present, then email
        // present, then email format, and no order reaches the server.
        String[][] cases = {{"", "x@qq.com", "请填写手机号"}, {"13900000001", "", "请填写邮箱"}, {"13900000001", "x", "邮箱格式不正确"}};
        for (String[] c : cases) {
            ((EditText) e.findViewById(R.id.phone_edit)).setText(c[0]);
            ((EditText) e.findViewById(R.id.email_edit)).setText(c[1]);
            click(e, R.id.commit);
            waitForToast(c[2]);
        }
        assertEquals(0, server.store.orders.size());

        // The demo user's token and the first stored passenger id are used to call
        // /api/OrderCommit directly, reaching server rules the screen never triggers.
        String token = (String) demoUser().get("token"), pid = (String) server.store.passengers.get(0).get("id");
        // Each row is key/value pairs followed by the expected msg; the loop strips the msg and
        // appends start_date, mobile and email common to all cases.
        String[][] bad = {{"type", "3", "departure_id", "502", "destination_id", "2101", "contact_id", pid, "目的地不存在"},
                {"type", "1", "departure_id", "502", "destination_id", "2101", "contact_id", "999", "乘机人不存在"},
                {"type", "1", "departure_id", "502", "destination_id", "2101", "is_back", "1", "end_date", day(0), "contact_id", pid, "返回日期不能早于出发日期"}};
        for (String[] b : bad) {
            List<String> kv = new ArrayList<>(List.of(b).subList(0, b.length - 1));
            kv.addAll(List.of("start_date", day(1), "mobile", "13900000001", "email", "x@qq.com"));
            Map<String, Object> r = call(token, "/api/OrderCommit", kv.toArray(new String[0]));
            assertEquals(b[b.length - 1], r.get("msg"));
        }
        // After a fresh login the earlier token is rejected, so the commit is refused with the
        // login message and still no order is stored.
        call(null, "/api/login", "loginname", DEMO_MOBILE, "password", DEMO_PASSWORD);
        assertEquals("请先登录", call(token, "/api/OrderCommit").get("msg"));
        assertEquals(0, server.store.orders.size());
    }
}
