/*
 * Formats a phone number into 3-4-4 groups separated by hyphens while the user types, and
 * getRawText returns the number without the hyphens.
 */
package com.telvirex.library.widgets.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

public class MobilePhoneEditText extends BaseClearEditText {

    private String addString = "-";


    public MobilePhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobilePhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MobilePhoneEditText(Context context) {
        super(context);
    }

    @Override
    protected void initEditText() {
        super.initEditText();
        InputFilter[] filters = new InputFilter[1];
        // A limit of 13 fits 11 characters plus two hyphens. setFilters replaces any filters set
        // from XML.
        filters[0] = new InputFilter.LengthFilter(13);
        setFilters(filters);
    }

    @Override
    protected void doPatternEdit(CharSequence s, int start, int before, int count) {
        StringBuilder str = new StringBuilder();
        String sx = s.toString().replace(addString, "");
        int i = 0;
        // '12345678901' becomes '123-4567-8901': three characters first, then groups of four. The
        // last group gets no trailing hyphen because the loop needs more than four characters
        // left.
        if (3 < sx.length()) {
            str.append(sx.substring(0, 3) + addString);
            i = 3;
        }

        while (i + 4 < sx.length()) {
            str.append(sx.substring(i, i + 4) + addString);
            i += 4;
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
