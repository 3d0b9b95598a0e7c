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

    private static volatile OkHttpUtils mInstance;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient;

    private OkHttpUtils() {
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
        String token = SpUtils.getInstance(Utils.getApp()).getToken();
        return token == null ? "" : token;
    }

    /**
     * 表单post
     */
    public void post(String url, Map<String, String> params, final BaseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .header("token", getToken())
                .post(builder.build())
                .build();
        L.i("post:" + url);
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
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            listener.onResponse(body);
                        } else {
                            listener.onFailure("http " + code);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载文件：把url的内容写入file，报告进度，成功时onResponse返回文件路径
     */
    public void donwLoad(final File file, String url, final DownLoadListener listener) {
        if (file == null) {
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
                if (!response.isSuccessful() || body == null) {
                    final int code = response.code();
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
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    is = body.byteStream();
                    os = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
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
                    if (lastProgress != 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(100);
                            }
                        });
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(file.getAbsolutePath());
                        }
                    });
                } catch (final IOException e) {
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
        int parts = 0;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                parts++;
            }
        }
        if (files != null) {
            for (Map.Entry<String, File[]> entry : files.entrySet()) {
                if (entry.getValue() == null) continue;
                for (File f : entry.getValue()) {
                    //跳过不存在的文件
                    if (f == null || !f.exists()) continue;
                    builder.addFormDataPart(entry.getKey(), f.getName(),
                            RequestBody.create(MediaType.parse(guessMime(f.getName())), f));
                    parts++;
                }
            }
        }
        //没有任何字段时MultipartBody会报错，补一个空字段
        if (parts == 0) {
            builder.addFormDataPart("", "");
        }
        final RequestBody body = builder.build();
        //写出请求体时报告上传进度
        RequestBody progressBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                final long total = contentLength();
                okio.BufferedSink counting = okio.Okio.buffer(new okio.ForwardingSink(sink) {
                    long sum = 0;
                    int last = -1;

                    @Override
                    public void write(okio.Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sum += byteCount;
                        if (total > 0) {
                            final int progress = (int) (sum * 100 / total);
                            if (progress != last) {
                                last = progress;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
        Request request = new Request.Builder()
                .url(url)
                .header("token", getToken())
                .post(progressBody)
                .build();
        L.i("upload:" + url);
        getInstance().mClient.newCall(request).enqueue(new Callback() {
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
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String result;
                try {
                    result = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            listener.onResponse(result);
                        } else {
                            listener.onFailure("http " + code);
                        }
                    }
                });
            }
        });
    }

    private static String guessMime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }
}
