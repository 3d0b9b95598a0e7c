package com.telnonix.network;

/**
 * 普通请求的回调，在主线程执行
 */
public interface BaseListener {

    /**
     * 请求成功，返回服务器的内容
     */
    void onResponse(String response);

    /**
     * 请求失败（网络错误或http状态码不是2xx）
     */
    void onFailure(String error);
}
