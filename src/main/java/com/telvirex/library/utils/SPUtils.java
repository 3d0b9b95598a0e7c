/*
 * Keeps one wrapper per SharedPreferences file name, each opening a private preferences file
 * through the Application held by Utils, with int and float reads and writes. getInstance caches
 * wrappers in a static map under a lock, so concurrent callers share one wrapper per name;
 * Utils.init must run before the first wrapper is made.
 */
package com.telvirex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences工具：每个文件名对应一个实例
 */
public class SPUtils {

    private static final Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();

    private SharedPreferences sp;

    private SPUtils(String spName) {
        sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 获取SP实例
     * @param spName sp文件名
     * @return
     */
    public static SPUtils getInstance(String spName) {
        synchronized (SP_UTILS_MAP) {
            SPUtils spUtils = SP_UTILS_MAP.get(spName);
            if (spUtils == null) {
                spUtils = new SPUtils(spName);
                SP_UTILS_MAP.put(spName, spUtils);
            }
            return spUtils;
        }
    }

    public void put(String key, int value) {
        // apply() writes asynchronously, so this returns before the value reaches disk, though
        // reads through sp see it at once.
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }
}
