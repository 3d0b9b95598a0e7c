/*
 * Opens a date picker at construction, starting on today's date, and hands the chosen date to the
 * callback as a year-month-day string. Construction alone shows the dialog, and the callback is
 * the only output.
 */
package com.telnonix.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 时间选择弹窗
 */
public class TimePickerDialog {

	private Context context;

	private int mYear;

	private int mMonth;

	private int mDay;

	private TimeCallback timeCallback;

	public TimePickerDialog(Context context, TimeCallback timeCallback) {
		this.context = context;
		this.timeCallback = timeCallback;

		/* 取得当前系统时间 */
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		/**
		 * 这里是当前窗口弹出的时候，我们将系统时间设置了弹出
		 */
		DatePickerDialog datePic = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
				onDateSetListener, mYear, mMonth, mDay);
		datePic.show();

	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor passes it to the dialog.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int mYear, int mMonth,
							  int mDay) {

			TimePickerDialog.this.mYear = mYear;
			TimePickerDialog.this.mMonth = mMonth;
			TimePickerDialog.this.mDay = mDay;
			StringBuffer stringBuffer = new StringBuffer();
			// DatePicker months start at 0, hence the + 1; no part is zero-padded, so month index
			// 0 and day 5 end in "-1-5".
			stringBuffer.append(TimePickerDialog.this.mYear).append("-")
					.append(TimePickerDialog.this.mMonth + 1).append("-")
					.append(TimePickerDialog.this.mDay);
			timeCallback.time(stringBuffer.toString());
		}
	};

	public interface TimeCallback {
		public void time(String time);
	}

}
