/*
 * Resizes the field to fit its text: each key release measures the text's pixel width and sets the
 * line count from it.
 */
package com.telvirex.library.widgets.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 *
 * 可根据内容自动改变高度的EditText
 *
 */

public class AutoHeightEditText extends BaseClearEditText {

    private final String TAG = "AutoHeightEditText";

    public AutoHeightEditText(Context context) {
        super(context);
    }

    public AutoHeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        String str = getText().toString();
        float tv = getPaint().measureText(str);
        // The cast binds to tv before the integer division, so 950 px of text in a 400 px view
        // gives 950/400 + 1 = 3 lines.
        int max = (int) tv / getWidth() + 1;
        getEllipsize();
        setLines(max);
        return super.onKeyUp(keyCode, event);
    }
}
