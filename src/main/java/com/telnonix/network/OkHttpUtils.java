/*
 * Wraps one shared OkHttpClient for form posts, multipart image uploads and file downloads. Every
 * request carries a token header read from SpUtils at send time, so a newly saved token applies to
 * the next call. OkHttp runs the calls on its own threads, and listener calls are posted through a
 * main-looper Handler so callers may touch views in them. The one exception is donwLoad's
 * file-null failure, which runs on the caller's thread. Failures reach listeners as the exception
 * message, "http " plus the status code, or "file is null".
 */
package com.telnonix.network;

import android.os.Handler;
import android.os.Looper;

import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telvirex.library.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求：表单post、多文件上传、文件下载
 * 每个请求都带header token，回调都在主线程
 */
public class OkHttpUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpUtils mInstance;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient;

    private OkHttpUtils() {
        // Request bodies such as uploads get 60 seconds to write, responses 30 seconds to read,
        // and connecting 15 seconds.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    //本地保存的token
    private static String getToken() {
        return SpUtils.getInstance(Utils.getApp()).getToken();
    }

    /**
     * 表单post
     */
    public void post(String url, Map<String, String> params, final BaseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty string rather than leaving the field out.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder()
                .url(url)
                .header("token", getToken())
                .post(builder.build())
                .build();
        L.i("post:" + url);
        mClient.newCall(request).enqueue(textCallback(listener));
    }

    //把服务器返回的内容（或失败原因）交给listener，在主线程
    private static Callback textCallback(final BaseListener listener) {
        // Shared by post and UploadMoreImg, so both report results the same way.
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a missing message into the text "null" rather than
                        // passing null on.
                        listener.onFailure(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                // The body is read here, on OkHttp's thread, because string() does network I/O and
                // closes the body. Only the finished text crosses to the main thread.
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onResponse(body);
                        } else {
                            // For a non-2xx reply the body is discarded and the listener only sees
                            // the code, for example "http 404".
                            listener.onFailure("http " + code);
                        }
                    }
                });
            }
        };
    }

    /**
     * 下载文件：把url的内容写入file，报告进度，成功时onResponse返回文件路径
     */
    public void donwLoad(final File file, String url, final DownLoadListener listener) {
        if (file == null) {
            // This failure is reported directly on the calling thread, before any request is made.
            listener.onFailure("file is null");
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .header("token", getToken())
                .get()
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    final int code = response.code();
                    // Closed here because the early return skips the finally block below.
                    response.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("http " + code);
                        }
                    });
                    return;
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    // contentLength is -1 when the server sends no length. In that case no
                    // progress is reported and only the final onResponse arrives.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    is = body.byteStream();
                    // FileOutputStream truncates an existing file, so an earlier download at the
                    // same path is replaced.
                    os = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // This is the integer percent of bytes so far. With total 20000 and
                            // reads that fill the 8192-byte buffer, it gives 40, then 81, then
                            // 100. A value is posted only when it changes, so at most 101 progress
                            // calls reach the main thread.
                            final int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    os.flush();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(file.getAbsolutePath());
                        }
                    });
                } catch (final IOException e) {
                    // A partly written file is removed so it is not mistaken for a finished
                    // download.
                    file.delete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    try {
                        if (os != null) os.close();
                    } catch (IOException ignored) {
                    }
                    // Closing the response also releases the input stream and connection, on
                    // success and on failure.
                    response.close();
                }
            }
        });
    }

    /**
     * 多文件上传（multipart）：params为普通字段，files的每个key下的文件都用这个key上传
     * 例如 "president_picture[]" 下有3张图就上传3个同名字段
     */
    public static void UploadMoreImg(String url, Map<String, String> params, Map<String, File[]> files, final DownLoadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (Map.Entry<String, File[]> entry : files.entrySet()) {
            for (File f : entry.getValue()) {
                //跳过没有的图片
                if (f == null) continue;
                // Every part is labeled image/jpeg whatever the file's actual type, and it uses
                // the file's name as the upload filename.
                builder.addFormDataPart(entry.getKey(), f.getName(), RequestBody.create(MediaType.parse("image/jpeg"), f));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .header("token", getToken())
                .post(builder.build())
                .build();
        L.i("upload:" + url);
        // Reuses the shared client and textCallback. Completion and failure are forwarded, but
        // onProgress is never called for uploads.
        getInstance().mClient.newCall(request).enqueue(textCallback(new BaseListener() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }
        }));
    }
}
