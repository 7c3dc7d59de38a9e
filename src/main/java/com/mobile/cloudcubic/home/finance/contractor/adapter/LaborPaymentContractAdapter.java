/*
 * Binds MachineInfo records to payment-contract rows, one row per element, with the machine name
 * as title and three label/value pairs beneath it. The labels are fixed Chinese text written on
 * every bind, and the values come straight from the record's classify, model and number fields. A
 * row is inflated only when no recycled row is offered, and its seven text views are cached in a
 * ViewHolder tag so later binds skip findViewById.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import java.util.List;

public class LaborPaymentContractAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;
	private List<MachineInfo> mList;

	public LaborPaymentContractAdapter(Context context, List<MachineInfo> list) {
		this.context = context;
		this.mList = list;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.home_finance_contractor_labor_laborpaymentcontract_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.project_payment_name);
			holder.contentstr = (TextView) convertView.findViewById(R.id.project_payment_content1str);
			holder.content = (TextView) convertView.findViewById(R.id.project_payment_content);
			holder.money1str = (TextView) convertView.findViewById(R.id.project_payment_money1str);
			holder.money1 = (TextView) convertView.findViewById(R.id.project_payment_money1);
			holder.money2str = (TextView) convertView.findViewById(R.id.project_payment_money2str);
			holder.money2 = (TextView) convertView.findViewById(R.id.project_payment_money2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(mList.get(position).machineName);
		// The three labels read "Payment item:", "Document amount:" and "Paid amount:". They sit
		// beside machineClassify, machineModel and machineNumber respectively.
		holder.contentstr.setText("付款项目：");
		holder.content.setText(mList.get(position).machineClassify);
		holder.money1str.setText("单据金额：");
		holder.money1.setText(mList.get(position).machineModel);
		holder.money2str.setText("已付金额：");
		holder.money2.setText(mList.get(position).machineNumber);
		
		return convertView;
	}

	private class ViewHolder {

		TextView name;
		TextView contentstr;
		TextView content;
		TextView money1str;
		TextView money1;
		TextView money2str;
		TextView money2;
	
		
	}
}
