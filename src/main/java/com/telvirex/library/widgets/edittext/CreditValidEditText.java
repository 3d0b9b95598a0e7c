/*
 * Formats a card expiry entry by putting a slash after the first two characters once a third is
 * typed, and reports the text without slashes.
 */
package com.telvirex.library.widgets.edittext;

import android.content.Context;
import android.util.AttributeSet;

public class CreditValidEditText extends BaseClearEditText {

    private String addString = "/";


    public CreditValidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditValidEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CreditValidEditText(Context context) {
        super(context);
    }

    @Override
    protected void doPatternEdit(CharSequence s, int start, int before, int count) {
        StringBuilder str = new StringBuilder();
        String sx = s.toString().replace(addString, "");
        int i = 0;
        // '122' becomes '12/2' and '1225' becomes '12/25'. Two or fewer characters stay unchanged,
        // so deleting back to '12/' leaves '12' and the slash disappears.
        if (2 < sx.length()) {
            str.append(sx.substring(0, 2) + addString);
            i = 2;
        }

        str.append(sx.substring(i, sx.length()));
        setText(str.toString());
        setSelection(str.toString().length());
    }


    @Override
    public String getRawText() {
        return getText().toString().trim().replaceAll(addString, "");
    }


}
