/*
 * Shows a date picker dialog as soon as it is constructed, seeded with today or with a given date.
 * It acts on the chosen date only when the anchor view is csrq_tv. A date not after now is written
 * into that view as yyyy-MM-dd, and a derived string goes to the optional OnPickerDate listener; a
 * later date only shows a toast. The listener should be set right after construction, before the
 * user picks.
 */
package com.renvenia.book.pta.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.book.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerUtil implements DatePickerDialog.OnDateSetListener {
	/**
	 * 年,月,日
	 */
	private int year, month, day;
	private OnPickerDate mOnPickerDate;
	
	private View mView;
	private Activity mActivity;

	public DatePickerUtil(Activity activity, View view) {
		this.mView = view;
		this.mActivity = activity;
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(mActivity, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@SuppressLint("SimpleDateFormat")
	public DatePickerUtil(Activity activity, View view, Date date) {
		 
		// Pattern "M" gives 1–12, so the -1 below turns it into the 0-based month DatePickerDialog
		// expects; March gives "3", which becomes 2.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("M");
		SimpleDateFormat sdf3 = new SimpleDateFormat("d");

		this.mActivity = activity;
		this.mView = view;

		new DatePickerDialog(mActivity, this, Integer.parseInt(sdf1.format(date)), Integer.parseInt(sdf2.format(date)) - 1, Integer.parseInt(sdf3.format(date))).show();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		// For any other view id the pick is stored in the fields but otherwise ignored.
		switch (mView.getId()) {
		case R.id.csrq_tv:
			// The +1 turns the 0-based monthOfYear back into 1–12 before it is formatted.
			String date = new StringBuilder().append(year).append("-").append(TimeUtil.zeroize(monthOfYear + 1)).append("-").append(TimeUtil.zeroize(dayOfMonth)).toString();
			// The listener receives this derived string, not the text shown in the view.
			String dat = TimeUtil.getAddXQDate(date, "yyyy-MM-dd");
			Date date_now = new Date();

			if (date_now.getTime() >= TimeUtil.format(date, "yyyy-MM-dd")) {
				((TextView)mView).setText(date);
				if (mOnPickerDate != null) {
					mOnPickerDate.onDateListener(dat);
				}
			} else {
				Toast.makeText(mActivity, "不能超出当前日期！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	public void setOnPickerDate(OnPickerDate mOnPickerDate) {
		this.mOnPickerDate = mOnPickerDate;
	}

	public interface OnPickerDate {
		void onDateListener(String str);
	}

}
