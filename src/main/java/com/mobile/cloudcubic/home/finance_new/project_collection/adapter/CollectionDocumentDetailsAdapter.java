/*
 * Read-only adapter that shows one receipt-document row per BillReceipt. It inflates the item
 * layout once per recycled view, caches its views in a ViewHolder, and on each bind copies the
 * item's title, number, name, money, paid and VAT strings into them. The paid section is hidden
 * when byType is 2 and shown otherwise.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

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

/**
 * 功能：新建收款单-收款单据详情
 */
public class CollectionDocumentDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<BillReceipt> datas;

	public CollectionDocumentDetailsAdapter(Context mContext, List<BillReceipt> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_collection_activity_collection_order_document_item, null);
			holder.paid_linear = convertView.findViewById(R.id.paid_linear);
			holder.title = convertView.findViewById(R.id.order_name);
			holder.number = convertView.findViewById(R.id.number_tv);
			holder.name = convertView.findViewById(R.id.name_tv);
			holder.money = convertView.findViewById(R.id.money_tv);
			holder.paid = convertView.findViewById(R.id.paid_tv);
			holder.VATAmount = convertView.findViewById(R.id.VATAmount_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(datas.get(position).title);
		holder.number.setText(datas.get(position).numberStr);
		holder.name.setText(datas.get(position).name);
		holder.money.setText(datas.get(position).money);
		holder.paid.setText(datas.get(position).paidStr);
		holder.VATAmount.setText(datas.get(position).VATAmountStr);
		// Visibility is set in both branches because a recycled view may still carry the GONE
		// state of an earlier byType 2 row.
		if (datas.get(position).byType == 2){
			holder.paid_linear.setVisibility(View.GONE);
		}else {
			holder.paid_linear.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout paid_linear;
		TextView title, number, name, money, paid, VATAmount;
	}
}
