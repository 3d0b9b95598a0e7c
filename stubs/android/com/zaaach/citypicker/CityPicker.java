// Stand-in for the CityPicker library (com.zaaach.citypicker), which no registry here serves.
// Written from this app's callers (CityUtils): a builder kept as a singleton that shows the city dialog
// (CityPickerDialogFragment) with the hot cities and the city list it was given; update() redraws the
// open dialog with the lists set since. Nothing in the app locates (CityUtils.refreshLocation has no caller),
// so locateComplete() does nothing.
package com.zaaach.citypicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private static final String TAG = "CityPicker";

    private static CityPicker mInstance;

    private WeakReference<FragmentManager> mFragmentManager;
    private WeakReference<CityPickerDialogFragment> mDialog;
    private boolean enableAnim = false;
    private int mAnimStyle;
    private List<HotCity> mHotCities = new ArrayList<>();
    private List<City> mCities = new ArrayList<>();
    private ExchangeCity mCallBack;
    private OnPickListener mOnPickListener;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        synchronized (CityPicker.class) {
            if (mInstance == null) {
                mInstance = new CityPicker();
            }
        }
        return mInstance;
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        this.mFragmentManager = new WeakReference<>(fm);
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnim = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        this.mAnimStyle = style;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        this.mHotCities = data;
        return this;
    }

    public CityPicker setCityList(List<City> data) {
        this.mCities = data;
        return this;
    }

    public CityPicker setCallBack(ExchangeCity callBack) {
        this.mCallBack = callBack;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.mOnPickListener = listener;
        return this;
    }

    public void show() {
        FragmentManager fm = mFragmentManager.get();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        CityPickerDialogFragment dialog = new CityPickerDialogFragment();
        mDialog = new WeakReference<>(dialog);
        dialog.show(ft, TAG);
    }

    /**
     * 数据变化后刷新已打开的选择框
     */
    public void update() {
        CityPickerDialogFragment dialog = mDialog == null ? null : mDialog.get();
        if (dialog != null) {
            dialog.refresh();
        }
    }

    /**
     * 定位完成（app里没有定位，什么都不做）
     */
    public void locateComplete(LocatedCity location, int state) {
    }

    boolean isEnableAnim() {
        return enableAnim;
    }

    int getAnimStyle() {
        return mAnimStyle;
    }

    List<HotCity> getHotCities() {
        return mHotCities;
    }

    List<City> getCities() {
        return mCities;
    }

    ExchangeCity getCallBack() {
        return mCallBack;
    }

    OnPickListener getOnPickListener() {
        return mOnPickListener;
    }
}
