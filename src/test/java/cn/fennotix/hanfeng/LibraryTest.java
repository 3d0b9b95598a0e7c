/*
 * Exercises widgets and utilities of the library modules on their own, each UI test hosting them
 * in a bare FragmentActivity from activity(). It covers HAlertDialog variants, the formatting
 * EditTexts and their clear icon, VideoShowActivity, the Location helper posting to an echo
 * endpoint on the test server, ThreadPoolProxy, NoScrollViewPager, ResizeRelativeLayout,
 * TimePickerDialog, StringUtil and BitmapToBASE64Util. Timed UI behavior is advanced by idling the
 * main Looper, while the thread pool test waits on latches with timeouts.
 */
package cn.fennotix.hanfeng;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnonix.utils.BitmapToBASE64Util;
import com.telnonix.utils.StringUtil;
import com.telnonix.utils.TimePickerDialog;
import com.telnonix.utils.VideoShowActivity;
import com.telvirex.library.utils.ThreadPoolProxy;
import com.telvirex.library.widgets.HAlertDialog;
import com.telvirex.library.widgets.NoScrollViewPager;
import com.telvirex.library.widgets.ResizeRelativeLayout;
import com.telvirex.library.widgets.edittext.CreditNoEditText;
import com.telvirex.library.widgets.edittext.CreditValidEditText;
import com.telvirex.library.widgets.edittext.MobilePhoneEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

//工具库提供给调用者的部件：弹窗、输入框格式、视频页、定位、线程池、不可滑动的ViewPager、尺寸回调、日期选择、字符串、Base64、城市选择
public class LibraryTest extends ServerTestBase {

    /**
     * Each call builds and resumes a fresh activity, so tests share no view state.
     */
    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Inserting at the selection end after each character lets the widget's text-change handling
     * react to every keystroke, including length limits and regrouping.
     */
    private static void type(EditText e, String s) {//一个字一个字地输入
        for (char c : s.toCharArray()) e.getText().insert(e.getSelectionEnd(), String.valueOf(c));
    }

    /**
     * A single-pointer event at (x, 20), with zero down and event times and no meta state.
     */
    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 20, 0);
    }

    @Test
    public void alertConfirmAndBuilderShowTheirTextAndButtonsCallBack() {
        Activity a = activity();
        a.getSharedPreferences(HAlertDialog.SP_NAME, 0).edit().clear().commit();//调用者从没存过InitParam：用它的默认颜色
        HAlertDialog.showSimpleAlert(a, "已保存");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // With the preferences cleared the dialog uses the InitParam colors for title and body.
        assertEquals(HAlertDialog.InitParam.titleTxtColor, ((TextView) d.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(HAlertDialog.InitParam.bodyTxtColor, ((TextView) d.findViewById(R.id.body)).getCurrentTextColor());
        assertEquals("提示", text(d, R.id.title));
        assertEquals("已保存", text(d, R.id.body));
        assertEquals(View.GONE, d.findViewById(R.id.cancel_btn).getVisibility());//只有一个"确定"
        d.findViewById(R.id.ok_btn).performClick();
        assertFalse(d.isShowing());

        int[] which = {0};
        // The confirm listener receives which button was pressed, recorded in which[0].
        HAlertDialog.showSimpleConfirm(a, "确定删除?", (dialog, w) -> which[0] = w);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ok_btn).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        d.findViewById(R.id.cancel_btn).performClick();
        assertFalse(d.isShowing());

        TextView custom = new TextView(a);//自定义内容代替消息；确定键倒计时后才能点；不可取消
        // setContentView replaces the message, so "不显示" never appears and the body view is hidden.
        d = new HAlertDialog.Builder(a).setTitle("标题").setMessage("不显示").setContentView(custom).setCancelable(false)
                .setPositiveButton("好", (dialog, w) -> which[0] = 9).setPositiveButtonEnableDelay(3000).show();
        assertSame(custom, ((ViewGroup) d.findViewById(R.id.content_body)).getChildAt(0));
        assertEquals(View.GONE, d.findViewById(R.id.body).getVisibility());
        Button ok = d.findViewById(R.id.ok_btn);
        assertFalse(ok.isEnabled());
        // Idling 4 seconds passes the 3000 ms delay, after which the OK button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ok.isEnabled());
        assertEquals("好", ok.getText().toString());
        ok.performClick();
        assertEquals(9, which[0]);
        // setCancelable(false) makes the back key leave the dialog showing.
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    @Test
    public void editTextsFormatWhileTypingAndTheClearButtonEmpties() {
        Activity a = activity();
        MobilePhoneEditText phone = new MobilePhoneEditText(a);
        type(phone, "138001380001");//第12位被长度限制挡掉
        // Eleven digits are grouped 3-4-4 with dashes, while getRawText returns the digits alone.
        assertEquals("138-0013-8000", phone.getText().toString());
        assertEquals("13800138000", phone.getRawText());
        // Index 8 is the second dash in "138-0013-8000"; after deleting it the grouping is rebuilt
        // to the same text.
        phone.getText().delete(8, 9);//删掉"-"后重新分组
        assertEquals("138-0013-8000", phone.getText().toString());

        CreditNoEditText card = new CreditNoEditText(a);
        String[] checked = {null};
        // The callback fires only once sixteen digits are present: after fifteen it is still null,
        // the sixteenth delivers the raw number.
        card.setCheckInter(CreditNoEditText.CARD_MODE.SIXTEEN, no -> checked[0] = no);
        type(card, "622202100011223");
        assertNull(checked[0]);
        type(card, "4");
        assertEquals("6222 0210 0011 2234", card.getText().toString());
        assertEquals("6222021000112234", checked[0]);
        assertEquals("6222021000112234", card.getRawText());

        CreditValidEditText valid = new CreditValidEditText(a);
        // Four digits are shown as two groups split by a slash, and the raw text keeps only the
        // digits.
        type(valid, "1225");
        assertEquals("12/25", valid.getText().toString());
        assertEquals("1225", valid.getRawText());

        // At width 400 the clear icon sits at the right edge: x 20 leaves the text, x 395 lands on
        // the icon and clears it.
        phone.layout(0, 0, 400, 60);//清除图标在右侧：点左边不清，点图标清空
        phone.onTouchEvent(touch(MotionEvent.ACTION_UP, 20));
        assertEquals("13800138000", phone.getRawText());
        phone.onTouchEvent(touch(MotionEvent.ACTION_UP, 395));
        assertEquals("", phone.getText().toString());
        assertNull(phone.getCompoundDrawables()[2]);//没字时不显示清除图标

        // The row is offset by the page's 100 px left padding, so page x 400 is phone-local x 300
        // (text) and page x 495 is local x 395 (icon); touches go through dispatchTouchEvent to
        // test that offset.
        FrameLayout page = new FrameLayout(a), row = new FrameLayout(a);//缩进100的表单行里：点字不清，点图标清空
        page.setPadding(100, 0, 0, 0);
        page.addView(row, 400, 60);
        row.addView(phone, 400, 60);
        page.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 500, 60);
        type(phone, "13800138000");
        for (int x : new int[]{400, 495}) {
            page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
            page.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x));
            assertEquals(x == 400 ? "13800138000" : "", phone.getRawText());
        }
    }

    @Test
    public void videoShowPlaysAPathOrAUriAndToastsErrors() {
        Activity a = activity();
        // Each case is a source and whether it is a local path; a path is played via setVideoPath,
        // a URL via setVideoURI.
        String[][] cases = {{"/sdcard/v.mp4", "true"}, {"http://127.0.0.1:8787/files/v.mp4", "false"}};
        for (String[] c : cases) {
            VideoShowActivity.toMe(a, c[0], Boolean.parseBoolean(c[1]));
            Activity v = Robolectric.buildActivity(VideoShowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            VideoView vv = v.findViewById(R.id.vv_videoshow_act);
            ShadowVideoView s = shadowOf(vv);
            assertEquals(c[0], c[1].equals("true") ? s.getVideoPath() : s.getVideoURIString());
            assertEquals(ShadowVideoView.START, s.getCurrentVideoState());
            vv.performClick();//点一下暂停
            assertEquals(ShadowVideoView.PAUSE, s.getCurrentVideoState());
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                vv.dispatchTouchEvent(touch(action, action == MotionEvent.ACTION_DOWN ? 20 : 24));//手指点下、略动、抬起：一次点击，继续播放
            }
            // A tap's click is posted to the main looper, so it runs only when the looper idles.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ShadowVideoView.START, s.getCurrentVideoState());
            // Two different error codes must produce two different toasts.
            s.getOnErrorListener().onError(null, 1, -110);
            assertEquals("网络超时", toast());
            s.getOnErrorListener().onError(null, 100, 0);
            assertEquals("网络服务错误", toast());
        }
    }

    @Test
    public void androidLocationPostsLongitudeCommaLatitudeAndHandsTheDataOver() {
        // Registers a server endpoint that echoes the posted coordinate parameter back as its
        // data.
        server.api("libtestsLocate", r -> r.ok(r.param("coordinate")));//测试用：回显收到的坐标
        String url = "http://127.0.0.1:8787/api/libtestsLocate";
        Activity a = activity();
        List<Object> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.obj));
        com.telnonix.utils.Location.AndroidLocation(a, url, h);//没有定位权限：什么都不做
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) a.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        com.telnonix.utils.Location.AndroidLocation(a, url, h);//没有位置
        // With permission and GPS enabled but no known location, the helper toasts a failure.
        assertEquals("定位失败,请确保打开定位权限", toast());

        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9);
        l.setLongitude(116.4);
        // The simulated fix becomes the last known location; the reply arrives through the handler
        // off the request, hence the wait, and shows longitude before latitude.
        shadowOf(lm).simulateLocation(l);
        com.telnonix.utils.Location.AndroidLocation(a, url, h);
        waitFor(() -> !got.isEmpty());
        assertEquals("116.4,39.9", got.get(0));
    }

    @Test
    public void threadPoolRunsOffTheCallerDelaysAndRejectsAfterShutdown() throws Exception {
        ThreadPoolProxy pool = new ThreadPoolProxy(2);
        Thread[] ran = {null};
        // get blocks up to 5 seconds until the task has run, so ran[0] is set before the check
        // that it ran on another thread.
        pool.commitTask(() -> ran[0] = Thread.currentThread()).get(5, TimeUnit.SECONDS);
        assertNotSame(Thread.currentThread(), ran[0]);
        CountDownLatch three = new CountDownLatch(3);
        long t0 = System.nanoTime();
        // The delayed task counts down once and the repeating task at least twice, bringing the
        // latch to zero; elapsed time must cover the 200 ms delay.
        pool.executeTaskDelay(three::countDown, 200);
        pool.executeTaskAtFixTime(three::countDown, 250, 50);
        assertTrue(three.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - t0 >= TimeUnit.MILLISECONDS.toNanos(200));
        // After shutDownScheduleTask the scheduled executor rejects new delayed tasks.
        pool.shutDownScheduleTask();
        try {
            pool.executeTaskDelay(() -> { }, 10);
            fail("scheduled after shutdown");
        } catch (RejectedExecutionException expected) {
        }
        CountDownLatch plain = new CountDownLatch(1);
        pool.executeTask(plain::countDown);//普通任务池不受影响
        assertTrue(plain.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void pagerSwipesOnlyWhenAllowedAndLayoutReportsItsSize() {
        Activity a = activity();
        NoScrollViewPager pager = new NoScrollViewPager(a);
        // A minimal three-page adapter whose pages are plain views.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }

            public boolean isViewFromObject(View v, Object o) { return v == o; }

            public Object instantiateItem(ViewGroup c, int p) {
                View v = new View(a);
                c.addView(v);
                return v;
            }
        });
        MotionEvent down = touch(MotionEvent.ACTION_DOWN, 300);
        // By default the pager neither intercepts nor consumes touches; setScroll(true) makes it
        // consume the same down event.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        pager.setScroll(true);
        assertTrue(pager.onTouchEvent(down));

        ResizeRelativeLayout layout = new ResizeRelativeLayout(a, null);
        List<String> sizes = new ArrayList<>();
        // Records each size change as "w x h < old w x old h".
        layout.setOnResizeListener((w, h, ow, oh) -> sizes.add(w + "x" + h + "<" + ow + "x" + oh));
        layout.layout(0, 0, 300, 500);
        layout.layout(0, 0, 300, 200);//键盘弹出
        // Same size again: onSizeChanged is not called, so only two entries are recorded.
        layout.layout(0, 0, 300, 200);
        assertEquals(List.of("300x500<0x0", "300x200<300x500"), sizes);
    }

    @Test
    public void datePickerStartsTodayAndGivesYearMonthDay() {
        String[] got = {null};
        // The constructor shows a DatePickerDialog at once.
        new TimePickerDialog(activity(), t -> got[0] = t);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), d.getDatePicker().getYear());
        assertEquals(now.get(Calendar.MONTH), d.getDatePicker().getMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), d.getDatePicker().getDayOfMonth());
        // Month 0 is January; the result adds 1 and does not zero-pad, giving "2030-1-5".
        d.updateDate(2030, 0, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-1-5", got[0]);
    }

    @Test
    public void stringRules() {
        // Whitespace-only counts as empty, while text surrounded by spaces does not.
        assertTrue(StringUtil.isEmpty(" \t\r\n"));
        assertFalse(StringUtil.isEmpty(" a "));
        assertTrue(StringUtil.isMobileNO("13812345678"));
        // A number starting 12 and a ten-digit number are both rejected.
        assertFalse(StringUtil.isMobileNO("12812345678"));
        assertFalse(StringUtil.isMobileNO("1381234567"));
        assertTrue(StringUtil.isEmail("a.b@mail.qq.com"));
        assertFalse(StringUtil.checkEmail("a@b"));
        // Six digits pass, leading zero included; five fail.
        assertTrue(StringUtil.checkYZM("012345"));
        assertFalse(StringUtil.checkYZM("12345"));
        // Decimals show two places with thousands separators; the false flag drops the fraction,
        // so "1234.5" gives "1,234".
        assertEquals("0.50", StringUtil.formatTraffToNeed("0.5"));
        assertEquals("1,234.50", StringUtil.formatTraffToNeed("1234.5", true));
        assertEquals("1,234", StringUtil.formatTraffToNeed("1234.5", false));
        assertEquals("12", StringUtil.formatTraffToNeed("12"));//没有小数点：原样
        // Four middle digits are masked; a string too short for masking is returned unchanged.
        assertEquals("138****5678", StringUtil.changeMoibleNoHideMidlleAsterisk("13812345678"));
        assertEquals("138", StringUtil.changeMoibleNoHideMidlleAsterisk("138"));
        // A decimal string does not parse as an int and yields 0, not 7.
        assertEquals(0, StringUtil.toInt("7.5"));
        // Month and day are zero-padded.
        assertEquals("2030-01-05", StringUtil.formatDayTime(new Calendar.Builder().setDate(2030, 0, 5).build().getTimeInMillis()));
        long then = new Calendar.Builder().setDate(2025, 2, 3).setTimeOfDay(10, 0, 0).build().getTimeInMillis();
        assertEquals(new SimpleDateFormat().format(new Date(then)), StringUtil.getData(RuntimeEnvironment.getApplication(), then));//不是今天：那天的日期
    }

    @Test
    public void bitmapGoesToJpegBase64AndBack() {
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        String b64 = BitmapToBASE64Util.bitmapToBase64(bmp);
        byte[] jpeg = Base64.decode(b64, Base64.DEFAULT);
        // A JPEG starts with the bytes 0xFF 0xD8, so the Base64 holds JPEG data.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        // Decoding back keeps the 8x6 size; a null bitmap gives a null string.
        Bitmap back = BitmapToBASE64Util.base64ToBitmap(b64);
        assertEquals(8, back.getWidth());
        assertEquals(6, back.getHeight());
        assertNull(BitmapToBASE64Util.bitmapToBase64(null));
    }
}
