/*
 * Feeds a ListView with AllCustomerList rows showing a project name, its customer and company, and
 * three label-and-name pairs. getView inflates the row layout only for a fresh row and caches the
 * nine TextViews in a ViewHolder kept as the view's tag. It then fills every view from the item at
 * that position on each call, so recycled rows never keep text from an earlier item.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter{
	private List<AllCustomerList> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public ProjectListAdapter(Context context,List<AllCustomerList> mList){
		this.mContext=context;
		this.mList=mList;
		mInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list throws here; the adapter expects a list, which may be empty.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.home_finance_contractor_projectpayment_projectpaymentlist_item, null);
			holder=new ViewHolder();
			holder.projectName=(TextView) convertView.findViewById(R.id.projectName_tx);
			holder.custCompany=(TextView) convertView.findViewById(R.id.company_tx);
			holder.custName=(TextView) convertView.findViewById(R.id.company_name_tx);
			holder.business=(TextView) convertView.findViewById(R.id.business_tx);
			holder.businessName=(TextView) convertView.findViewById(R.id.business_name_tx);
			holder.service=(TextView) convertView.findViewById(R.id.service_tx);
			holder.serviceName=(TextView) convertView.findViewById(R.id.service_name_tx);
			holder.design=(TextView) convertView.findViewById(R.id.design_tx);
			holder.designName=(TextView) convertView.findViewById(R.id.design_name_tx);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.projectName.setText(mList.get(position).projectName);
		// The views are paired with fields as follows: custCompany gets customerName and custName
		// gets companyname.
		holder.custCompany.setText(mList.get(position).customerName);
		holder.custName.setText(mList.get(position).companyname);
		// Each label view takes a text field (business, design, service), and the view next to it
		// takes gcName, jlName and exName respectively.
		holder.business.setText(mList.get(position).business);
		holder.businessName.setText(mList.get(position).gcName);
		holder.design.setText(mList.get(position).design);
		holder.designName.setText(mList.get(position).jlName);
		holder.service.setText(mList.get(position).service);
		holder.serviceName.setText(mList.get(position).exName);


		return convertView;
	}

	/**
	 * Holds a row's views so lookups happen once per inflated row.
	 */
	class ViewHolder{
		public TextView projectName;
		public TextView custCompany;
		public TextView custName;
		public TextView business;
		public TextView businessName;
		public TextView service;
		public TextView serviceName;
		public TextView design;
		public TextView designName;
	}
}
