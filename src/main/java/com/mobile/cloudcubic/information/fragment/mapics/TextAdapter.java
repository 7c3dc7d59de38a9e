/*
 * Adapts a string array to an adapter view, showing each name in the btn_btn view of an inflated
 * layout. A ViewHolder tag is attached on first inflation, and recycled views are relabelled
 * through that tag instead of another findViewById.
 */
package com.mobile.cloudcubic.information.fragment.mapics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class TextAdapter extends BaseAdapter{
	
	private Context context;
	private String[] name;
	private LayoutInflater inflater;
	private int recource;

	public TextAdapter(Context context, String[] name, int recource) {
		this.context = context;
		this.name = name;
		this.recource = recource;
		this.inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position rather than the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text_sty;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout params from the resource are not
			// resolved against the parent.
			convertView = inflater.inflate(recource, null);
			text_sty = (TextView) convertView.findViewById(R.id.btn_btn);
			text_sty.setText(name[position]);
			convertView.setTag(new ViewHolder(text_sty));
		}else {
			// Reuse assumes the convertView was created by this adapter, so that its tag is a
			// ViewHolder.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.sty_btn.setText(name[position]);
		}
		return convertView;
	}
	
	private final class ViewHolder{
		public TextView sty_btn;
		public ViewHolder(TextView text_sty) {
			this.sty_btn = text_sty;
		}
	}

}
