/*
 * Shows a dialog with a date picker and a 24-hour time picker, and on confirm passes the chosen
 * value to a listener as "yyyy-MM-dd HH:mm". Callers chain setters: setOldDate stores a
 * preselected date and time in fields, then setMaxDate or setRangeDate call show(), set the picker
 * bounds, start the pickers from those fields and attach listeners that pull the time back under a
 * cap (datehour/dateminute). Because the views are created in onCreate, which runs on the first
 * show(), noTime and any picker access only work after one of the show-calling setters.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 描述: 时间日期选择弹窗
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener {
	/**
	 * Cast to Activity in initView to size the pickers, so the dialog must be built with an
	 * Activity context.
	 */
	private Context mContext;
	private TextView cancelTx;// 取消
	private TextView datermineTx;// 确定
	private TextView selectTimeTx;// 选择时间
	private DatePicker datePicker;
	private TimePicker timePicker;
	private String dateValue;
	private GetDateTimeListen listens;
	/**
	 * dateYear through dayMinute hold the preselection from setOldDate; dateYear below 1 or
	 * dayHour of 0 is read as "not set", so only hours 1 to 23 are applied as a preselected time.
	 */
	private int dateYear;
	private int dateMonth;
	private int dateDay;
	private int dayHour;
	private int dayMinute;
	/**
	 * Upper time limit for the limiting day, read by the picker listeners; set from the current
	 * clock or from setRangeDate's hour argument.
	 */
	private int datehour;
	private int dateminute;
	private String timeValue;

	public DateTimeDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public DateTimeDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public DateTimeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the first show(), so the pickers exist only after that call.
		setContentView(R.layout.all_choise_date_time_dialog);
		setCanceledOnTouchOutside(false);
		initView();
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		cancelTx = (TextView) findViewById(R.id.cancel_tx);
		datermineTx = (TextView) findViewById(R.id.determine_tx);
		selectTimeTx = (TextView) findViewById(R.id.select_time_tx);
		cancelTx.setOnClickListener(this);
		datermineTx.setOnClickListener(this);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) datePicker.getLayoutParams();
		// Both pickers get the height Utils.getUISize returns for 0.375.
		parms.height = Utils.getUISize((Activity) mContext, 0.375);
		datePicker.setLayoutParams(parms);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		LinearLayout.LayoutParams parms1 = (LinearLayout.LayoutParams) datePicker.getLayoutParams();
		parms1.height = Utils.getUISize((Activity) mContext, 0.375);
		timePicker.setLayoutParams(parms1);
		// 24-hour mode keeps getCurrentHour in 0 to 23, matching the HH field of the confirmed
		// string.
		timePicker.setIs24HourView(true);
	}

	/**
	 * @param oldTime
	 *            需要显示的最近时间，默认选中值
	 */
	public DateTimeDialog setOldDate(String oldTime) {
		// A null or empty value keeps the earlier preselection. For a value ending in 14:30 this
		// stores dayHour 14 and dayMinute 30, and the month is stored zero-based as Calendar gives
		// it, so May becomes 4.
		if (!TextUtils.isEmpty(oldTime)) {
			Calendar c = Calendar.getInstance();
			// dataHourLong falls back to a date-only parse, so a value without a time gives
			// midnight.
			c.setTime(new Date(dataHourLong(oldTime)));
			dateYear = c.get(Calendar.YEAR);
			dateMonth = c.get(Calendar.MONTH);
			dateDay = c.get(Calendar.DAY_OF_MONTH);
			dayHour = c.get(Calendar.HOUR_OF_DAY);
			dayMinute = c.get(Calendar.MINUTE);
		}
		return this;
	}

	/*
	 * 设置最小时间
	 */
	public DateTimeDialog setDate(long date) {
		// show() must come first so onCreate has created datePicker.
		show();
		datePicker.setMinDate(date);
		return this;
	}

	/*
	 * 设置最大日期
	 */
	public DateTimeDialog setMax(String date) {
		// Parses a date only, so the upper bound is midnight of that day; a parse failure is
		// printed and the bound is left as it was.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		show();
		try {
			Date maxDate = sdf.parse(date);
			datePicker.setMaxDate(maxDate.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/*
	 * 设置最大时间 根据当前日期
	 */
	public DateTimeDialog setMaxDate() {
		show();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Formatting and reparsing the current time truncates it to local midnight, the same
			// value dataLong gives for today, so the listeners can compare with ==.
			final Date curDate = sdf.parse(sdf.format(new Date(System
					.currentTimeMillis())));
			datePicker.setMaxDate(curDate.getTime());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			try {
				// The same trick with HH:mm yields the current hour and minute, which become the
				// cap and the starting time.
				Date date2 = simpleDateFormat.parse(simpleDateFormat
						.format(new Date()));
				datehour = date2.getHours();
				dateminute = date2.getMinutes();
				timePicker.setCurrentHour(datehour);
				timePicker.setCurrentMinute(dateminute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Without a preselection the picker's own current date is used, which already lies
			// within its bounds.
			if (dateYear < 1) {
				dateYear = datePicker.getYear();
				dateMonth = datePicker.getMonth();
				dateDay = datePicker.getDayOfMonth();
			}

			if (dayHour > 0) {
				timePicker.setCurrentHour(dayHour);
				timePicker.setCurrentMinute(dayMinute);
			}
			// init sets the starting date and a listener that applies the time cap when the
			// selected date is today.
			datePicker.init(dateYear, dateMonth, dateDay,
					new DatePicker.OnDateChangedListener() {@Override
								public void onDateChanged(DatePicker view,
										int year, int monthOfYear, int dayOfMonth) {
							// Month and day are not zero-padded here; the lenient yyyy-MM-dd parse
							// still reads one-digit fields.
							String dateStr = view.getYear()+ "-"+ (view.getMonth() + 1)+ "-"+ view.getDayOfMonth();
							long dataTime = dataLong(dateStr, 0);
							// Only today is capped: an hour past the cap resets to the cap's hour
							// and minute, and the same hour with a later minute drops to the cap
							// minute.
							if (dataTime == curDate.getTime()) {
								if (timePicker.getCurrentHour() >datehour) {
									timePicker
											.setCurrentHour(datehour);
									timePicker
											.setCurrentMinute(dateminute);
								} else if (timePicker.getCurrentHour() ==datehour) {
									if (timePicker.getCurrentMinute() > dateminute) {
										timePicker.setCurrentMinute(dateminute);
									}
								}
							}
						}
					});
			// Same cap on time changes, but an hour past it resets the minute to 0. With a cap of
			// 09:40 on today, picking 11:15 gives 09:00 and picking 09:50 gives 09:40.
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					String dateStr = datePicker.getYear() + "-"
							+ (datePicker.getMonth() + 1) + "-"
							+ datePicker.getDayOfMonth();
					long dataTime = dataLong(dateStr, 0);
					if (dataTime == curDate.getTime()) {
						if (hourOfDay > datehour) {
							view.setCurrentHour(datehour);
							view.setCurrentMinute(0);
						} else if (hourOfDay ==datehour) {
							if (minute > dateminute) {
								view.setCurrentMinute(dateminute);
							}
						}
					}
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * Hides only the time views; the confirmed string still includes the time picker's value.
	 */
	public DateTimeDialog noTime(){
		selectTimeTx.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);
		return this;
	}

	/*
	 * 设置当前日期为最大时间之间的日期
	 */
	public DateTimeDialog setRangeDate(final String date, int hour) {
		// Shows first, then returns with no bounds when date is empty. Otherwise the minimum is
		// midnight of date; if date is today the maximum is today and time is capped at now, or
		// else the maximum is the next day and the time starts at hour:00.
		show();
		if (TextUtils.isEmpty(date))
			return this;
		long startTime = dataLong(date, 0);
		datePicker.setMinDate(startTime);
		datehour = hour;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Fixed when the method runs; the time listener uses it to decide whether the start date
		// is capped at the current clock.
		final boolean limitIsToday = dataLong(date, 0) == dataLong(sdf.format(new Date()), 0);
		try {
			final Date curDate = sdf.parse(sdf.format(new Date(System
					.currentTimeMillis())));
			if (dataLong(date, 0) == curDate.getTime()) {
				datePicker.setMaxDate(dataLong(date, 0));
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
				try {
					Date date2 = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
					datehour = date2.getHours();
					dateminute = date2.getMinutes();
					timePicker.setCurrentHour(datehour);
					timePicker.setCurrentMinute(dateminute);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				// dataLong with addDay 1 adds one calendar day, so the start date and the
				// following day are selectable.
				datePicker.setMaxDate(dataLong(date, 1));
				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(0);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		if (dateYear < 1) {
			dateYear = datePicker.getYear();
			dateMonth = datePicker.getMonth();
			dateDay = datePicker.getDayOfMonth();
		}
		if (dayHour > 0) {
			timePicker.setCurrentHour(dayHour);
			timePicker.setCurrentMinute(dayMinute);
		}
		// A one-element array so the anonymous listener can write to it.
		final int[] isToDay = new int[] { 0 };
		datePicker.init(dateYear, dateMonth, dateDay,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Matches only if date has a two-digit month and its day written as an
						// unpadded number, the shape this expression builds.
						if ((year + "-" + getMonth(monthOfYear + 1) + "-" + dayOfMonth)
								.equals(date)) {
							isToDay[0] = 1;
						} else {
							// On any other day the time is capped at datehour, which is the
							// current hour or the hour argument.
							if (timePicker.getCurrentHour() > datehour) {
								timePicker.setCurrentHour(datehour);
								timePicker.setCurrentMinute(0);
							} else if (timePicker.getCurrentHour() ==datehour) {
								if (timePicker.getCurrentMinute() > dateminute) {
									timePicker.setCurrentMinute(dateminute);
								}
							}
							isToDay[0] = 0;
						}
					}
				});
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// On the start date the cap applies only when that date is today.
				if ((datePicker.getYear() + "-"
						+ getMonth(datePicker.getMonth() + 1) + "-" + datePicker
						.getDayOfMonth()).equals(date)) {
					if (limitIsToday) {
						if (hourOfDay > datehour) {
							view.setCurrentHour ( datehour);
							view.setCurrentMinute(0);
						} else if (hourOfDay ==datehour) {
							if (minute > dateminute) {
								view.setCurrentMinute(dateminute);
							}
						}
					}
				} else {
					// Other days are capped at the hour argument with minute 0; with hour 18,
					// picking 19:20 gives 18:00, and an hour equal to datehour also clears the
					// minute.
					if (hourOfDay > hour) {
						view.setCurrentHour(hour);
						view.setCurrentMinute(0);
					} else if (hourOfDay ==datehour) {
						view.setCurrentMinute(0);
					}
				}
			}
		});
		return this;
	}

	/**
	 * Two-digit month for the comparison strings: 3 gives "03" and 12 gives "12".
	 */
	private String getMonth(int month) {
		if (month < 10) {
			return "0" + month;
		} else {
			return month + "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tx:
			dismiss();
			break;
		// Months are zero-based in DatePicker, hence +1; the dialog closes even with no listener
		// set.
		case R.id.determine_tx:
			if (listens != null) {
				listens.getDateTime((datePicker.getYear() + "-"+ isDate(datePicker.getMonth() + 1) + "-"
						+ isDate(datePicker.getDayOfMonth())+ " "+ isDate(timePicker.getCurrentHour())+ ":"+ isDate(timePicker.getCurrentMinute()))) ;

			}
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Zero-pads to two digits, as getMonth does: 7 gives "07".
	 */
	String isDate(int date){
		if(date<10){
			return "0"+date;
		}else{
			return date+"";
		}
	}

	public DateTimeDialog setOnDateTimePickerListen(GetDateTimeListen listen) {
		this.listens = listen;
		return this;
	}

	// 根据日期转换为日期长整型
	private long dataLong(String data, int addDay) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date time = null;
		try {
			time = sdf.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (addDay == 1) {
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(time);
			calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
			return calendar.getTime().getTime();
		}
		return time.getTime();
	}

	/**
	 * Tries a date with time first and, if that parse fails, returns the date-only value.
	 */
	private long dataHourLong(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date time = null;
		try {
			time = sdf.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
			return dataLong(data, 0);
		}
		return time.getTime();
	}

	/**
	 * Receives the confirmed value as "yyyy-MM-dd HH:mm".
	 */
	public interface GetDateTimeListen {
		void getDateTime(String time);
	}
}
