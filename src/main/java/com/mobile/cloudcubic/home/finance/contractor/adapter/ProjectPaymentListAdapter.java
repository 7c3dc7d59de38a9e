/*
 * Binds AllCustomerList entries into project rows showing the project name, customer and company,
 * plus three label and name pairs for business, design and service. Rows are recycled through a
 * ViewHolder stored in the tag, and each bind overwrites all nine text views so no value from an
 * earlier position remains.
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

public class ProjectPaymentListAdapter extends BaseAdapter {
	private List<AllCustomerList> mList;
	private Context mContext;
	private LayoutInflater mInflater;


	public ProjectPaymentListAdapter(Context mContext,
			List<AllCustomerList> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// Unlike the payment adapters there is no null check, so the list passed in must not be
		// null.
		return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Row ids are simply the position.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and reused afterwards through the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_finance_contractor_projectpayment_projectpaymentlist_item, null);
			holder = new ViewHolder();
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
			holder.custCompany = (TextView) convertView.findViewById(R.id.company_tx);
			holder.custName = (TextView) convertView.findViewById(R.id.company_name_tx);
			holder.business = (TextView) convertView.findViewById(R.id.business_tx);
			holder.businessName = (TextView) convertView.findViewById(R.id.business_name_tx);
			holder.service = (TextView) convertView.findViewById(R.id.service_tx);
			holder.serviceName = (TextView) convertView.findViewById(R.id.service_name_tx);
			holder.design = (TextView) convertView.findViewById(R.id.design_tx);
			holder.designName = (TextView) convertView.findViewById(R.id.design_name_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.projectName.setText(mList.get(position).projectName);
		// custCompany receives customerName and custName receives companyname, crosswise to the
		// view names.
		holder.custCompany.setText(mList.get(position).customerName);
		holder.custName.setText(mList.get(position).companyname);
		holder.business.setText(mList.get(position).business);
		// Each label view gets the section text and its paired view a name field: gcName for
		// business, jlName for design, exName for service.
		holder.businessName.setText(mList.get(position).gcName);

		holder.design.setText(mList.get(position).design);
		holder.designName.setText(mList.get(position).jlName);
		holder.service.setText(mList.get(position).service);
		holder.serviceName.setText(mList.get(position).exName);
		return convertView;
	}
	
	/**
	 * Holds the row's views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		public TextView custCompany;
		public TextView custName;
		public TextView business;
		public TextView businessName;
		public TextView projectName;
		public  TextView service;
		public TextView serviceName;
		public TextView design;
		public TextView designName;
	}
}
