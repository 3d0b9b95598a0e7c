/*
 * Opens 43 screens the way the app opens them and checks none crashes. Each starter runs against a
 * fresh, fully set-up FragmentActivity as caller; the intent it records is read back from the
 * caller's shadow and used to build and set up the target class. After in-flight server calls
 * settle, the screen must have inflated content, and MainActivity additionally has its four tab
 * buttons clicked, each checked against the pager's page and that page's fragment view. The test
 * logs in first so screens that read the saved login find one, and any failure is rethrown naming
 * the screen.
 */
package cn.fennotix.hanfeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnonix.ui.WebActivity;
import com.telnonix.ui.calendar.CalendarActivity;
import com.telnonix.ui.pickImg.SelectImageActivity;
import com.telnonix.ui.pickImg.ShowImageActivity;
import com.telnonix.utils.VideoShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import cn.fennotix.hanfeng.activity.*;
import cn.fennotix.hanfeng.bean.OrderListBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//每个页面都能从它自己的tome/toMe（或调用者拼的intent）打开而不崩溃；主页面有四个页签
public class ScreensTest extends ServerTestBase {

    @Test
    public void everyScreenOpensFromItsStarterAndMainShowsFourTabs() throws Exception {
        login();
        // The string pairs are copied one by one into the bundle that OrderEditActivity.tome
        // receives below.
        Bundle trip = new Bundle();//JiPiaoActivity.tobook 的参数
        for (String[] kv : new String[][]{{"type", "3"}, {"departure", "北京"}, {"destination", "伦敦"}, {"departure_id", "501"},
                {"destination_id", "601"}, {"start_date", "2030-01-01"}, {"end_date", "请选择"}, {"is_back", "0"}}) {
            trip.putString(kv[0], kv[1]);
        }
        // A one-plan, one-leg itinerary parsed into the bean type TravelPlansActivity.tome takes;
        // the anonymous TypeToken subclass keeps the generic list type available to Gson at
        // runtime.
        List<OrderListBean.DataBean.PlansBean> plans = new Gson().fromJson("[{\"remark\":\"直飞\",\"legs\":[{\"start_time\":\"2030-01-01 10:00\","
                + "\"arrive_time\":\"2030-01-01 15:00\",\"start_airport\":\"首都机场\",\"arrive_airport\":\"希思罗机场\",\"airport_no\":\"CA937\","
                + "\"airport_type\":\"经济舱\"}]}]", new TypeToken<List<OrderListBean.DataBean.PlansBean>>() {}.getType());
        // FilesActivity.tome takes its file list as a JSON string, here one entry pointing at the
        // stub server's address.
        String files = "[{\"url\":\"http://127.0.0.1:8787/files/att/travel-guide.txt\",\"name\":\"指南\",\"addtime\":\"2030-01-01\"}]";
        // Each entry starts one screen from the caller it is given; screens with no static starter
        // are opened with startActivityForResult and an explicit intent and request code, as their
        // callers do.
        List<Consumer<Activity>> starters = Arrays.asList(
                LoginActivity::tome, StartImgActivity::tome, MainActivity::tome, RegisterActivity::tome, CodeLoginActivity::tome,
                FindPasswActivity::tome, PersonInfoActivity::tome,
                c -> c.startActivityForResult(new Intent(c, EditInfoActivity.class).putExtra("titlename", "修改手机号").putExtra("type", "1"), 112),
                MyIdentityActivity::tome,
                c -> c.startActivityForResult(new Intent(c, IdentityLocationActivity.class).putExtra("type", "area").putExtra("id", "0").putExtra("title", "选择洲"), 310),
                ChoosecollegeActivity::tome, My_SysManagerActivity::tome, NoticeBindActivity::tome, FeedbackActivity::toMe,
                AddressListActivity::tome, c -> AddAddressActivity.tome(c, null), c -> NewArticleListActivity.tome(c, "保险", "110"),
                KefuActivity::tome, c -> KefuWriteMsgActivity.tome(c, "1"), QianZhengActivity::tome, c -> LoadFileNoPayActivity.tome(c, "1"),
                c -> FilesActivity.tome(c, files), MessageListActivity::tome, RemindDetailActivity::tome, TransportTypeActivity::tome,
                TransportFormActivity::tome, JiPiaoActivity::tome, c -> OrderEditActivity.tome(c, trip), c -> OrderSuccessActivity.tome(c, "HF0001"),
                c -> PassengerListActivity.tome(c, true), c -> AddPassengerActivity.tome(c, null), c -> MyOrderListActivity.tome(c, false),
                c -> OrderDetailActivity.tome(c, "1"), c -> PayActivity.tome(c, "1", "北京-伦敦", "3000", "2030-01-01"),
                c -> c.startActivityForResult(new Intent(c, BankListActivity.class), 1002), c -> TravelPlansActivity.tome(c, "1", plans),
                c -> GaiqianActivity.tome(c, "1"), c -> ReturnTicketActivity.tome(c, "1"),
                c -> WebActivity.toMe(c, "http://127.0.0.1:8787/pages/kefu.html", "客服"),
                c -> CalendarActivity.startForResult(c, CalendarActivity.MODE.SINGLE.toNumber(), null, 4132),
                c -> SelectImageActivity.toMe(c, (type, paths) -> { }, 5, 1, false),
                c -> ShowImageActivity.toMe(c, new ArrayList<>(), 5), c -> VideoShowActivity.toMe(c, "/sdcard/none.mp4", true));
        List<String> opened = new ArrayList<>();
        for (Consumer<Activity> starter : starters) {
            // A new caller per starter, so each started intent read back belongs to this starter
            // alone.
            Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            starter.accept(caller);
            Intent intent = shadowOf(caller).getNextStartedActivity();
            // asSubclass runs before the try, so a component that is not an Activity fails with
            // ClassCastException instead of being reported as a crash on open.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            try {
                Activity a = Robolectric.buildActivity(cls, intent).setup().get();
                // Waits until the OkHttp client has nothing running or queued, so reply handlers
                // have run on the main looper; a crash inside one surfaces here.
                settle();
                // The simple class name is the failure message; no children under the content view
                // means the screen never set its layout.
                assertTrue(cls.getSimpleName(), ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
                if (a instanceof MainActivity) {
                    ViewPager pager = a.findViewById(R.id.main_viewpager);
                    int[] tabs = {R.id.home_rbtn, R.id.travel_rbtn, R.id.remind_rbtn, R.id.me_rbtn};
                    assertEquals(4, pager.getAdapter().getCount());
                    // Tabs are clicked from index 3 down to 0; after each click the pager's
                    // current item must equal that index and the fragment at that index must have
                    // created its view.
                    for (int i = 3; i >= 0; i--) {
                        a.findViewById(tabs[i]).performClick();
                        settle();
                        assertEquals(i, pager.getCurrentItem());
                        assertNotNull(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView());
                    }
                }
            } catch (Throwable e) {
                // Catches Throwable, assertion failures included, so the report names the screen
                // that failed.
                throw new AssertionError(cls.getSimpleName() + " crashed on open", e);
            }
            opened.add(cls.getSimpleName());
        }
        // Every starter reached the end of the loop; the count must equal the 43 entries in the
        // starters list.
        assertEquals(43, opened.size());
    }
}
