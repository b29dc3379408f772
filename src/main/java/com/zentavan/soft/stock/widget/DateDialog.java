package com.zentavan.soft.stock.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.zentavan.soft.stock.event.DateEvent;

import java.util.Calendar;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * A date picker that shows itself on construction, starting at today. The picked date is posted
 * on EventBus as a DateEvent(action, "yyyyMMdd").
 */
public class DateDialog {

	public DateDialog(Context context, final String action) {
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				EventBus.getDefault().post(new DateEvent(action,
						String.format(Locale.US, "%04d%02d%02d", year, month + 1, day)));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}
}
