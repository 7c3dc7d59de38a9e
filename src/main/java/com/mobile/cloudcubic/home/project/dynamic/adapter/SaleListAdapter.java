/*
 * Binds SaleList records as rows that are either outbound records, when datatype is 1, or orders,
 * for any other value. The type decides the badge text and which of two detail sections is
 * visible. The badge's outline and text both use typecolor, with or without '#'. Both sections are
 * filled on every bind whatever the type, so switching visibility alone decides what the user
 * sees. Colour parse errors are caught and logged, so the row still binds.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.sale.entity.SaleList;

import java.util.List;

public class SaleListAdapter extends BaseAdapter {

	private Context context;
	private List<SaleList> datas;

	public SaleListAdapter(Context context, List<SaleList> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// datas must be non-null.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemWrapper;
		if (convertView == null) {
			itemWrapper = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_project_sale_list_item, null);
			itemWrapper.device_info = convertView.findViewById(R.id.order_info);
			itemWrapper.name = convertView.findViewById(R.id.order_name);
			itemWrapper.status = convertView.findViewById(R.id.order_status);
			itemWrapper.orderLinear = convertView.findViewById(R.id.order_linear);
			itemWrapper.outboundLinear = convertView.findViewById(R.id.outbound_linear);
			itemWrapper.sale = convertView.findViewById(R.id.sale_money);
			itemWrapper.tax = convertView.findViewById(R.id.tax_total);
			itemWrapper.imprest = convertView.findViewById(R.id.imprest_money);
			itemWrapper.real = convertView.findViewById(R.id.real_money);
			itemWrapper.state = convertView.findViewById(R.id.order_state);
			itemWrapper.time = convertView.findViewById(R.id.order_time);
			itemWrapper.realOutbound = convertView.findViewById(R.id.real_money_outbound);
			itemWrapper.contractor = convertView.findViewById(R.id.contractor_tx);
			itemWrapper.date = convertView.findViewById(R.id.order_date_tx);
			convertView.setTag(itemWrapper);
		} else {
			itemWrapper = (ViewHolder) convertView.getTag();
		}


		// Resetting the background before mutate() gives each bind a drawable of its own, so this
		// row's stroke does not change other rows built from the same shape.
		itemWrapper.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
		try{
			GradientDrawable drawable = (GradientDrawable) itemWrapper.device_info.getBackground().mutate();
			if(datas.get(position).typecolor.contains("#")){
				drawable.setStroke(1, Color.parseColor(datas.get(position).typecolor));
			}else{
				// A value such as "3A8EE6" is prefixed to "#3A8EE6" before parsing.
				drawable.setStroke(1, Color.parseColor("#"+datas.get(position).typecolor));
			}
			// A zero fill is transparent, so only the outline and the text carry typecolor.
			drawable.setColor(0);
			if(datas.get(position).typecolor.contains("#")){
				itemWrapper.device_info.setTextColor(Color.parseColor(datas.get(position).typecolor));
			}else{
				itemWrapper.device_info.setTextColor(Color.parseColor("#"+datas.get(position).typecolor));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Datatype 1 shows the outbound section and hides the order section. Every other value
		// does the reverse.
		if (datas.get(position).datatype == 1) {
			itemWrapper.device_info.setText(" 出库 ");
			itemWrapper.orderLinear.setVisibility(View.GONE);
			itemWrapper.outboundLinear.setVisibility(View.VISIBLE);
		} else {
			itemWrapper.device_info.setText(" 订单 ");
			itemWrapper.orderLinear.setVisibility(View.VISIBLE);
			itemWrapper.outboundLinear.setVisibility(View.GONE);
		}
		itemWrapper.status.setText(datas.get(position).statusStr);
		try {
			// statusColor must already include '#'. If it fails to parse, the view keeps whatever
			// text colour it already had.
			itemWrapper.status.setTextColor(Color.parseColor(datas.get(position).statusColor));
		}catch (Exception e){
			e.printStackTrace();
		}
		itemWrapper.name.setText(datas.get(position).billNo);
		itemWrapper.sale.setText(datas.get(position).totalAmountStr);
		itemWrapper.tax.setText(datas.get(position).totalTaxAmountStr);
		itemWrapper.imprest.setText(datas.get(position).imprestStr);
		// imprestRealPrice fills both real and realOutbound, so the amount is shown whichever
		// section is visible.
		itemWrapper.real.setText(datas.get(position).imprestRealPrice);
		itemWrapper.state.setText(datas.get(position).storehousestatusStr);
		itemWrapper.time.setText(datas.get(position).date);
		itemWrapper.realOutbound.setText(datas.get(position).imprestRealPrice);
		itemWrapper.contractor.setText(datas.get(position).externalstaffuser);
		// date fills both time and date for the same reason, one view in each section.
		itemWrapper.date.setText(datas.get(position).date);

		return convertView;
	}

	/**
	 * Caches every text view of both sections, since each bind writes to all of them.
	 */
	private class ViewHolder {
		TextView device_info, status, name, sale, tax, imprest, real, time, contractor, date, state, realOutbound;
		LinearLayout orderLinear, outboundLinear;
	}

}
