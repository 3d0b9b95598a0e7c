/*
 * Shows one line of text from a list at a time, sliding the next one in from below every
 * LOOP_INTERVAL ms through a self-reposting Runnable. setTipList replaces the list and restarts
 * the cycle, and a click hands the tip currently shown to the callback. The loop stops when the
 * view leaves its window and restarts only on the next setTipList call.
 */
package com.telnonix.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播提示：每隔几秒从下往上切换到下一条，点击回调当前这一条
 */
public class LooperTextView extends FrameLayout {

    /**
     * 切换间隔
     */
    private static final int LOOP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private final List<String> tipList = new ArrayList<>();
    private int curIndex = 0;
    private TextView tv_tip;
    private OnItemClickCallBack callBack;

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv_tip = new TextView(context);
        tv_tip.setSingleLine(true);
        tv_tip.setEllipsize(TextUtils.TruncateAt.END);
        tv_tip.setGravity(Gravity.CENTER_VERTICAL);
        tv_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_tip.setTextColor(Color.parseColor("#444444"));
        addView(tv_tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipList.isEmpty()) {
                    callBack.onIntemClick(tipList.get(curIndex));
                }
            }
        });
    }

    /**
     * 设置提示内容并开始轮播
     */
    public void setTipList(List<String> list, OnItemClickCallBack callBack) {
        this.callBack = callBack;
        // The list is copied, so later changes to the caller's list do not affect what is shown.
        tipList.clear();
        tipList.addAll(list);
        curIndex = 0;
        tv_tip.setText(tipList.isEmpty() ? "" : tipList.get(0));
        startLoop();
    }

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps around to the first tip: with three tips, index 2 moves to 0. The loop is only
            // posted when there are at least two tips, so the modulo never divides by zero.
            curIndex = (curIndex + 1) % tipList.size();
            tv_tip.setText(tipList.get(curIndex));
            // Starts one view height below and slides up into place over ANIM_DURATION ms.
            TranslateAnimation in = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(ANIM_DURATION);
            tv_tip.startAnimation(in);
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    private void startLoop() {
        // Removing the pending run first keeps repeated setTipList calls from running several
        // loops at once.
        removeCallbacks(loopRunnable);
        if (tipList.size() > 1) {
            postDelayed(loopRunnable, LOOP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 点击提示的回调
     */
    public interface OnItemClickCallBack {
        void onIntemClick(String tip);
    }
}
