/*
 * Keeps one Calendar that seeds a date picker and a 24-hour time picker inside an AlertDialog. On
 * OK, it stores the picked values back into the Calendar and writes them, formatted, into the
 * target TextView. Because the Calendar is updated on OK, a later dialog from the same object
 * opens on the last chosen value.
 */
package com.elvino.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvino.family.jin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期 (和时间) 选择框, 选好后写到 TextView: "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm".
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();

	/** 从 initDateTime ("yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd") 开始, 空或读不出时从现在开始 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		// The longer pattern is tried first because "yyyy-MM-dd" would parse just the leading date
		// of a string that also has a time. If neither pattern parses, the Calendar keeps the
		// current time.
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				calendar.setTime(new SimpleDateFormat(pattern).parse(initDateTime));
				break;
			} catch (java.text.ParseException e) {
				// 试下一个格式
			}
		}
	}

	public DateTimePickDialogUtil(Activity activity, long initMillis) {
		this.activity = activity;
		calendar.setTimeInMillis(initMillis);
	}

	public void dateTimePicKDialog(TextView target) {
		dateTimePicKDialog(target, true);
	}

	public void dateTimePicKDialog(final TextView target, final boolean withTime) {
		View layout = activity.getLayoutInflater().inflate(R.layout.datetime_dialog, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The time picker is read even when it is hidden. In date-only mode it
						// still holds the Calendar's earlier hour and minute, so those are kept.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						target.setText(new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd")
								.format(calendar.getTime()));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
