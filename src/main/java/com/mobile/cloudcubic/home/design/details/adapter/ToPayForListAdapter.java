/*
 * Binds ToPayForEntity records to rows showing a name, a receivable amount and a net-receipts
 * amount, coloured by status, plus a status badge whose text and background colours come from the
 * record. Each row is inflated once and reused through a ViewHolder tag. The holder also keeps the
 * badge's original text colours from the layout, so every bind can restore them before applying
 * the record's colours.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.ToPayForEntity;

import java.util.List;

public class ToPayForListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ToPayForEntity> lists;
	private Context context;

	public ToPayForListAdapter(Context context,
			List<ToPayForEntity> lists) {

		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public TextView mToPayForName;
		public TextView mReceivable;
		public TextView mNetReceipts;
		public TextView statusTx;
		/**
		 * Captured right after inflation, before any record colour is applied, so it always holds
		 * the layout's own colours.
		 */
		public ColorStateList statusDefaultColors;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(
							R.layout.home_design_details_fragment_topayforlist_fragment_item,
							null);
			holder = new ViewHolder();
			holder.mToPayForName = (TextView) convertView
					.findViewById(R.id.topayfor_name);
			holder.mReceivable = (TextView) convertView
					.findViewById(R.id.topayfor_receivable);
			holder.mNetReceipts = (TextView) convertView
					.findViewById(R.id.topayfor_netReceipts);
			holder.statusTx = (TextView) convertView.findViewById(R.id.progress_status_tx);
			holder.statusDefaultColors = holder.statusTx.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mToPayForName.setText(lists.get(position).name);
		holder.mReceivable.setText(lists.get(position).receivable);
		holder.mNetReceipts.setText(lists.get(position).netReceipts);
		// Status 1 uses one colour and every other value uses the grey prompt colour; both
		// branches set a colour, so a recycled row never keeps the previous item's colour.
		if(lists.get(position).status==1){
			holder.mNetReceipts.setTextColor(context.getResources().getColor(R.color.wuse48));
		}else {
			holder.mNetReceipts.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
		holder.statusTx.setText(lists.get(position).statusStr);
		// fontColor and backColor are hex strings without '#'. If one is missing or invalid,
		// parseColor throws, and the badge keeps the default style applied before parsing.
		try {
			// A fresh mutated copy of the drawable is set on each bind, so the setColor call below
			// changes only this badge and not the state shared with other rows that load the same
			// resource.
			holder.statusTx.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_home_design_details_fragment_designprogress_status).mutate());
			// Restoring the layout colours first matters for recycled rows: if the colour parse
			// then fails, the badge shows the default colour rather than the one left by the
			// previous record.
			holder.statusTx.setTextColor(holder.statusDefaultColors);
			holder.statusTx.setTextColor(Color.parseColor("#"+ lists.get(position).fontColor));
			// The cast relies on the status shape resource inflating to a GradientDrawable.
			GradientDrawable gd = (GradientDrawable)  holder.statusTx.getBackground();
			gd.setColor(Color.parseColor("#"+lists.get(position).backColor));
		} catch (Exception e) {
			// 颜色值无效时保留默认样式
		}
		return convertView;
	}

}
