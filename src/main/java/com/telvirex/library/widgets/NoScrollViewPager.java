/*
 * ViewPager whose swipe paging can be switched off. While isScroll is false, it neither intercepts
 * nor handles touches, so page changes come only from code, while dispatch still passes touches on
 * to the page views.
 */
package com.telvirex.library.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping stays off until setScroll(true) is called.
     */
    private boolean isScroll = false;

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (isScroll){
            return super.onTouchEvent(ev);
        }else {
            // Returning false declines the event, which lets it go back to the parent.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (isScroll){
            return super.onInterceptTouchEvent(ev);
        }else {
            // Not intercepting lets the child views keep the gesture instead of the pager.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (isScroll){
            return super.dispatchTouchEvent(ev);
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
