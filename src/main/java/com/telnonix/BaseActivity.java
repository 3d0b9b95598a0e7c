package com.telnonix;

import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类（support库的FragmentActivity，子类可以用getSupportFragmentManager）
 */
public class BaseActivity extends FragmentActivity {
}
