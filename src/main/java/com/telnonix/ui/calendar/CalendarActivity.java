/*
 * Lets the user pick a date from today onward and returns it as a DateBean under extra
 * "resultDate" with RESULT_OK. onCreate sets selectDate to today and limits the calendar to today
 * and later. Tapping a day returns that day at once. The confirm button returns selectDate, which
 * nothing changes after onCreate, so confirm returns today. The back button finishes without
 * setting a result.
 */
package com.telnonix.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import com.telnonix.BaseActivity;
import com.telnonix.R;

import java.util.Calendar;

/**
 * 日历选择页面：点击日期（或标题栏的确定）返回 RESULT_OK，extra "resultDate" 为 DateBean
 */
public class CalendarActivity extends BaseActivity {

    /**
     * 选择模式：只有单选（点击日期即返回）
     */
    public enum MODE {
        /**
         * This is the only constant, so toNumber returns 0.
         */
        SINGLE;

        public int toNumber() {
            return ordinal();
        }
    }

    private DateBean selectDate;

    /**
     * @param activity    发起的页面
     * @param mode        MODE.xxx.toNumber()
     * @param selected    已选的日期（调用者都传null，从今天开始）
     * @param requestCode 请求码
     */
    public static void startForResult(Activity activity, int mode, DateBean selected, int requestCode) {
        // Only requestCode reaches the Intent. mode and selected are not passed on, so the page
        // opens the same way for every caller.
        activity.startActivityForResult(new Intent(activity, CalendarActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("选择日期");
        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确定：返回选中的日期（没点过日期时是今天）
        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("确定");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnDate(selectDate);
            }
        });

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so adding 1 stores the 1-12 month that DateBean expects;
        // March gives 2 + 1 = 3.
        selectDate = new DateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        CalendarView calendar_view = (CalendarView) findViewById(R.id.calendar_view);
        // setMinDate uses the current time, so days before today cannot be picked.
        calendar_view.setMinDate(c.getTimeInMillis());//从今天开始，之前的日子点不了
        calendar_view.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            // CalendarView also reports a 0-based month, so the tap handler adds 1 before building
            // the DateBean.
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                //单选：点击即返回
                returnDate(new DateBean(year, month + 1, dayOfMonth));
            }
        });
    }

    /**
     * Each way out with a date goes through here: it puts the DateBean as a Serializable extra,
     * sets RESULT_OK and finishes the page.
     */
    private void returnDate(DateBean date) {
        Intent intent = new Intent();
        intent.putExtra("resultDate", date);
        setResult(RESULT_OK, intent);
        finish();
    }
}
