/*
 * Lays out the current month as a 7-column grid: seven weekday cells, then blank cells up to the
 * weekday of the 1st, then one cell per day. The constructor computes the offset and day count
 * once and marks the days from signDays that fall in this month; getView and getItem both map
 * positions to days through getDay.
 */
package com.mobile.cloudcubic.event.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * 签到日历adapter：7列，首行为星期，接着是当月日期（月初前补空格），已签到的日期高亮
 *
 * */
public class CalendarGridViewAdapter extends BaseAdapter {
	private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

	private LayoutInflater inflater;
	private ArrayList<Calendar> signDays;
	/**
	 * Captured at construction, so the month shown and today's bold cell stay tied to that moment.
	 */
	private Calendar calToday = Calendar.getInstance();
	/** 月初1号之前的空格数 */
	private int firstOffset;
	/** 当月天数 */
	private int daysOfMonth;
	/** 当月每天是否已签到，下标为日期 */
	private boolean[] signed;

	public CalendarGridViewAdapter(Context context, ArrayList<Calendar> signDays) {
		this.inflater = LayoutInflater.from(context);
		this.signDays = signDays == null ? new ArrayList<Calendar>() : signDays;
		Calendar first = (Calendar) calToday.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts from SUNDAY as 1, so a month starting on Wednesday (4) gets 3 blanks,
		// matching the Sunday-first header.
		firstOffset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// One extra slot lets the day number index directly; slot 0 stays unused.
		signed = new boolean[daysOfMonth + 1];
		for (Calendar c : this.signDays) {
			// Entries from other months or years are ignored, and duplicates just set the same
			// flag again.
			if (c.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)
					&& c.get(Calendar.MONTH) == calToday.get(Calendar.MONTH)) {
				signed[c.get(Calendar.DAY_OF_MONTH)] = true;
			}
		}
	}

	@Override
	public int getCount() {
		// E.g. 3 blanks and 30 days give 7 + 3 + 30 = 40 cells.
		return WEEKS.length + firstOffset + daysOfMonth;
	}

	/**
	 * 星期行与空格返回 null，日期格返回该日的 Calendar
	 */
	@Override
	public Object getItem(int position) {
		int day = getDay(position);
		if (day <= 0) {
			return null;
		}
		Calendar c = (Calendar) calToday.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// No cell can be clicked or selected.
		return false;
	}

	/** 该格的日期，星期行或空格为 0 */
	private int getDay(int position) {
		int index = position - WEEKS.length - firstOffset;
		// With an offset of 3, position 10 gives index 0 and day 1, while positions 0 to 9 give 0.
		return index < 0 ? 0 : index + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendargridviewadapter_item_own, parent, false);
			holder = new ViewHolder();
			holder.day_tx = (TextView) convertView.findViewById(R.id.day_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Background, typeface and color are reset first because a recycled view keeps the
		// previous cell's styling.
		holder.day_tx.setBackgroundColor(Color.TRANSPARENT);
		holder.day_tx.setTypeface(Typeface.DEFAULT);
		holder.day_tx.setTextColor(Color.parseColor("#333333"));
		if (position < WEEKS.length) {//星期
			holder.day_tx.setText(WEEKS[position]);
			holder.day_tx.setTextColor(Color.parseColor("#999999"));
		} else {
			int day = getDay(position);
			if (day <= 0) {//月初前的空格
				holder.day_tx.setText("");
			} else {
				holder.day_tx.setText(String.valueOf(day));
				if (signed[day]) {//已签到
					holder.day_tx.setBackgroundColor(Color.parseColor("#FF8A00"));
					holder.day_tx.setTextColor(Color.WHITE);
				}
				// Bold is applied on top of the signed highlight, so today can show both.
				if (day == calToday.get(Calendar.DAY_OF_MONTH)) {//今日
					holder.day_tx.setTypeface(Typeface.DEFAULT_BOLD);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView day_tx;
	}
}
