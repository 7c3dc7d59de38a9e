/*
 * Shows a list of BillReceipt records as read-only rows, one inflated item layout per record,
 * reusing recycled rows through a ViewHolder kept in the row's tag. The adapter keeps the caller's
 * list rather than copying it, so the count and the contents follow whatever that list holds when
 * the ListView next asks. Each record's isShowPayunitInfo flag shows or hides the payer block of
 * its row.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.util.List;

public class DocumentDetailsAdapter extends BaseAdapter{
	private Context mContext;
	private List<BillReceipt> datas;

	public DocumentDetailsAdapter(Context mContext, List<BillReceipt> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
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

	/**
	 * Inflates and looks up the child views only when no recycled row is given; otherwise it takes
	 * the holder from the tag, so every field below is rewritten on each bind to replace values
	 * left by the previous record.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_payment_order_document_item,null);
			holder.title = (TextView)convertView.findViewById(R.id.order_name);
			holder.number = (TextView) convertView.findViewById(R.id.number_tv);
			holder.payer = (TextView) convertView.findViewById(R.id.payer_tv);
			holder.payer_linear =(LinearLayout)convertView.findViewById(R.id.payer_linear);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.money = (TextView) convertView.findViewById(R.id.money_tv);
			holder.paid = (TextView) convertView.findViewById(R.id.paid_tv);
			holder.VATAmount = (TextView) convertView.findViewById(R.id.VATAmount_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(datas.get(position).title);
		holder.number.setText(datas.get(position).numberStr);
		holder.payer.setText(datas.get(position).payerName);
		// Any value other than 1, not only 0, hides the payer block; GONE also removes its space
		// from the row.
		if (datas.get(position).isShowPayunitInfo ==1){//0不显示，1显示
			holder.payer_linear.setVisibility(View.VISIBLE);
		} else {
			holder.payer_linear.setVisibility(View.GONE);
		}
		holder.name.setText(datas.get(position).name);
		holder.money.setText(datas.get(position).money);
		holder.paid.setText(datas.get(position).paidStr);
		holder.VATAmount.setText(datas.get(position).VATAmountStr);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView number;
		TextView payer;
		LinearLayout payer_linear;
		TextView money;
		TextView paid;
		TextView name;
		TextView VATAmount;
	}
}
