/*
 * Formats a card number as the user types, inserting a space after every four characters. Once the
 * bare number reaches the 16- or 19-character length chosen by the mode, it is handed to an
 * optional callback.
 */
package com.telvirex.library.widgets.edittext;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class CreditNoEditText extends BaseClearEditText {

    private OnCheckCardInterface checkInter;
    private CARD_MODE card_mode;
    private String addString = " ";

    public void setCheckInter(@NonNull CARD_MODE mode, @Nullable OnCheckCardInterface check) {
        this.card_mode = mode;
        this.checkInter = check;
    }

    /**
     * 两种可选卡号 16，19位
     *
     */
    public enum CARD_MODE {

        SIXTEEN(16), NINETEEN(19);

        private int totalNum;

        private CARD_MODE(int totalNum) {
            this.totalNum = totalNum;
        }


        public int getTotalNum() {
            return totalNum;
        }
    }

    public CreditNoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditNoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CreditNoEditText(Context context) {
        super(context);
    }


    @Override
    protected void doPatternEdit(CharSequence s, int start, int before, int count) {
        // Strips existing spaces, regroups the text and moves the cursor to the end. For example,
        // '12345678' becomes '1234 5678' and '123456789' becomes '1234 5678 9'. There is no
        // trailing space because the loop needs more than four characters left.
        StringBuilder str = new StringBuilder();
        String sx = s.toString().replace(addString, "");
        int i = 0;
        while (i + 4 < sx.length()) {
            str.append(sx.substring(i, i + 4) + addString);
            i += 4;
        }
        str.append(sx.substring(i, sx.length()));
        setText(str.toString());
        setSelection(str.toString().length());

        // card_mode is set in the same call as checkInter, so it is non-null whenever the callback
        // is.
        if (checkInter != null && sx.length() == card_mode.getTotalNum()) {
            checkInter.doCardCheck(sx);
        }
    }


    @Override
    public String getRawText() {
        return getText().toString().trim().replaceAll(addString, "");
    }

    public interface OnCheckCardInterface {
        void doCardCheck(String cardNo);
    }
}
