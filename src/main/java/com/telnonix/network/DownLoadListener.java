/*
 * Callbacks for one upload or download. OkHttpUtils reports failures as exception text, "http "
 * plus a code, or "file is null".
 */
package com.telnonix.network;

/**
 * 上传/下载的回调，在主线程执行
 */
public interface DownLoadListener {

    /**
     * 完成：上传时是服务器返回的内容，下载时是保存文件的路径
     */
    void onResponse(String response);

    void onFailure(String error);

    /**
     * 进度 0-100
     */
    void onProgress(int progress);
}
