/*
 * Exercises the OkHttpUtils client against the local stub server with four cases: a form post that
 * needs the saved login, a file download, a multi-file upload, and three failing requests. Each
 * request gets a Got recorder as its listener. The test waits until Got.done() is true, then
 * checks the recorder and the server's store. Got asserts inside every callback that it is on the
 * main looper, so a callback delivered on a worker thread fails right there.
 */
package cn.fennotix.hanfeng;

import android.os.Looper;

import com.telnonix.network.BaseListener;
import com.telnonix.network.DownLoadListener;
import com.telnonix.network.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.fennotix.hanfeng.utils.UrlManager;
import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//OkHttpUtils：表单post、下载、多文件上传到127.0.0.1的桩服务器，回调都在主线程；失败走onFailure
public class NetworkTest extends ServerTestBase {

    /** Records what reaches a listener, checking each callback runs on the main thread. */
    private static class Got implements BaseListener, DownLoadListener {
        /**
         * done() turns true once either one is non-null; failuresReachOnFailure also checks that
         * response stays null whenever failure is set.
         */
        String response, failure;
        /**
         * Every percentage onProgress reports, in arrival order; the download test reads only the
         * last one.
         */
        final List<Integer> progress = new ArrayList<>();

        /**
         * A worker thread's looper is a different object or null, so the assertion fails inside
         * the callback itself.
         */
        private void main() {
            assertTrue("callback off the main thread", Looper.myLooper() == Looper.getMainLooper());
        }

        public void onResponse(String r) { main(); response = r; }

        public void onFailure(String e) { main(); failure = e; }

        public void onProgress(int p) { main(); progress.add(p); }

        /**
         * The condition handed to waitFor: true once any terminal callback has landed, whichever
         * it was.
         */
        boolean done() { return response != null || failure != null; }
    }

    /**
     * Scratch files go in the application's cache directory, which the download and upload tests
     * write into.
     */
    private File tmp(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Test
    public void postSendsFieldsAndTheSavedTokenAndAnswersOnTheMainThread() throws Exception {
        // Login comes first so the client has a token to send; the inline note says the server
        // identifies the user only through it.
        login();
        Map<String, Object> me = demoUser();
        Map<String, String> p = new HashMap<>();
        p.put("mobile", "13900139000");
        p.put("type", "1");
        Got got = new Got();
        OkHttpUtils.getInstance().post(UrlManager.getInstance().changeInfo(), p, got);//需要token才认得出用户
        waitFor(got::done);
        assertEquals(1, new JSONObject(got.response).getInt("status"));
        // The demoUser map is read after the post and must already hold the new number, so it is
        // the server's own record.
        assertEquals("13900139000", me.get("mobile"));
    }

    @Test
    public void donwLoadWritesTheServedFileAndReportsProgress() throws Exception {
        File f = tmp("guide.txt");
        Got got = new Got();
        OkHttpUtils.getInstance().donwLoad(f, "http://127.0.0.1:8787/files/att/travel-guide.txt", got);
        waitFor(got::done);
        // On a download the listener's response is the absolute path of the written file, not the
        // body.
        assertEquals(f.getAbsolutePath(), got.response);
        // The store key is the URL path after /files/; the bytes must match exactly.
        assertArrayEquals(server.store.files.get("att/travel-guide.txt"), Files.readAllBytes(f.toPath()));
        // Only the final progress report is checked, and it must be 100.
        assertEquals(Integer.valueOf(100), got.progress.get(got.progress.size() - 1));
    }

    @Test
    public void uploadMoreImgSendsFieldsAndEveryFileUnderItsKey() throws Exception {
        Map<String, Object> u = login();
        // Seeds order 900 owned by the logged-in user, so the id field of the upload names an
        // order that belongs to this user.
        server.store.orders.add(Store.row("id", "900", "user_id", u.get("userid"), "order_sn", "HF900", "status", "1"));
        File a = tmp("a.jpg"), b = tmp("b.png");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5});
        Map<String, File[]> files = new HashMap<>();
        // Both files go under one key ending in []; the server is expected to create one proof row
        // per file.
        files.put("president_picture[]", new File[]{a, b});
        Got got = new Got();
        OkHttpUtils.UploadMoreImg(UrlManager.getInstance().loadPresidengPic(), Collections.singletonMap("id", "900"), files, got);
        waitFor(got::done);
        assertEquals(got.response, 1, new JSONObject(got.response).getInt("status"));
        List<Map<String, Object>> proofs = server.store.list("proofs");
        assertEquals(2, proofs.size());
        for (int i = 0; i < 2; i++) {
            String url = (String) proofs.get(i).get("url");
            byte[] sent = Files.readAllBytes((i == 0 ? a : b).toPath());
            // The proof URL is cut seven characters past "/files/" to get the store key. The
            // stored bytes must equal the local file in the same position, so upload order is
            // kept.
            assertArrayEquals(sent, server.store.files.get(url.substring(url.indexOf("/files/") + 7)));
        }
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        Got post = new Got(), down = new Got(), up = new Got();
        // An unknown path on the live stub server gives a 404, reported as the text "http 404".
        OkHttpUtils.getInstance().post("http://127.0.0.1:8787/api/noSuchThing", new HashMap<>(), post);//404
        File f = tmp("none.txt");
        // Downloading a file the store does not have must give the same 404 text and leave no file
        // on disk.
        OkHttpUtils.getInstance().donwLoad(f, "http://127.0.0.1:8787/files/att/none.txt", down);
        // Port 1 has no listener, so this upload fails at connection time; its message is only
        // checked to be non-empty.
        OkHttpUtils.UploadMoreImg("http://127.0.0.1:1/api/x", Collections.singletonMap("id", "1"), new HashMap<>(), up);//没有服务器在听
        // The three requests run concurrently; the wait ends only when every recorder has a
        // result.
        waitFor(() -> post.done() && down.done() && up.done());
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(post.response, down.response, up.response));
        assertEquals("http 404", post.failure);
        assertEquals("http 404", down.failure);
        assertFalse(f.exists());
        assertTrue(up.failure.length() > 0);
    }
}
