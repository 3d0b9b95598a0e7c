/*
 * Holds the Application in a static field set by init; SPUtils and ToastUtils read it as their
 * context, and getApp returns null until init runs.
 */
package com.telvirex.library.utils;

import android.app.Application;

/**
 * 工具库的入口：保存Application，SPUtils、ToastUtils等用它作为context
 */
public class Utils {

    private static Application sApplication;

    /**
     * 在Application的onCreate里调用
     * @param app
     */
    public static void init(Application app) {
        sApplication = app;
    }

    /**
     * 获取Application
     * @return
     */
    public static Application getApp() {
        return sApplication;
    }
}
