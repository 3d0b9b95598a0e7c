/*
 * Static logging helpers that send messages to Android's Log under the shared LOG_TAG and do
 * nothing while the mutable IsShowLog flag is false; e() also splits long text into numbered
 * chunks of at most MAX_CONTENT_LENGTH characters.
 */
package com.telnonix.utils;

import android.util.Log;

public class L {

    /**
     * 是否需要打印日志，可以在application的onCreate函数里面初始化
     */
    public static boolean IsShowLog = true;

    public static String LOG_TAG = "yanglu";
    //e() 分段输出时每段的最大长度
    public static final int MAX_CONTENT_LENGTH = 2000;
   
    
    private L() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

   
    public static void i(String msg) {
        if (IsShowLog){
            Log.i(LOG_TAG, msg);
        }
    }

  
    public static void d(String msg) {
        if (IsShowLog){
            Log.d(LOG_TAG, msg);
        }
    }

   
    public static void e(String msg) {
        String message = msg;
        if (!IsShowLog)
            return;
        String info = "";
        int allLength = msg.length();
        int start, end, k;
        start = 0;
        end = MAX_CONTENT_LENGTH;
        // Each pass logs one slice under a tag such as LOG_TAG + k + "段:"; a 4500-character
        // message becomes chunk 0 (0–2000), chunk 1 (2000–4000) and chunk 2 (4000–4500). At most
        // 100 chunks are written, so text past 200000 characters is not logged.
        for (k = 0; k < 100; k++) {
            if (allLength > end) {
                info = message.substring(start, end);
                Log.e(LOG_TAG + k + "段:", info);
                start = end;
                end = end + MAX_CONTENT_LENGTH;
            } else {
                info = message.substring(start, allLength);
                Log.e(LOG_TAG + k + "段:", info);
                break;
            }
        }
    }

    public static void v(String msg) {
        if (IsShowLog)
            Log.v(LOG_TAG, msg);
    }


}
