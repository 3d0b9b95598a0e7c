/*
 * Shows a short toast with the Application stored by Utils, so Utils.init must run first.
 */
package com.telvirex.library.utils;

import android.widget.Toast;

/**
 * 吐司工具
 */
public class ToastUtils {

    /**
     * 短时间显示（在主线程调用）
     */
    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
