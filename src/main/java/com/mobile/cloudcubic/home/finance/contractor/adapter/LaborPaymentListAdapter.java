/*
 * Binds AllCustomerList records to labor-payment rows. Each row shows the project name, the
 * payable and paid amounts, the customer name and company, and three role/person pairs. Each
 * record field is copied as-is into one cached text view, with no formatting. Rows are recycled
 * through a ViewHolder stored as the row's tag, and all eleven views are written on every bind, so
 * no value stays behind from the row's earlier position.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

public class LaborPaymentListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AllCustomerList> mList;
	private Context mContext;
	public LaborPaymentListAdapter(Context context,List<AllCustomerList> list){
		this.mContext=context;
		this.mList=list;
		mInflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The list must not be null, because size is called on it with no check; an empty list
		// gives no rows.
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if(view==null){
			view=mInflater.inflate(R.layout.home_finance_contractor_labor_laborpaymentlist_item, null);
			holder=new ViewHolder();
			
			holder.projectName=(TextView) view.findViewById(R.id.projectName_tx);
			holder.copewithName=(TextView) view.findViewById(R.id.project_copewithmoney_tx);
			holder.paidName=(TextView) view.findViewById(R.id.project_paidmoney_tx);
			holder.custName=(TextView) view.findViewById(R.id.project_customername_tx);
			holder.custCompany=(TextView) view.findViewById(R.id.company_name_tx);
			holder.business=(TextView) view.findViewById(R.id.business_tx);
			holder.businessName=(TextView) view.findViewById(R.id.business_name_tx);
			holder.service=(TextView) view.findViewById(R.id.service_tx);
			holder.serviceName=(TextView) view.findViewById(R.id.service_name_tx);
			holder.design=(TextView) view.findViewById(R.id.design_tx);
			holder.designName=(TextView) view.findViewById(R.id.design_name_tx);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		holder.projectName.setText(mList.get(position).projectName);
		// allPrice fills the payable-amount view and realPrice fills the paid-amount view, each
		// shown as the text it already holds.
		holder.copewithName.setText(mList.get(position).allPrice);
		holder.paidName.setText(mList.get(position).realPrice);
		holder.custName.setText(mList.get(position).customerName);
		holder.custCompany.setText(mList.get(position).companyname);
		// Each role text is paired with a person name: business with exName, service with gcName
		// and design with jlName.
		holder.business.setText(mList.get(position).business);
		holder.businessName.setText(mList.get(position).exName);
		holder.service.setText(mList.get(position).service);
		holder.serviceName.setText(mList.get(position).gcName);
		holder.design.setText(mList.get(position).design);
		holder.designName.setText(mList.get(position).jlName);
		return view;
	}

	/**
	 * Holds the row's eleven text views so findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder {
		public TextView projectName;
		public TextView copewithName;
		public TextView paidName;
		public TextView custName;
		public TextView custCompany;
		public TextView business;
		public TextView businessName;
		public TextView service;
		public TextView serviceName;
		public TextView design;
		public TextView designName;
		
	}
}
