/*
 * Builds and shows a plain dialog in code, with a title row and one tappable row per option.
 * Tapping a row dismisses the dialog, then passes the row's index, the title and the option text
 * to the listener.
 */
package com.telnonix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 选择对话框：标题 + 一列选项，点一项回调并关闭
 */
public class DialogSelectUtil {

    /**
     * @param activity 页面
     * @param title    标题
     * @param list     选项
     * @param width    对话框宽度(dp)
     * @param listener 点击选项的回调：位置、标题、选项文字
     */
    public static Dialog createNewsDialog(Activity activity, final String title, final List<String> list, int width,
                                          final OnNewsDialogListener listener) {
        final Dialog dialog = new Dialog(activity);
        // Drops the system title so the custom title row is the only header.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Every row, including the title, is 48dp tall.
        int itemHeight = CommonMethod.dip2px(activity, 48);

        TextView tv_title = new TextView(activity);
        tv_title.setText(title);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setTextColor(Color.parseColor("#4cb5f1"));
        root.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

        // A 1px divider comes before each option, which also separates the title from the first
        // option.
        for (int i = 0; i < list.size(); i++) {
            View line = new View(activity);
            line.setBackgroundColor(Color.parseColor("#DDDDDD"));
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(list.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(Color.parseColor("#444444"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.OnNewsDialog(position, title, list.get(position));
                }
            });
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }

        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        // The transparent window background leaves only the white root visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width argument is in dp and is converted to px for the window.
        lp.width = CommonMethod.dip2px(activity, width);
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 选项点击回调
     */
    public interface OnNewsDialogListener {
        void OnNewsDialog(int position, String title, String text);
    }
}
