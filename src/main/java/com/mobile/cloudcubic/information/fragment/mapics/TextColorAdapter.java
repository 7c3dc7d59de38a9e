/*
 * Adapts an int array of colors into swatch views by tinting each view's text_btn background with
 * the color at its position. Only position 0 keeps the label text from the layout; other positions
 * show color alone. The ViewHolder keeps the view and the label captured at first inflation, so
 * recycled views can have their text restored or cleared.
 */
package com.mobile.cloudcubic.information.fragment.mapics;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class TextColorAdapter extends BaseAdapter {
	private Context context;
	private int[] bgcolor;
	private LayoutInflater inflater;
	private int recource;

	public TextColorAdapter(Context context, int[] color, int recource) {
		this.context = context;
		this.bgcolor = color;
		this.recource = recource;
		this.inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return bgcolor.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView what, text_color;
		if (convertView == null) {
			convertView = inflater.inflate(recource, null);
			what = (TextView) convertView.findViewById(R.id.text_btn);
			// The background must be a GradientDrawable or the cast fails. mutate() gives this
			// view its own drawable state, so setting the color does not tint other views that
			// share the same background resource.
			GradientDrawable cc = (GradientDrawable) what.getBackground().mutate();
			cc.setColor(bgcolor[position]);

			// The holder is built before the text is cleared, so its label keeps the layout's
			// original text even for a view first created at position 1 or later.
			convertView.setTag(new ViewHolder(what));
			// 只有第一项保留文字，其余项只显示颜色
			if (position>=1) {
				what.setText("");
			}
		}else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			text_color = holder.text_btn;
			// A recycled view has its label restored when reused at position 0, and any other
			// position has its text cleared, so only the first item ever shows a label.
			if (position>=1) {
				text_color.setText("");
			} else {
				text_color.setText(holder.label);
			}

			GradientDrawable cc = (GradientDrawable) text_color.getBackground().mutate();
			cc.setColor(bgcolor[position]);
		}

		return convertView;
	}

	private final class ViewHolder{
		public TextView text_btn;
		public CharSequence label;
		public ViewHolder(TextView color) {
			this.text_btn = color;
			// Read at construction, so this is the layout's initial text.
			this.label = color.getText();
		}
	}

}
