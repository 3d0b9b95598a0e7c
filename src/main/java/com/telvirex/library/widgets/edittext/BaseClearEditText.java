/*
 * Extends AppCompatEditText with a right-side clear icon, an optional filter that removes
 * characters judged emoji as they are typed, and a doPatternEdit hook that lets subclasses
 * reformat text. The clear icon shows only while there is text and empties the field when tapped.
 * One TextWatcher drives all of this: each change refreshes the icon and then calls doPatternEdit.
 * The isOnEdtiChange flag makes the watcher skip the change caused by the hook's own setText.
 * initEditText runs from every constructor, so an override of it must call super.
 */
package com.telvirex.library.widgets.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvirex.library.R;

public class BaseClearEditText extends AppCompatEditText {

    private final String TAG = "BaseClearEditText";

    /**
     * 用来控制在非setText的情况下，控制Text变化是否需要进一步判断
     */
    private boolean isOnEdtiChange = false;

    /**
     * 设置右侧清除按钮的图标
     */
    public void setRightClearBtn(Drawable d) {
        dRight = d;
    }

    private Drawable dRight;
    private Rect rBounds;
    private boolean enableEmoji = false;
    private boolean enableClear = true;


    public void enableEmoji(boolean emoji) {
        this.enableEmoji = emoji;
    }

    public void enableRightClear(boolean clear) {
        this.enableClear = clear;
    }

    public BaseClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }

    public BaseClearEditText(Context context) {
        super(context);
        initEditText();
    }

    public BaseClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEditText();
    }


    /**
     * Loads the default clear icon, sets the icon for any text already present, then installs the
     * watcher. This runs during this class's constructor, before any subclass field initializers
     * have run.
     */
    protected void initEditText() {
        dRight = getResources().getDrawable(R.mipmap.base_edit_clear);
        setEditTextDrawable(this.getText().toString());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextDrawable(s.toString());
                // When a subclass calls setText inside doPatternEdit, that call re-enters here.
                // The flag makes the nested call reset and return early, so formatting does not
                // recurse.
                if (isOnEdtiChange) {
                    isOnEdtiChange = false;
                    return;
                }
                isOnEdtiChange = true;
                doPatternEdit(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the character just before the cursor is checked. Deleting it fires the
                // watcher again, so for a surrogate pair the low half is removed first and the
                // high half on the next pass.
                int index = getSelectionStart() - 1;
                if (enableEmoji && index >= 0 && isEmojiCharacter(s.charAt(index))) {
                    //删除表情字符
                    Editable editable = getText();
                    editable.delete(index, index + 1);
                }
            }
        });
    }


    public String getRawText() {
        return getText().toString().trim();
    }


    protected void doPatternEdit(CharSequence s, int start, int before, int count) {

    }


    protected void setEditTextDrawable(String ss) {
        if (ss.length() == 0) {
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawables(null, null, dRight, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableClear && dRight != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                rBounds = dRight.getBounds();
                // Example threshold: with getWidth() 1000, right padding 20 and an icon 40 px
                // wide, the limit is 1000 - 20 - 52 = 928, so a release with x above 928 clears
                // the text. Switching the action to ACTION_CANCEL keeps the superclass from
                // treating the release as a click.
                final int x = (int) event.getX();
                // 是否触摸在右边的图标之上
                if (x > getWidth() - getPaddingRight() - rBounds.width() * 1.3 && getText().toString().length() > 0) {
                    setText("");	// 清空内容
                    event.setAction(MotionEvent.ACTION_CANCEL);	// 取消本次点击事件
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left,
                                     @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        // Bounds are set here because setCompoundDrawables draws with the drawable's bounds. While
        // enableClear is false the right drawable is always dropped, and a toggle only shows at
        // the next text change.
        if (enableClear) {
            if (right != null) {
                this.dRight = right;
                this.dRight.setBounds(0, 0, this.dRight.getIntrinsicWidth(), this.dRight.getMinimumHeight());
            } else {
                right = null;
            }
        } else {
            right = null;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dRight = null;
        rBounds = null;
    }


    /*
    * 检测是否为表情字符
	*/
    public static boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD.
        // Surrogate halves such as 0xD800 and most control characters therefore count as emoji.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }

}
