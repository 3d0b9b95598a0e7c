/*
 * Shared helpers for hiding the keyboard, size-limited JPEG compression, writing and deleting the
 * compressed files, dp conversion, dates, screen size and mobile-number checks. compressImage and
 * compressPic both feed compress. getShowFile writes the output under the external "showimg"
 * folder, which deleteFiles empties.
 */
package com.telnonix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telvirex.library.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用方法
 */
public class CommonMethod {

    /**
     * 关闭软键盘
     */
    public static void closeInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token to hide the keyboard
        // from.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 压缩图片：JPEG，质量逐步降低直到不超过500K
     */
    public static ByteArrayOutputStream compressImage(Bitmap image) {
        return compress(image, 500);
    }

    /**
     * 压缩本地图片：先按最长边1280采样读取（ImageUtil.getBitmap），再按质量压缩到不超过size(K)
     *
     * @param path 图片路径
     * @param size 目标大小，单位K
     */
    public static ByteArrayOutputStream compressPic(String path, int size) {
        return compress(ImageUtil.getBitmap(path), size);
    }

    //JPEG质量从90开始每次降10（最低20），直到不超过size(K)；图片读取失败时为空
    private static ByteArrayOutputStream compress(Bitmap image, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image == null) {
            return baos;
        }
        int options = 90;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Each pass re-encodes the original bitmap. With size 500 it tries quality 90, 80 and so
        // on, stopping at the first output that fits, or keeps the quality-20 output even if it is
        // larger. KB is floored, so up to 1023 bytes over the limit still counts as fitting.
        while (baos.size() / 1024 > size && options > 20) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos;
    }

    /**
     * 把压缩后的图片写成文件（用来显示和上传），i 是序号
     */
    public static File getShowFile(Context context, ByteArrayOutputStream baos, int i) {
        // The millisecond timestamp plus index i keeps names distinct within one batch.
        File file = new File(context.getExternalFilesDir("showimg"), "img_" + System.currentTimeMillis() + "_" + i + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.close();
        } catch (IOException e) {
            L.e("保存图片失败" + e.toString());
        }
        return file;
    }

    /**
     * 删除getShowFile写出的所有图片
     */
    public static void deleteFiles() {
        // Deletes only the entries directly inside "showimg".
        for (File f : Utils.getApp().getExternalFilesDir("showimg").listFiles()) {
            f.delete();
        }
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. 60dp at density 3.0 gives 180.5, which becomes
        // 180px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 时间戳（毫秒）按格式转成字符串
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 屏幕宽高（px）：[0]宽，[1]高
     */
    public static int[] getScreenSize() {
        // Uses system resources, so no Context is needed.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 明天的日期 yyyy-MM-dd
     */
    public static String getTomoData() {
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year, so the last day of a month gives the first day of the
        // next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 是否是手机号：1开头，第二位3-9，共11位
     */
    public static boolean isMobileNO(String mobiles) {
        // matches must cover the whole string, so a 10- or 12-digit string, or a second digit of
        // 0-2, fails.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
