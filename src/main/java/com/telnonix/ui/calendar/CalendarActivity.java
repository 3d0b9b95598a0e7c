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
     * 选择模式
     */
    public enum MODE {
        SINGLE(0);

        private final int number;

        MODE(int number) {
            this.number = number;
        }

        public int toNumber() {
            return number;
        }
    }

    private CalendarView calendar_view;
    private int mode;
    private DateBean selectDate;

    /**
     * @param activity    发起的页面
     * @param mode        MODE.xxx.toNumber()
     * @param selected    已选的日期，可为null（默认今天）
     * @param requestCode 请求码
     */
    public static void startForResult(Activity activity, int mode, DateBean selected, int requestCode) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putExtra("mode", mode);
        if (selected != null) {
            intent.putExtra("selected", selected);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        mode = getIntent().getIntExtra("mode", MODE.SINGLE.toNumber());

        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("选择日期");
        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("确定");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnDate(selectDate);
            }
        });

        calendar_view = (CalendarView) findViewById(R.id.calendar_view);
        //只能选今天及以后
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        calendar_view.setMinDate(today.getTimeInMillis());

        DateBean selected = (DateBean) getIntent().getSerializableExtra("selected");
        Calendar c = Calendar.getInstance();
        if (selected != null) {
            c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
            if (c.before(today)) {
                c = today;
            }
            calendar_view.setDate(c.getTimeInMillis());
        }
        selectDate = new DateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

        calendar_view.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                selectDate = new DateBean(year, month + 1, dayOfMonth);
                //单选：点击即返回
                if (mode == MODE.SINGLE.toNumber()) {
                    returnDate(selectDate);
                }
            }
        });
    }

    private void returnDate(DateBean date) {
        Intent intent = new Intent();
        intent.putExtra("resultDate", date);
        setResult(RESULT_OK, intent);
        finish();
    }
}
