/*
 * Makes a thumbnail whose long side is at most size px. A power-of-two sampled decode gets close,
 * then an exact proportional scale finishes the job.
 */
package com.telnonix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缩略图
 */
public class ImageUtils {

    /**
     * 读取本地图片的缩略图，按比例缩放到最长边不超过size(px)
     */
    public static Bitmap loadImgThumbnail(String filePath, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int inSampleSize = 1;
        // Keeps doubling while half the decoded long side would still be at least size, so the
        // decode never falls below size. For 4000 with size 300, samples 2, 4 and 8 are taken and
        // 16 would give 250, so the decode is 500 px.
        while (longSide / (inSampleSize * 2) >= size) {
            inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= size && h <= size) {
            return bitmap;
        }
        // Continuing the example, the scale is 300/500 = 0.6. Both sides use the same factor and
        // are kept at least 1 px.
        float scale = Math.min(size * 1f / w, size * 1f / h);
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        // createScaledBitmap can return its input, so only a separate intermediate bitmap is
        // recycled.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }
}
