/*
 * Shows one row per customer site from a list of AllCustomerList records, with the project name,
 * the prefixed owner name, the time, an optional row of role names and a flow of labels. getView
 * fills a new ViewHolder or reuses a recycled one, then isTextContent writes each role with its
 * prefix and decides whether that role is visible.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

public class MyConstructionSiteListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; getCount reads its size, so it must be non-null.
	 */
	private List<AllCustomerList> mList;
	private LayoutInflater mInflater;




	public MyConstructionSiteListAdapter(Context context, List<AllCustomerList> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}


    @Override
    public int getCount() {
      return mList.size();
    }



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_project_construction_sitelist_item, null);
			holder = new ViewHolder();

			holder.projectName = ((TextView) convertView.findViewById(R.id.projectName_tx));
            holder.custName = ((TextView) convertView.findViewById(R.id.custName_tx));
            holder.custTime = ((TextView) convertView.findViewById(R.id.custtime_tx));
            holder.business = ((TextView) convertView.findViewById(R.id.business_tx));
            holder.design = ((TextView) convertView.findViewById(R.id.design_tx));
            holder.service = ((TextView) convertView.findViewById(R.id.service_tx));

			holder.positionLinear = ((LinearLayout) convertView.findViewById(R.id.position_linear));
            holder.lableLinear = ((FlowLayout) convertView.findViewById(R.id.lable_linear));

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

        holder.projectName.setText(mList.get(position).projectName);
        holder.custName.setText("业主：" + mList.get(position).customerName);
        holder.custTime.setText(mList.get(position).time);
		// The role row is hidden only when all three role fields are empty strings; the fields
		// must be non-null because equals is called on them.
		if (mList.get(position).business.equals("") && mList.get(position).design.equals("") && mList.get(position).service.equals("")) {
			holder.positionLinear.setVisibility(View.GONE);
		} else {
			holder.positionLinear.setVisibility(View.VISIBLE);
			isTextContent("业务：", mList.get(position).business, holder.business);
			isTextContent("设计：", mList.get(position).design, holder.design);
			isTextContent("客服：", mList.get(position).service, holder.service);
		}
		// Labels are set on every bind, whether the row is new or recycled.
		holder.lableLinear.setLables(mList.get(position).lables);
		return convertView;
	}

	/**
	 * Writes the prefix plus the value when the value is non-empty, and otherwise clears the text.
	 * The business and design views are also shown or hidden to match, while the service view
	 * keeps its existing visibility and only its text changes. For example, design "" gives empty
	 * text and GONE, and service "" gives empty text with visibility unchanged.
	 */
	private void isTextContent(String Position, String name, TextView tv) {
		if (!name.equals("")) {
			tv.setText(Position + name);
			if (Position.equals("客服：")) {
				return;
			}
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setText("");
			if (Position.equals("客服：")) {
				return;
			}
			tv.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		public TextView projectName, custName, custTime, business, design, service;

		public LinearLayout positionLinear;
		public FlowLayout lableLinear;
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers must read items from the list they passed in, not through the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
