/*
 * Binds each AllCustomerList entry to a recycled row of the construction-site list. A row shows
 * the project, the customer, role names, a flow of labels, progress text, a coloured balance
 * status, a position counter and a cooperation marker. getView inflates a row only once and keeps
 * its child views in a ViewHolder stored as the row's tag, so a recycled row is simply rebound for
 * its new position. isTextContent fills or hides a single name view. The list is kept as passed to
 * the constructor, not copied.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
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
	private LayoutInflater mInflater;
	private List<AllCustomerList> mList;

	public MyConstructionSiteListAdapter(Context context, List<AllCustomerList> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so the root's layout_* attributes are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.home_project_construction_sitelist_item, null);
			holder = new ViewHolder();
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
			holder.mCheckCooperationView = convertView.findViewById(R.id.check_cooperation_view);
			holder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
			holder.gc = (TextView) convertView.findViewById(R.id.gc_tx);
			holder.jl = (TextView) convertView.findViewById(R.id.jl_tx);
			holder.business = (TextView) convertView.findViewById(R.id.business_tx);
			holder.design = (TextView) convertView.findViewById(R.id.design_tx);
			holder.service = (TextView) convertView.findViewById(R.id.service_tx);
			holder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
			holder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
			holder.progressDay = (TextView) convertView.findViewById(R.id.progress_day);
			holder.blanceTimeStatus = (TextView) convertView.findViewById(R.id.blanceTime_status);
			// Reads the text colours while the row is still freshly inflated. A recycled row that
			// earlier got a custType colour needs them to go back to the layout colour.
			holder.defaultStatusColors = holder.blanceTimeStatus.getTextColors();
			holder.dataRecordTx = (TextView) convertView.findViewById(R.id.dataRecord_tx);

			// Storing the holder as the tag lets a recycled row skip every findViewById call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.projectName.setText(mList.get(position).projectName);
		holder.custName.setText("客户:" + mList.get(position).customerName);
		// The role row is hidden only when business, design and service are all empty. Otherwise
		// each of the three views is shown or hidden on its own.
		if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design) && TextUtils.isEmpty(mList.get(position).service)) {
			holder.positionLinear.setVisibility(View.GONE);
		} else {
			holder.positionLinear.setVisibility(View.VISIBLE);
			isTextContent("", mList.get(position).business, holder.business);
			isTextContent("", mList.get(position).design, holder.design);
			isTextContent("", mList.get(position).service, holder.service);
		}
		// gc and jl have no container, so each one is shown or hidden directly by isTextContent.
		isTextContent("", mList.get(position).gcName, holder.gc);
		isTextContent("", mList.get(position).jlName, holder.jl);

		// lables must not be null. An empty list hides the flow layout instead of leaving labels
		// from a recycled row.
		if (mList.get(position).lables.size() == 0) {
			holder.lableLinear.setVisibility(View.GONE);
		} else {
			holder.lableLinear.setVisibility(View.VISIBLE);
			holder.lableLinear.setLables(mList.get(position).lables);
		}

		// dayOrTime is shown with a trailing slash, for example 12 becomes "12/". blanceTime is
		// then shown in the status view.
		holder.progressDay.setText(mList.get(position).dayOrTime + "/");
		holder.blanceTimeStatus.setText(mList.get(position).blanceTime);
		// custType is used as a hex colour without the leading '#'; a value that is not valid hex
		// makes Color.parseColor throw. When it is null, the layout's original colour is restored.
		if (mList.get(position).custType != null) {
			holder.blanceTimeStatus.setTextColor(Color.parseColor("#" + mList.get(position).custType));
		} else {
			holder.blanceTimeStatus.setTextColor(holder.defaultStatusColors);
		}
		
		// This is a 1-based position over custSum, so the third row with custSum 40 shows "3/40".
		holder.dataRecordTx.setText((position + 1) + "/" + mList.get(position).custSum);
		// Only isCooperation equal to 1 shows the marker. Any other value hides it, so a recycled
		// row never keeps a marker from an earlier item.
		if(mList.get(position).isCooperation == 1){
			//有协同权限
			holder.mCheckCooperationView.setVisibility(View.VISIBLE);
		}else{
			holder.mCheckCooperationView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * A null content hides the view and leaves its old text. An empty content clears the text and
	 * hides the view. Any other content is set and shown.
	 */
	private void isTextContent(String role,String content,TextView roleView){
		if(content == null){
			roleView.setVisibility(View.GONE);
			return;
		}
		if(!content.equals("")){
			roleView.setText(content);
			roleView.setVisibility(View.VISIBLE);
		}else{
			roleView.setText("");
			roleView.setVisibility(View.GONE);
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of the entry, so an item has to be read from the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types: paiDanStatu 2 maps to type 0 and anything else to type 1. The
		// ListView hands getView only recycled rows of the same type, even though both types
		// inflate the same layout here.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mList.get(position).paiDanStatu == 2 ? 0 : 1;
	}

	/**
	 * Holds the child views found once per inflated row, plus the status view's original colours.
	 */
	class ViewHolder {
		public TextView projectName, custName;
		public View mCheckCooperationView;
		public TextView gc;
		public TextView jl;
		public TextView business;
		public TextView design;
		public TextView service;
		public LinearLayout positionLinear;
		public FlowLayout lableLinear;
		public TextView progressDay;
		public TextView blanceTimeStatus;
		public ColorStateList defaultStatusColors;
		public TextView dataRecordTx;
	}

}
