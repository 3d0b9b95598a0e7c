/*
 * Decodes a local image, halving resolution until its long side is at most 1280 px.
 */
package com.telnonix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取
 */
public class ImageUtil {

    /**
     * 读取本地图片，最长边超过1280时采样缩小；读取失败返回null
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int inSampleSize = 1;
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        // A 4000 px long side gives 4000, then 2000, then 1000, ending at sample size 4.
        while (longSide / inSampleSize > 1280) {
            inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, opts);
    }
}
