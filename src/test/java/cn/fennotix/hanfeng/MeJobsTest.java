/*
 * Exercises the "me" screens end to end under Robolectric against the stub server: the me tab,
 * personal info editing, avatar upload, the identity picker, delivery addresses, system settings
 * and notice settings. Each test drives real activities through the base class helpers and checks
 * two things: what the UI shows, and what landed in `server.store`. Tests that replace a stub API
 * reply with `server.api` stop the server in a `finally` block. This keeps the override from
 * reaching later tests even when an assertion fails.
 */
package cn.fennotix.hanfeng;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.telnonix.utils.OpenCamerAndPhotoesUtil;
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.fennotix.hanfeng.activity.AddAddressActivity;
import cn.fennotix.hanfeng.activity.AddressListActivity;
import cn.fennotix.hanfeng.activity.EditInfoActivity;
import cn.fennotix.hanfeng.activity.FeedbackActivity;
import cn.fennotix.hanfeng.activity.FindPasswActivity;
import cn.fennotix.hanfeng.activity.IdentityLocationActivity;
import cn.fennotix.hanfeng.activity.LoginActivity;
import cn.fennotix.hanfeng.activity.MainActivity;
import cn.fennotix.hanfeng.activity.MyIdentityActivity;
import cn.fennotix.hanfeng.activity.MyOrderListActivity;
import cn.fennotix.hanfeng.activity.My_SysManagerActivity;
import cn.fennotix.hanfeng.activity.NoticeBindActivity;
import cn.fennotix.hanfeng.activity.PassengerListActivity;
import cn.fennotix.hanfeng.activity.PersonInfoActivity;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//"我的"相关的任务：我的页、个人资料、个人身份、收货地址、系统管理、通知设置
public class MeJobsTest extends ServerTestBase {

    @Test
    public void j28_meTabShowsThePictureAndOpensEachRow() {
        login();
        // `setup()` runs the activity through create, start and resume, so the tab views and their
        // click listeners exist before `click` is called.
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a, R.id.me_rbtn);
        ImageView head = a.findViewById(R.id.head);
        // The condition only becomes true once the image load has set a drawable, so the
        // background check below runs against the loaded avatar.
        waitFor(() -> head.getDrawable() != null);//Glide 加载服务器上的头像
        assertNull(head.getBackground());//灰头像下面没有灰底
        // Each pair maps a clickable row id to the activity class it must start; the loop below
        // relies on index 0 being an Integer id and index 1 a Class.
        Object[][] rows = {{R.id.head, PersonInfoActivity.class}, {R.id.my_order, MyOrderListActivity.class},
                {R.id.my_passenger, PassengerListActivity.class}, {R.id.my_address, AddressListActivity.class},
                {R.id.my_identity, MyIdentityActivity.class}, {R.id.notice_set, NoticeBindActivity.class},
                {R.id.system_manager, My_SysManagerActivity.class}};
        for (Object[] r : rows) {
            click(a, (Integer) r[0]);
            started(a, (Class<?>) r[1]);
        }
    }

    @Test
    public void j29_personInfoShowsAndChangesPhoneAndEmail() {
        login();
        Map<String, Object> u = demoUser();
        Activity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // Both fields must hold the demo user's stored values before any row is tapped; otherwise
        // the later text checks could race the initial load.
        waitFor(() -> text(a, R.id.phone_txt).equals(DEMO_MOBILE) && text(a, R.id.email_txt).equals("demo@example.com"));
        // Columns: row to tap, expected title, expected hint, new value, key in the user map, and
        // the text view that must show the new value after returning.
        Object[][] rows = {{R.id.phone_ll, "修改手机号", "请输入新的手机号", "13911112222", "mobile", R.id.phone_txt},
                {R.id.email_ll, "修改邮箱", "请输入新的邮箱地址", "me@school.edu", "email", R.id.email_txt}};
        for (Object[] r : rows) {
            click(a, (Integer) r[0]);
            Activity e = opened(a, EditInfoActivity.class);
            assertEquals(r[1], text(e, R.id.nav_title));
            assertEquals(r[2], text(e, R.id.remind));
            click(e, R.id.ok);
            // Submitting an empty field must only toast and must not finish the edit screen; the
            // real value is typed after this check.
            assertEquals("输入内容", toast());
            type(e, R.id.edit, (String) r[3]);
            click(e, R.id.ok);
            waitFor(e::isFinishing);
            // `u` is the same map the stub server keeps for the demo user, so this reads the value
            // the server saved.
            assertEquals(r[3], u.get(r[4]));
            back(a, e);
            assertEquals(r[3], text(a, (Integer) r[5]));
        }
        Activity e = Robolectric.buildActivity(EditInfoActivity.class).setup().get();//没有type：改邮箱
        type(e, R.id.edit, "no@type.cn");
        click(e, R.id.ok);
        waitFor(e::isFinishing);
        assertEquals("no@type.cn", u.get("email"));
        click(a, R.id.change_password);
        started(a, FindPasswActivity.class);
        click(a, R.id.unlogin);
        // Confirming the dialog's positive button is what logs out; the assertions below check
        // three results: the login screen started, the stored token is an empty string, and this
        // screen finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(a, LoginActivity.class);
        assertEquals("", SpUtils.getInstance(a).getToken());
        assertTrue(a.isFinishing());
    }

    @Test
    public void j29_newPictureFromAlbumOrCameraIsCroppedAndUploaded() throws Exception {
        login();
        Activity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        click(a, R.id.head_ll);
        // No camera permission has been granted yet, so the first tap must only produce the
        // permission toast and start nothing.
        dialogTap("拍照");
        assertEquals("请允许使用相机后再试", toast());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.head_ll);
        dialogTap("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After a successful camera result, the next activity started for a result is the crop
        // step, fed with the capture URI that `OpenCamerAndPhotoesUtil.origUri` holds.
        assertEquals(OpenCamerAndPhotoesUtil.origUri, shadowOf(a).getNextStartedActivityForResult().intent.getData());//裁剪拍的照片

        click(a, R.id.head_ll);
        dialogTap("相册");
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // An arbitrary content URI stands in for the picked gallery image; the crop intent must
        // carry it unchanged.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        // The crop result carries no data, so the screen reads the cropped image from
        // `protraitFile`. The test writes a 40×40 JPEG there before delivering the result,
        // creating the parent directories first.
        OpenCamerAndPhotoesUtil.protraitFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(OpenCamerAndPhotoesUtil.protraitFile)) {//裁剪程序写出的图片
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForToast("上传成功");
        String url = (String) demoUser().get("userpic");
        assertTrue(url, url.startsWith(server.store.url("/files/head/")));
        // Stripping the `/files/` base URL from the saved picture URL gives the key into
        // `server.store.files`; the stored bytes must be non-empty.
        assertTrue(server.store.files.get(url.substring(server.store.url("/files/").length())).length > 0);
        assertEquals(url, SpUtils.getInstance(a).getUserPic());
        ImageView head = a.findViewById(R.id.myhead);
        // A width of 40 shows that the avatar view displays the uploaded 40×40 bitmap, not some
        // placeholder image.
        assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void j30_myIdentityPickedSavedThenEdited() {
        Map<String, Object> user = login();
        Activity a = Robolectric.buildActivity(MyIdentityActivity.class).setup().get();
        click(a, R.id.zhou);
        // Each `pickLocation` call answers the picker opened by the preceding click; only the
        // continent pick also types a search term first.
        pickLocation(a, "欧", "欧洲");
        click(a, R.id.guo);
        pickLocation(a, null, "英国");
        click(a, R.id.kschool);
        pickLocation(a, null, "牛津大学");
        click(a, R.id.class_);
        pickLocation(a, null, "金融学 硕士");
        click(a, R.id.identity_);
        // The identity choice is shown as a dialog holding a list, not as a separate activity, so
        // the test waits for the dialog before tapping an entry.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.identity_list_recy), "留学生");
        assertEquals("留学生", text(a, R.id.identity_));
        click(a, R.id.ok);
        waitForToast("添加成功");
        Map<String, Object> saved = server.store.find(server.store.identities, "user_id", user.get("userid"));
        // The expected string joins the continent, country, college, class and identity ids that
        // the stub server stored for the picks above, in that order.
        assertEquals("2/21/2101/21012/1", saved.get("continent_id") + "/" + saved.get("country_id") + "/"
                + saved.get("college_id") + "/" + saved.get("class_id") + "/" + saved.get("identity_id"));

        // A new instance must load the saved identity from the server and show it; the edit below
        // must update the same row, not add one.
        Activity b = Robolectric.buildActivity(MyIdentityActivity.class).setup().get();//再进来：显示保存的，修改
        waitFor(() -> text(b, R.id.identity_).equals("留学生"));
        assertEquals("欧洲 英国 牛津大学 金融学 硕士", text(b, R.id.zhou) + " " + text(b, R.id.guo) + " "
                + text(b, R.id.kschool) + " " + text(b, R.id.class_));
        // Clearing the recorded dialogs makes the wait below see the dialog opened by `b`, not the
        // one still recorded from `a`.
        ShadowAlertDialog.reset();
        click(b, R.id.identity_);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.identity_list_recy), "交换生");
        click(b, R.id.ok);
        waitForToast("修改成功");
        assertEquals("4", saved.get("identity_id"));
        assertEquals(1, server.store.identities.size());
        // Worked case: changing only the college to 剑桥大学 keeps continent 2 and country 21, sets
        // college 2102 and resets class to 0. Changing the country then resets both college and
        // class to 0. Ids are kept as strings only because the array is `String[][]`.
        String[][] changes = {{"" + R.id.kschool, "剑桥大学", "2/21/2102/0"}, {"" + R.id.guo, "法国", "2/22/0/0"}};//换了上一级：下面的清掉
        for (String[] c : changes) {
            click(b, Integer.parseInt(c[0]));
            pickLocation(b, null, c[1]);
            // Both rounds expect the same toast text, so earlier toasts are cleared to keep the
            // previous round's toast from satisfying the wait.
            ShadowToast.reset();
            click(b, R.id.ok);
            waitForToast("修改成功");
            assertEquals(c[2], saved.get("continent_id") + "/" + saved.get("country_id") + "/" + saved.get("college_id") + "/" + saved.get("class_id"));
        }
        click(b, R.id.zhou);
        pickLocation(b, null, "亚洲");
        click(b, R.id.ok);
        // Choosing a continent again empties the country, college and class fields, so saving now
        // fails on the missing country.
        assertEquals("请选择国家", toast());
        assertEquals("", text(b, R.id.guo) + text(b, R.id.kschool) + text(b, R.id.class_));
    }

    @Test
    public void j30_myIdentityChecks() {
        login();
        Activity a = Robolectric.buildActivity(MyIdentityActivity.class).setup().get();
        // Each click is paired by index with the toast it must raise on an empty form. Save checks
        // the continent first; each lower field refuses to open until the level above it is
        // chosen.
        int[] clicks = {R.id.ok, R.id.guo, R.id.kschool, R.id.class_};
        String[] toasts = {"请选择洲", "请先选择洲", "请先选择国家", "请先选择学院"};
        for (int i = 0; i < clicks.length; i++) {
            click(a, clicks[i]);
            assertEquals(toasts[i], toast());
        }
        click(a, R.id.zhou);
        Activity p = opened(a, IdentityLocationActivity.class);
        RecyclerView list = p.findViewById(R.id.recycler_list);
        // The stub area list for continents has four entries; the search checks below compare
        // against that count.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        EditText s = p.findViewById(R.id.search_edit);
        s.setText("火星");//搜不到
        s.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("没有搜索到相关内容", toast());
        assertEquals(0, list.getAdapter().getItemCount());
        s.setText("");//空的搜索显示全部
        s.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, list.getAdapter().getItemCount());
        // `pickLocation` runs against the picker already open from the `zhou` click above.
        pickLocation(a, null, "亚洲");
        click(a, R.id.ok);
        assertEquals("请选择国家", toast());
        click(a, R.id.guo);
        pickLocation(a, null, "日本");
        click(a, R.id.ok);
        assertEquals("请选择身份", toast());
        // Every attempt above failed validation, so no identity row may have been created.
        assertTrue(server.store.identities.isEmpty());
    }

    @Test
    public void j30_unreadableAreaListShowsNoData() {
        login();
        Activity a = Robolectric.buildActivity(MyIdentityActivity.class).setup().get();
        try {
            for (Object reply : new Object[]{null, "<html>", Store.row("status", 0, "msg", "出错了")}) {//空的，不是json对象的，没有列表的
                // Each round replaces the `getArea_detal` reply with one unusable body. The picker
                // must then show its no-data view, and both an empty search and a text search must
                // leave the list empty.
                server.api("getArea_detal", r -> reply);
                click(a, R.id.zhou);
                Activity p = opened(a, IdentityLocationActivity.class);
                // Pops this round's start-for-result record from the shadow's queue, so it is gone
                // before the next round clicks again.
                shadowOf(a).getNextStartedActivityForResult();
                waitFor(() -> p.findViewById(R.id.nodata_txt).getVisibility() == View.VISIBLE);
                EditText s = p.findViewById(R.id.search_edit);
                s.onEditorAction(EditorInfo.IME_ACTION_SEARCH);//空的搜索
                s.setText("欧");
                s.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                assertEquals(0, ((RecyclerView) p.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
            }
        } finally {
            // The `finally` block also runs after a failed assertion, so the replaced reply never
            // outlives this test.
            server.stop();//下一个测试重起服务器，getArea_detal 回到原样
        }
    }

    @Test
    public void j31_addressesListAddAndEdit() {
        login();
        ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
        Activity list = c.get();
        // The address list starts empty, so the no-data view must be visible before anything is
        // added.
        waitFor(() -> list.findViewById(R.id.nodata_txt).getVisibility() == View.VISIBLE);
        click(list, R.id.btn_right);
        // The intent returned by `started` is passed to `buildActivity`, so the add screen sees
        // exactly the extras the list sent.
        Activity add = Robolectric.buildActivity(AddAddressActivity.class, started(list, AddAddressActivity.class)).setup().get();
        type(add, R.id.name, "张三");
        type(add, R.id.phone, "13911112222");
        click(add, R.id.province);
        pickLocation(add, null, "广东省");
        click(add, R.id.city);
        pickLocation(add, null, "深圳市");
        click(add, R.id.county);
        pickLocation(add, null, "南山区");
        type(add, R.id.address, "科技园1号");
        ((CheckBox) add.findViewById(R.id.is_default)).setChecked(true);
        click(add, R.id.save);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        Map<String, Object> row = server.store.addresses.get(0);
        // Expected order: the province, city and county ids the stub server stored for the three
        // picks, then `1` for the checked default box.
        assertEquals("440000 440300 440305 1", row.get("province_id") + " " + row.get("city_id") + " " + row.get("county_id") + " " + row.get("is_default"));

        c.pause().resume();//回到列表时刷新
        RecyclerView rv = list.findViewById(R.id.address_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // `item` returns the row view at the given adapter position; its child views are checked
        // below.
        View v = item(rv, 0);
        assertEquals("张三 13911112222", text(v, R.id.name));
        assertEquals("广东省深圳市南山区科技园1号", text(v, R.id.address_txt));
        // The `moren` badge shows because the address was saved as default.
        assertEquals(View.VISIBLE, v.findViewById(R.id.moren).getVisibility());
        v.findViewById(R.id.edit).performClick();
        Activity edit = Robolectric.buildActivity(AddAddressActivity.class, started(list, AddAddressActivity.class)).setup().get();
        assertEquals("张三", text(edit, R.id.name));
        // Opening from the edit button must pre-fill all three location fields from the saved row.
        assertEquals(List.of("广东省", "深圳市", "南山区"), List.of(text(edit, R.id.province), text(edit, R.id.city), text(edit, R.id.county)));
        click(edit, R.id.county);
        pickLocation(edit, null, "福田区");
        assertEquals(List.of("广东省", "深圳市", "福田区"), List.of(text(edit, R.id.province), text(edit, R.id.city), text(edit, R.id.county)));
        type(edit, R.id.address, "科技园2号");
        ((CheckBox) edit.findViewById(R.id.is_default)).setChecked(false);
        click(edit, R.id.save);
        waitFor(edit::isFinishing);
        // `row` is the same map the server stored earlier, so these values show the edit updated
        // it in place. The size check below shows no second row was added.
        assertEquals("440304 科技园2号 0", row.get("county_id") + " " + row.get("address") + " " + row.get("is_default"));
        assertEquals(1, server.store.addresses.size());
    }

    @Test
    public void j31_addAddressChecks() {
        login();
        Activity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        click(a, R.id.city);
        assertEquals("请先选择省份", toast());
        click(a, R.id.county);
        assertEquals("请先选择城市", toast());
        // Each step types the name and phone, then saves; the toast reports the first missing or
        // invalid field. The short phone number `123` is rejected as malformed.
        String[][] steps = {{"", "", "请填写收货人"}, {"张三", "", "请填写手机号"}, {"张三", "123", "手机号不正确"},
                {"张三", "13911112222", "请选择省份"}};
        for (String[] s : steps) {
            type(a, R.id.name, s[0]);
            type(a, R.id.phone, s[1]);
            click(a, R.id.save);
            assertEquals(s[2], toast());
        }
        // Each pick fills one more level and moves the failing check one field further, ending at
        // the missing street address.
        String[][] picks = {{"" + R.id.province, "北京市", "请选择城市"}, {"" + R.id.city, "北京市", "请选择区县"},
                {"" + R.id.county, "海淀区", "请填写详细地址"}};
        for (String[] s : picks) {
            click(a, Integer.parseInt(s[0]));
            pickLocation(a, null, s[1]);
            click(a, R.id.save);
            assertEquals(s[2], toast());
        }
        assertTrue(server.store.addresses.isEmpty());
    }

    @Test
    public void j31_anAddressSentWithoutTheDefaultFlagIsListedAsNotDefault() {
        login();
        // The stubbed row has no `is_default` key at all; the list must treat the address as not
        // default and hide the badge.
        server.api("addressList", r -> r.ok(List.of(Map.of("id", "7", "name", "张三", "mobile", "13911112222", "address", "科技园1号"))));
        try {
            Activity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
            RecyclerView rv = list.findViewById(R.id.address_list);
            waitFor(() -> rv.getAdapter().getItemCount() == 1);
            View v = item(rv, 0);
            assertEquals("科技园1号", text(v, R.id.address_txt));
            assertEquals(View.GONE, v.findViewById(R.id.moren).getVisibility());
        } finally {
            server.stop();//下一个测试重起服务器，addressList 回到原样
        }
    }

    @Test
    public void j32_systemSettingsClearCacheFeedbackAndLogOut() throws Exception {
        login();
        Activity a = Robolectric.buildActivity(My_SysManagerActivity.class).setup().get();
        for (File dir : new File[]{a.getCacheDir(), a.getExternalCacheDir()}) {
            File[] files = dir == null ? null : dir.listFiles();
            // Deletes every plain file directly in the internal and external cache dirs, asserting
            // each deletion succeeded; subdirectories are left alone. This way the first clear
            // finds nothing and reports the "already optimal" toast.
            for (int i = 0; files != null && i < files.length; i++) assertTrue(files[i].isDirectory() || files[i].delete());
        }
        click(a, R.id.clear);
        assertEquals("已经是最佳状态", toast());
        File cached = new File(a.getCacheDir(), "x.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is the expected amount: 2048 / 1024 = 2.00, which matches the `2.00KB已清除`
            // toast below.
            out.write(new byte[2048]);
        }
        click(a, R.id.clear);
        // Advances the main looper clock by 300 ms so work posted by the clear runs before the
        // toast and the file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("2.00KB已清除", toast());
        assertFalse(cached.exists());

        click(a, R.id.suggest_ll);
        Activity f = Robolectric.buildActivity(FeedbackActivity.class, started(a, FeedbackActivity.class)).setup().get();
        // Submitting with empty content must only toast and must not finish the feedback screen.
        click(f, R.id.btn_submit_feedback);
        assertEquals("请填写问题", toast());
        type(f, R.id.content, "希望增加接机服务");
        click(f, R.id.btn_submit_feedback);
        assertEquals("提交成功", toast());
        assertTrue(f.isFinishing());

        click(a, R.id.close_ll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(a, LoginActivity.class);
        assertEquals("", SpUtils.getInstance(a).getToken());
        assertTrue(a.isFinishing());
    }

    @Test
    public void j33_noticeSettingsScreen() {
        // No login is done first; this screen needs none to show its title and close on the back
        // button.
        Activity a = Robolectric.buildActivity(NoticeBindActivity.class).setup().get();
        assertEquals("通知设置", text(a, R.id.nav_title));
        click(a, R.id.btn_left);
        assertTrue(a.isFinishing());
    }
}
