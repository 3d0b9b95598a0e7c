/*
 * Converts dp to pixels with the system density, rounding to nearest: 10dp at density 1.5 gives
 * (int) 15.5, which is 15.
 */
package com.telvirex.library.utils;

import android.content.res.Resources;

/**
 * 尺寸转换
 */
public class SizeUtils {

    /**
     * dp转px
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
