/*
 * Robolectric tests for the home screen, article lists, customer service page, visa and proof
 * pictures, and downloaded attachments, all against the server that ServerTestBase provides.
 * Picture tests answer MediaStore queries with the Media provider. phonePictures copies server
 * images into files and registers their paths. pick walks the picker screens, ticks grid cells and
 * hands ShowImageActivity's result back to SelectImageActivity. Server replies, image loads and
 * downloads finish asynchronously, so checks wait with waitFor or waitForToast. One test replaces
 * a server endpoint and stops the server so that the next test starts with the original answers.
 */
package cn.fennotix.hanfeng;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnonix.ui.LooperTextView;
import com.telnonix.ui.WebActivity;
import com.telnonix.ui.pickImg.SelectImageActivity;
import com.telnonix.ui.pickImg.ShowImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.fennotix.hanfeng.activity.FilesActivity;
import cn.fennotix.hanfeng.activity.JiPiaoActivity;
import cn.fennotix.hanfeng.activity.KefuActivity;
import cn.fennotix.hanfeng.activity.LoadFileNoPayActivity;
import cn.fennotix.hanfeng.activity.MainActivity;
import cn.fennotix.hanfeng.activity.NewArticleListActivity;
import cn.fennotix.hanfeng.activity.QianZhengActivity;
import cn.fennotix.hanfeng.activity.TransportFormActivity;
import cn.fennotix.hanfeng.activity.TransportTypeActivity;
import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//首页、文章、客服、签证和凭证图片、附件
public class ContentJobsTest extends ServerTestBase {

    /** A MediaStore for the picker: the rows are picture files the test wrote. */
    public static class Media extends ContentProvider {
        /**
         * Static, so inserts through the resolver and later queries share one list whichever
         * provider instance serves them; phonePictures clears it first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its selection or sort, returns every path in insertion order
            // in a single DATA column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the DATA path is kept; the Uri passed in is returned unchanged.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return uri;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Writes the server's pictures (pic/<name>) as phone pictures and adds them to the MediaStore. */
    private void phonePictures(String... names) throws Exception {
        Media.paths.clear();
        // Registers the provider under the authority "media", the one MediaStore URIs use, so the
        // app's picker queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Files go to a DCIM folder in the app's external files directory, each holding the bytes
        // the server keeps under pic/<name>.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        for (String n : names) {
            File f = new File(dir, n);
            Files.write(f.toPath(), server.store.files.get("pic/" + n));
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /** The user picks pictures (by index in "所有图片") in SelectImageActivity and ShowImageActivity, opened from `from`. */
    private Intent pick(Activity from, int... which) {
        // The activity must have just started the picker; its intent carries extras such as max,
        // which callers read from the returned intent.
        Intent selIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), selIntent.getComponent().getClassName());
        Activity sel = Robolectric.buildActivity(SelectImageActivity.class, selIntent).setup().get();
        // Folder row 0 opens the grid screen for a result.
        shadowOf((ListView) sel.findViewById(R.id.lv_folder_select_image)).performItemClick(0);
        Intent showIntent = shadowOf(sel).getNextStartedActivityForResult().intent;
        Activity show = Robolectric.buildActivity(ShowImageActivity.class, showIntent).setup().get();
        GridView gv = show.findViewById(R.id.gv_showimage_act);
        // Ticks cells through item views built fresh from the adapter, not through the laid-out
        // children.
        for (int w : which) gv.getAdapter().getView(w, null, gv).findViewById(R.id.cb_select_item_gv_showwhat).performClick();
        show.findViewById(R.id.tv_right_public_tt).performClick();
        // Delivers ShowImageActivity's result code and intent to SelectImageActivity as the result
        // of the activity it started.
        shadowOf(sel).receiveResult(showIntent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        return selIntent;
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Presses a button of the latest AlertDialog, then runs pending main-looper work so the
     * click's effects can be checked.
     */
    private static void clickDialog(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void j7_homeShowsSlidesTipsAndNewsAndANewsItemOpensItsPage() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView news = main.findViewById(R.id.news_list);
        // Home data loads asynchronously; four news items show that it has arrived.
        waitFor(() -> news.getAdapter().getCount() == 4);
        // The banner's first child is its ViewPager, which must hold three slides.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        ImageView first = (ImageView) slides.getChildAt(0);
        waitFor(() -> first.getDrawable() != null);//Glide 取到了服务器的图片
        TextView tip = (TextView) ((LooperTextView) main.findViewById(R.id.tipBanner)).getChildAt(0);
        assertEquals("出行前请确认护照有效期在六个月以上", tip.getText().toString());
        // After three seconds the tip view shows the second tip.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("国际航班请提前三小时到达机场", tip.getText().toString());

        View item = news.getAdapter().getView(1, null, news);
        assertEquals("英国学生签证材料清单更新", ((TextView) item.findViewById(R.id.title)).getText().toString());
        // Clicking the second news row must open WebActivity with that article's page URL and
        // title, and the page's WebView must then load exactly that URL.
        item.findViewById(R.id.new_ll).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), cls(web));
        assertEquals(server.store.url("/pages/article/2.html"), web.getStringExtra("url"));
        assertEquals("英国学生签证材料清单更新", web.getStringExtra("title"));
        Activity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void j7_homeShowsTheServersMessageWhenItAnswersAnError() {
        login();
        // homeData now answers with a failure carrying this message, which must appear as a toast
        // while the news grid stays empty.
        server.api("homeData", r -> r.fail("首页暂时无法加载"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForToast("首页暂时无法加载");
            assertEquals(0, ((GridView) main.findViewById(R.id.news_list)).getAdapter().getCount());
        } finally {
            server.stop();//下一个测试重起服务器，homeData 回到原样
        }
    }

    @Test
    public void j8_homeShortcutsOpenTheirScreens() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first four shortcuts open their own screens; the other four open the article list
        // with type taken from catids in the same order, so ids, screens and catids must stay
        // aligned.
        int[] ids = {R.id.jipiao, R.id.chat_ll, R.id.qian_ll, R.id.transport_ll, R.id.safe_ll, R.id.study_ll, R.id.device_ll, R.id.translate_ll};
        Class<?>[] screens = {JiPiaoActivity.class, KefuActivity.class, QianZhengActivity.class, TransportTypeActivity.class};
        String[] catids = {"110", "112", "113", "114"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent in = next(main);
            if (i < screens.length) {
                assertEquals(screens[i].getName(), cls(in));
            } else {
                assertEquals(NewArticleListActivity.class.getName(), cls(in));
                assertEquals(catids[i - screens.length], in.getStringExtra("type"));
            }
        }
        // Both transport kinds lead to the same form screen.
        Activity type = Robolectric.buildActivity(TransportTypeActivity.class).setup().get();
        for (int id : new int[]{R.id.sea_transport_ll, R.id.fly_transport_ll}) {
            type.findViewById(id).performClick();
            assertEquals(TransportFormActivity.class.getName(), cls(next(type)));
        }
    }

    @Test
    public void j9_articleListByCategoryRefreshesLoadsMoreShowsNodataAndOpensAnArticle() {
        // Ten rows are added to category 110, which already holds two, so the first page of ten is
        // full and the second page brings the total to twelve.
        for (int n = 1; n <= 10; n++) server.store.list("articles").add(Store.row("id", "" + (300 + n), "catid", "110", "title", "新保险" + n));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewArticleListActivity.class).putExtra("title", "保险").putExtra("type", "110");
        Activity a = Robolectric.buildActivity(NewArticleListActivity.class, in).setup().get();
        ListView list = a.findViewById(R.id.article_list);
        waitFor(() -> rows(list) == 10);//每页10篇
        assertEquals(View.GONE, a.findViewById(R.id.nodata).getVisibility());
        assertEquals("保险", ((TextView) a.findViewById(R.id.nav_title)).getText().toString());
        // The second row on the first page is one of the two rows already in category 110, not an
        // added one.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("游学短期保险", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // The footer is the last adapter position, so getCount() - 1 reaches it.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();//底部"点击加载更多"：第二页接在后面
        waitFor(() -> rows(list) == 12);
        View last = list.getAdapter().getView(list.getHeaderViewsCount() + 11, null, list);
        assertEquals("新保险10", ((TextView) last.findViewById(R.id.title)).getText().toString());
        // With category 110 emptied, the next refresh returns no rows.
        server.store.list("articles").removeIf(r -> "110".equals(r.get("catid")));
        // Down at y 10 and a move to 400 give a header offset of (400 - 10) / 2 = 195 in
        // PullListView, which must reach the header height so that UP starts a refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));//下拉刷新
        }
        // The refresh replaces the list with zero rows and shows the nodata view.
        waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata).getVisibility());

        Intent study = new Intent(RuntimeEnvironment.getApplication(), NewArticleListActivity.class).putExtra("title", "游学").putExtra("type", "112");
        Activity b = Robolectric.buildActivity(NewArticleListActivity.class, study).setup().get();
        ListView list2 = b.findViewById(R.id.article_list);
        // Category 112 holds two articles; clicking the first must open article 21's page with its
        // title.
        waitFor(() -> rows(list2) == 2);
        list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent web = next(b);
        assertEquals(server.store.url("/pages/article/21.html"), web.getStringExtra("url"));
        assertEquals("英国名校夏季游学", web.getStringExtra("title"));
    }

    /** Rows of a list without its header and footer. */
    private static int rows(ListView l) {
        // getCount() includes the list's header and footer views, which are subtracted here.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void j10_customerServiceLoadsThePageTheServerNames() {
        // The server's seed names the page that customer service must load, and the WebView must
        // end on exactly that URL.
        server.store.seed.put("kefu_url", server.store.url("/pages/article/51.html"));
        Activity a = Robolectric.buildActivity(KefuActivity.class).setup().get();
        WebView web = a.findViewById(R.id.mWebview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.store.url("/pages/article/51.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j22_visaPicturesArePickedShownDeletedAndSubmitCloses() throws Exception {
        phonePictures("slide1.png", "slide2.png", "slide3.png");
        Activity a = Robolectric.buildActivity(QianZhengActivity.class).setup().get();
        a.findViewById(R.id.open_img).performClick();
        // The picker opens with a limit of 5; ticking cells 0 and 2 yields two pictures.
        assertEquals(5, pick(a, 0, 2).getIntExtra("max", 0));
        GridView grid = a.findViewById(R.id.gv_img_act);
        // The visa grid then shows those two pictures and an add cell, and the open button is
        // hidden.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);//两张和添加格
        assertEquals(View.GONE, a.findViewById(R.id.open_img).getVisibility());
        // Item 0 is a file path, and that file must have content.
        File copy = new File((String) grid.getAdapter().getItem(0));
        assertTrue(copy.length() > 0);

        grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_item_shaihaowu).performClick();//添加格
        // Two pictures are held, so the limit is 5 - 2 = 3; picking cells 0 and 1 adds only
        // slide2, giving three pictures plus the add cell.
        assertEquals(3, pick(a, 0, 1).getIntExtra("max", 0));//已选的第一张（slide1）不再重复加入
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // Each delete removes one cell; after three deletes the grid hides and the open button
        // returns, and submitting with no pictures still closes the screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_item_del_shaihaowu).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_item_del_shaihaowu).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_item_del_shaihaowu).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.open_img).getVisibility());
        a.findViewById(R.id.commit).performClick();
        assertTrue(a.isFinishing());
    }

    /** The check box of picture i in the picker's grid, as laid out now. */
    private static CheckBox box(GridView gv, int i) {
        // getChildAt counts from the first visible cell, so the index is shifted by
        // getFirstVisiblePosition and the cell must be on screen.
        return gv.getChildAt(i - gv.getFirstVisiblePosition()).findViewById(R.id.cb_select_item_gv_showwhat);
    }

    @Test
    @Config(qualifiers = "h250dp")//矮屏：图片表格只露出不到两行
    public void j22_ticksStayOnTheirPicturesWhileTheGridScrolls() throws Exception {
        String[] names = {"slide1.png", "slide2.png", "slide3.png", "news1.png", "news2.png", "news3.png", "news4.png", "article.png", "question.png"};
        phonePictures(names);
        Activity a = Robolectric.buildActivity(QianZhengActivity.class).setup().get();
        a.findViewById(R.id.open_img).performClick();
        Activity sel = Robolectric.buildActivity(SelectImageActivity.class, next(a)).setup().get();
        shadowOf((ListView) sel.findViewById(R.id.lv_folder_select_image)).performItemClick(0);
        Activity show = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(sel).getNextStartedActivityForResult().intent).setup().get();
        GridView gv = show.findViewById(R.id.gv_showimage_act);
        // Three ticks on the first row and two more after scrolling make five, the limit, so no
        // warning toast may appear.
        for (int i : new int[]{0, 1, 2}) box(gv, i).performClick();
        gv.scrollListBy(112);//下翻一行(格高110dp，间距2dp)
        for (int i : new int[]{6, 7}) box(gv, i).performClick();//共5张，到上限
        gv.scrollListBy(-112);//翻回来：第一行仍是勾着的
        // Cells reused while scrolling must show the ticks of the pictures they now hold.
        for (int i = 0; i < 3; i++) assertTrue(names[i], box(gv, i).isChecked());
        assertNull(toast());
        show.findViewById(R.id.tv_right_public_tt).performClick();
        List<String> got = new ArrayList<>();
        // The result must list the ticked pictures in the order they were ticked: 0, 1, 2, 6, 7.
        for (String p : shadowOf(show).getResultIntent().getStringArrayListExtra("result")) got.add(new File(p).getName());
        assertEquals(List.of(names[0], names[1], names[2], names[6], names[7]), got);
    }

    @Test
    public void j21_proofPicturesAskPermissionThenUploadToTheOrder() throws Exception {
        login();
        // Order 9001 belongs to user 1, the logged-in user, and receives the uploaded proofs.
        server.store.orders.add(Store.row("id", "9001", "user_id", "1", "status", "0"));
        phonePictures("slide1.png", "slide2.png");
        Activity a = Robolectric.buildActivity(LoadFileNoPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadFileNoPayActivity.class).putExtra("id", "9001")).setup().get();
        a.findViewById(R.id.add_img).performClick();//没有权限：先解释
        // The dialog's positive button must request WRITE_EXTERNAL_STORAGE alone.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(321, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});//拒绝且不再询问：去设置
        // This time the positive button opens the app's details page in Settings.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);//回来仍没有权限：再提示
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Once the permission is granted, coming back from Settings goes straight to the picker,
        // here with a limit of 6.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(6, pick(a, 0, 1).getIntExtra("max", 0));
        GridView grid = a.findViewById(R.id.gv_img_act);
        // Two pictures plus the add cell.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // Submitting uploads both pictures and closes the screen; each stored proof must name
        // order 9001 and a non-empty .jpg the server keeps under /files/.
        a.findViewById(R.id.commit).performClick();
        waitFor(a::isFinishing);
        assertEquals("凭证已上传2张，等待客服审核", toast());
        List<Map<String, Object>> proofs = server.store.list("proofs");
        assertEquals(2, proofs.size());
        for (Map<String, Object> p : proofs) {
            assertEquals("9001", p.get("order_id"));
            // Removing the server's /files/ URL prefix leaves the key into server.store.files.
            String path = ((String) p.get("url")).replace(server.store.url("/files/"), "");
            assertTrue(path.endsWith(".jpg") && server.store.files.get(path).length > 0);
        }

        Activity b = Robolectric.buildActivity(LoadFileNoPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadFileNoPayActivity.class).putExtra("id", "9001")).setup().get();
        b.findViewById(R.id.add_img).performClick();//已有权限：直接选图
        assertEquals(SelectImageActivity.class.getName(), cls(next(b)));
        b.findViewById(R.id.commit).performClick();//没选图
        waitForToast("请选择凭证图片");
        assertTrue(!b.isFinishing());
    }

    @Test
    public void j23_attachmentsAreDownloadedListedAndShared() throws Exception {
        // Marks external storage as mounted before the save path is computed from it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        //静态的保存目录在类第一次加载时算出；Robolectric 每个测试的外部存储目录不同，这里按本测试的重算
        FilesActivity.FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hanfeng/file/";
        String json = "[{\"url\":\"/files/att/guide.pdf\",\"name\":\"出行指南\",\"addtime\":\"2024-05-30\"},"//不是http：不下载
                + "{\"url\":\"" + server.store.url("/files/att/travel-guide.txt") + "\",\"name\":\"行前须知\",\"addtime\":\"2024-06-01\"},"
                + "{\"url\":\"" + server.store.url("/files/att/visa-checklist.txt") + "\",\"name\":\"签证清单\",\"addtime\":\"2024-06-02\"}]";
        Activity a = Robolectric.buildActivity(FilesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilesActivity.class).putExtra("files", json)).setup().get();
        // Saved names join the entry's name and addtime in parentheses with the extension of the
        // URL.
        File guide = new File(FilesActivity.FILE_SAVEPATH, "行前须知(2024-06-01).txt");
        File visa = new File(FilesActivity.FILE_SAVEPATH, "签证清单(2024-06-02).txt");
        // Waits until the first download matches the server file's length and the second is
        // non-empty, then compares the second byte for byte.
        waitFor(() -> guide.length() == server.store.files.get("att/travel-guide.txt").length && visa.length() > 0);
        assertArrayEquals(server.store.files.get("att/visa-checklist.txt"), Files.readAllBytes(visa.toPath()));
        RecyclerView list = a.findViewById(R.id.recy_list);
        // All three entries are listed, including the one that was not downloaded.
        assertEquals(3, list.getAdapter().getItemCount());
        item(list, 0).findViewById(R.id.title).performClick();//没下载的：不分享
        assertNull(next(a));
        // Position 2 is the checklist; clicking a downloaded file must open a chooser around an
        // ACTION_SEND whose stream Uri ends with the encoded file name.
        TextView title = item(list, 2).findViewById(R.id.title);
        assertEquals("签证清单(2024-06-02).txt", title.getText().toString());
        title.performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertTrue(uri.toString().endsWith(Uri.encode("签证清单(2024-06-02).txt")));
    }
}
