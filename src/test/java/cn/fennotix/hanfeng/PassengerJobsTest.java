/*
 * Tests the passenger screens against the stub server: adding a passenger with every field, paging
 * the list, ticking passengers to return them, editing and deleting, and the message for each
 * missing field. Pictures go in as generated one-colour PNGs through album or camera result
 * intents. The server's copy is decoded again and its size compared, which shows each picture
 * reached its own field. Dialogs are answered through Robolectric shadows, and the main looper is
 * idled after a choice so posted work runs before the next check.
 */
package cn.fennotix.hanfeng;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.fennotix.hanfeng.activity.AddPassengerActivity;
import cn.fennotix.hanfeng.activity.PassengerListActivity;
import cn.fennotix.hanfeng.bean.PassengerListBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//乘机人：J13 列表、分页、添加、编辑、选择；J14 新增/编辑/删除乘机人（图片、身份、日期、证件识别）
public class PassengerJobsTest extends ServerTestBase {

    /** A w x h PNG of one colour, as a camera or the album would give it. */
    static byte[] png(int w, int h, int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha, so rgb is given without an alpha byte.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the picture decodes back to exactly w by h.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The picture the server serves at url, decoded: {width, height}. */
    static int[] served(String url) throws Exception {
        // Fetches over HTTP and decodes. Only the size is returned, which tells the test pictures
        // apart because their sizes differ.
        try (InputStream in = new URL(url).openStream()) {
            BufferedImage img = ImageIO.read(in);
            return new int[]{img.getWidth(), img.getHeight()};
        }
    }

    /** Picks a date in the TimePickerDialog just opened. */
    static void date(int y, int m, int d) {
        // m is a calendar month from 1 to 12, but updateDate takes it zero-based, so m - 1 turns
        // January into 0.
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dlg.updateDate(y, m - 1, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener's work finish before the field's text is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j14_addPassengerWithEveryFieldAndPicturesFromAlbumAndCamera() throws Exception {
        login();
        // Camera permission is granted first so choosing the camera leads straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddPassengerActivity a = Robolectric.buildActivity(AddPassengerActivity.class).setup().get();
        type(a, R.id.C_name, "李雷");
        type(a, R.id.surname, "LI");
        type(a, R.id.E_name, "LEI");
        click(a, R.id.birthday);
        date(2000, 1, 5);
        // Month and day are shown without zero padding, and the server stores the same text.
        assertEquals("2000-1-5", text(a, R.id.birthday));
        click(a, R.id.w);
        ((Spinner) a.findViewById(R.id.card_type)).setSelection(1);//护照
        type(a, R.id.card_num, "E1234");

        click(a, R.id.card_camera);
        dialogTap("相册");
        File pic = new File(a.getCacheDir(), "album.png");
        // The file is written before the result is delivered so the activity can read it through
        // the file URI.
        Files.write(pic.toPath(), png(40, 30, 0xff0000));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));

        click(a, R.id.passport_camera);
        dialogTap("拍照");
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the activity reads the photo back from the output
        // URI it passed; a stream is registered under that URI.
        shadowOf(a.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(png(20, 50, 0x0000ff)));//相机写的照片
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        click(a, R.id.youxiao_day);
        date(2030, 6, 1);
        click(a, R.id.identity);
        dialogTap("访问学者");
        assertEquals("访问学者", text(a, R.id.identity));
        type(a, R.id.phone, "13900000001");
        type(a, R.id.email, "lei@qq.com");
        ((Switch) a.findViewById(R.id.self_btn)).setChecked(true);
        click(a, R.id.ok);
        waitForToast("添加成功");
        assertTrue(a.isFinishing());

        assertEquals(1, server.store.passengers.size());
        Map<String, Object> p = server.store.passengers.get(0);
        // Sex 2 follows the w choice, is_self 1 the switch, and identity_id 3 the identity picked
        // in the dialog.
        assertEquals(List.of("1", "李雷", "LI", "LEI", "2000-1-5", "2", "护照", "E1234", "2030-6-1", "13900000001", "lei@qq.com", "1", "3"),
                List.of(p.get("user_id"), p.get("username"), p.get("surname"), p.get("given_name"), p.get("birthday"), p.get("sex"), p.get("type"),
                        p.get("paper_no"), p.get("end_date"), p.get("phone"), p.get("email"), p.get("is_self"), p.get("identity_id")));
        // The 40 by 30 album picture went to photo and the 20 by 50 camera picture to
        // passport_picture.
        assertEquals(List.of(40, 30), List.of(served((String) p.get("photo"))[0], served((String) p.get("photo"))[1]));
        assertEquals(List.of(20, 50), List.of(served((String) p.get("passport_picture"))[0], served((String) p.get("passport_picture"))[1]));
    }

    @Test
    public void j13_passengerListPagesAndOpensAddAndEdit() {
        login();
        // Phones are built from 1000 + i, so the first passenger's phone ends in 1001.
        for (int i = 1; i <= 31; i++) passenger("乘客" + i, "0", "1390000" + (1000 + i));
        PassengerListActivity a = Robolectric.buildActivity(PassengerListActivity.class,
                new Intent().putExtra("ischeck", false)).setup().get();
        RecyclerView list = a.findViewById(R.id.passger_list);
        waitFor(() -> list.getAdapter().getItemCount() == 30);//每页30个
        assertEquals("乘机信息", text(a, R.id.nav_title));
        // With ischeck false the complete button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.complete).getVisibility());
        // A scroll far larger than the list reaches the end and triggers the next page.
        list.scrollBy(0, 100000);//滑到底：下一页
        waitFor(() -> list.getAdapter().getItemCount() == 31);
        list.scrollBy(0, 100000);
        waitForToast("没有更多了");
        assertEquals(31, list.getAdapter().getItemCount());

        click(a, R.id.btn_right);//添加
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddPassengerActivity.class.getName(), add.getComponent().getClassName());
        // Adding passes no editbean; editing passes the row's bean.
        assertEquals(null, add.getSerializableExtra("editbean"));
        list.scrollToPosition(0);
        ((View) texts(list, "乘客1 LI/MEI").get(0).getParent().getParent().getParent()).findViewById(R.id.edit).performClick();
        PassengerListBean.DataBean bean = (PassengerListBean.DataBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("editbean");
        // The bean carries the first stored passenger's id, name and phone.
        assertEquals(List.of(server.store.passengers.get(0).get("id"), "乘客1", "13900001001"), List.of(bean.getId(), bean.getUsername(), bean.getPhone()));
    }

    /** The names of the rows ticked on screen. */
    static List<String> ticked(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            // Keeps the part of the name text before the first space.
            if (((CheckBox) row.findViewById(R.id.checkbox)).isChecked()) out.add(text(row, R.id.name).split(" ")[0]);
        }
        return out;
    }

    @Test
    public void j13_thePassengersTickedOnScreenAreTheOnesReturned() {
        login();
        passenger("周03", "0", "13900000003");
        passenger("周04", "0", "13900000004");
        ActivityController<PassengerListActivity> c = Robolectric.buildActivity(PassengerListActivity.class,
                new Intent().putExtra("ischeck", true)).setup();
        RecyclerView list = c.get().findViewById(R.id.passger_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        item(list, 0).findViewById(R.id.checkbox).performClick();//勾选框本身
        item(list, 1).findViewById(R.id.check_ll).performClick();//整行
        // Ticking the checkbox itself and tapping the whole row both work.
        assertEquals(2, ticked(list).size());
        item(list, 0).findViewById(R.id.edit).performClick();//编辑一个再回来：重新载入
        started(c.get(), AddPassengerActivity.class);
        c.pause().resume();
        // Resuming after an edit reloads the list, and every earlier tick is cleared.
        waitFor(() -> ticked(list).isEmpty());
        item(list, 1).findViewById(R.id.checkbox).performClick();
        List<String> shown = ticked(list);
        click(c.get(), R.id.complete);
        Intent back = shadowOf(c.get()).getResultIntent();
        List<String> returned = new ArrayList<>();
        // The result holds one bundle per ticked passenger under bundle0, bundle1 and so on; the
        // loop stops at the first missing index.
        for (int b = 0; back.hasExtra("bundle" + b); b++) returned.add(back.getBundleExtra("bundle" + b).getString("name").split(" ")[0]);
        assertEquals(1, shown.size());
        assertEquals(shown, returned);
    }

    /** The album flow for the card (1) or passport (2) picture: a w x h PNG file picked. */
    void album(AddPassengerActivity a, int which, int w, int h) throws Exception {
        // which 1 picks the card picture view, and any other value the passport one.
        click(a, which == 1 ? R.id.card_camera : R.id.passport_camera);
        dialogTap("相册");
        // Each kind gets its own file, so both pictures can exist at once.
        File pic = new File(a.getCacheDir(), "album" + which + ".png");
        Files.write(pic.toPath(), png(w, h, 0xff0000));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
    }

    @Test
    public void j14_editShowsSavedValuesSavesChangedCardTypeAndExpiryThenDeletes() throws Exception {
        login();
        Map<String, Object> p = passenger("李雷", "1", "13900000001");
        // Pictures are saved straight into the store so the edit screen has server images to load.
        p.put("photo", server.store.saveUpload(demoUser(), "photo", "c.png", png(40, 30, 0xff0000)));
        p.put("passport_picture", server.store.saveUpload(demoUser(), "passport_picture", "p.png", png(20, 50, 0xff)));
        ActivityController<PassengerListActivity> lc = Robolectric.buildActivity(PassengerListActivity.class, new Intent()).setup();
        RecyclerView list = lc.get().findViewById(R.id.passger_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        AddPassengerActivity a = edit(lc.get());
        // The edit screen must fill every field from the saved row, including the spinner's
        // selected label.
        assertEquals(List.of("李雷", "LI", "LEI", "2000-1-5", "护照", "E1234", "2030-1-1", "留学生", "13900000001", "13900000001@qq.com"),
                List.of(text(a, R.id.C_name), text(a, R.id.surname), text(a, R.id.E_name), text(a, R.id.birthday),
                        ((Spinner) a.findViewById(R.id.card_type)).getSelectedItem(), text(a, R.id.card_num), text(a, R.id.youxiao_day),
                        text(a, R.id.identity), text(a, R.id.phone), text(a, R.id.email)));
        assertTrue(((Switch) a.findViewById(R.id.self_btn)).isChecked());
        waitFor(() -> ((ImageView) a.findViewById(R.id.card_camera)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.passport_camera)).getDrawable() != null);//服务器上的两张图片
        ((Spinner) a.findViewById(R.id.card_type)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.youxiao_day);
        date(2031, 2, 3);
        album(a, 1, 60, 10);
        click(a, R.id.ok);
        waitForToast("编辑成功");
        // p is read after the save and holds the changed values, so it is the store's own row.
        assertEquals(List.of("港澳通行证", "2031-2-3", "李雷"), List.of(p.get("type"), p.get("end_date"), p.get("username")));
        // The new 60-wide album picture replaced photo, while passport_picture keeps its 20-wide
        // original.
        assertEquals(60, served((String) p.get("photo"))[0]);
        assertEquals(20, served((String) p.get("passport_picture"))[0]);

        lc.pause().resume();
        // A list row shows type and number joined by a colon, so the wait ends when the new type
        // appears.
        waitFor(() -> !texts(list, "港澳通行证:E1234").isEmpty());
        AddPassengerActivity d = edit(lc.get());
        click(d, R.id.delete_ll);
        // Deleting asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertTrue(d.isFinishing());
        assertEquals(0, server.store.passengers.size());
        lc.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Clicks the edit button of the row with the fixed test name and builds the started intent
     * into a running edit screen.
     */
    AddPassengerActivity edit(PassengerListActivity l) {
        ((View) texts(l.findViewById(R.id.passger_list), "李雷 LI/LEI").get(0).getParent().getParent().getParent()).findViewById(R.id.edit).performClick();
        return Robolectric.buildActivity(AddPassengerActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
    }

    @Test
    public void j14_eachMissingFieldIsAnsweredAndOcrSaysItRecognisesNothing() throws Exception {
        login();
        AddPassengerActivity a = Robolectric.buildActivity(AddPassengerActivity.class).setup().get();
        // Each step holds a field id, the value to enter and the toast expected while that field
        // is still missing. Ids 1 and 2 mean the two pictures, and a null value means a click. OK
        // is pressed before each fill, so each press shows the next missing field in order.
        Object[][] steps = {{R.id.C_name, "李雷", "请填写中文名"}, {R.id.surname, "LI", "请填写英文姓"}, {R.id.E_name, "LEI", "请填写英文名"},
                {R.id.birthday, "2000-13-5", "请选择出生日期"}, {R.id.m, null, "请填写性别"}, {R.id.card_num, "E1234", "请填写证件号码"},
                {1, null, "请上传证件图片"}, {2, null, "请上护照图片"}, {R.id.identity, "留学生", "请选择身份"},
                {R.id.phone, "13900000001", "请填写手机号码"}, {R.id.email, "lei@qq.com", "请填写邮箱"}};
        for (Object[] s : steps) {
            click(a, R.id.ok);
            assertEquals(s[2], toast());
            int id = (Integer) s[0];
            if (id == 1 || id == 2) album(a, id, 10, 10);
            else if (id == R.id.identity) {
                click(a, id);
                dialogTap((String) s[1]);
            } else if (s[1] == null) click(a, id);
            else type(a, id, (String) s[1]);
        }
        // Every field is now filled. Month 13 in the birthday gets past the screen's checks but
        // the server refuses it, so nothing is stored.
        click(a, R.id.ok);
        waitForToast("失败:出生日期格式不正确");//服务器的检查
        assertEquals(0, server.store.passengers.size());

        // Each pair is an OCR button id and the content type its camera intent must carry.
        for (String[] ocr : new String[][]{{"" + R.id.getClient, "IDCardFront"}, {"" + R.id.gethz, "passport"}}) {
            click(a, Integer.parseInt(ocr[0]));
            Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(ocr[1], i.getStringExtra(CameraActivity.KEY_CONTENT_TYPE));
            // The OCR camera screen is run for real and reports that it cannot recognise. Its
            // result goes back to the form, which must keep the typed name.
            Activity cam = Robolectric.buildActivity(CameraActivity.class, i).setup().get();
            assertEquals("证件识别不可用", toast());
            shadowOf(a).receiveResult(i, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
            assertEquals("李雷", text(a, R.id.C_name));
        }
    }
}
