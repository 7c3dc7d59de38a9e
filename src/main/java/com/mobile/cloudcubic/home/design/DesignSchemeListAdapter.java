/*
 * Fills a customer-list row layout with AllCustomerList records, one row per record. getView
 * inflates a row only when no recycled view is passed in and keeps the looked-up children in a
 * ViewHolder stored as the view's tag. It then rebinds the row from the record at that position.
 * Most parts of the layout are hidden on every bind. What stays visible is the project name, three
 * labelled names and a position counter.
 */
package com.mobile.cloudcubic.home.design;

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

public class DesignSchemeListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AllCustomerList> mList;

	/**
	 * Keeps the caller's list by reference; the context is kept too, because getView reads a
	 * colour resource through it.
	 */
	public DesignSchemeListAdapter(Context context, List<AllCustomerList> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, final ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A null view means a new row: inflate it, find every child once and store the holder as
		// the tag; otherwise reuse the holder from the tag.
		if (view == null) {
			// The inflated layout holds more views than this adapter uses; those extra views are
			// set to GONE on every bind below.
			view = mInflater.inflate(
					R.layout.home_project_workers_workmanagementlist_item, null);
			holder = new ViewHolder();
			holder.companyName = (TextView) view
					.findViewById(R.id.companyName_tx);
			holder.projectName = (TextView) view
					.findViewById(R.id.projectName_tx);
			holder.custName = (TextView) view.findViewById(R.id.custName_tx);
			holder.slipTime = (TextView) view.findViewById(R.id.sliptime_tx);
			holder.custTime = (TextView) view.findViewById(R.id.custtime_tx);
			holder.business = (TextView) view.findViewById(R.id.business_tx);
			holder.design = (TextView) view.findViewById(R.id.design_tx);
			holder.service = (TextView) view.findViewById(R.id.service_tx);
			holder.gc = (TextView) view.findViewById(R.id.gc_tx);
			holder.jl = (TextView) view.findViewById(R.id.jl_tx);
			holder.ex = (TextView) view.findViewById(R.id.ex_tx);
			holder.positionLinear = (LinearLayout) view
					.findViewById(R.id.position_linear);
			holder.roleLinear = (LinearLayout) view
					.findViewById(R.id.role_linear);
			holder.lableLinear = (FlowLayout) view
					.findViewById(R.id.lable_linear);
			holder.dataRecordTx = (TextView) view
					.findViewById(R.id.dataRecord_tx);
			holder.mStatusView = (TextView) view.findViewById(R.id.status_tx);
			holder.noreadView = view.findViewById(R.id.noread_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		AllCustomerList list = mList.get(position);

		// Visibility is set again on each bind, so every row has the same layout whatever a
		// recycled view showed before.
		holder.companyName.setVisibility(View.GONE);
		holder.projectName.setText(mList.get(position).projectName);
		holder.custName.setVisibility(View.GONE);
		holder.custTime.setVisibility(View.GONE);
		holder.slipTime.setVisibility(View.GONE);
		holder.noreadView.setVisibility(View.GONE);
		holder.positionLinear.setVisibility(View.GONE);
		holder.design.setVisibility(View.GONE);
		holder.service.setVisibility(View.GONE);
		holder.positionLinear.setVisibility(View.GONE);
		// The role row is shown and filled from gcName, jlName and exName, each placed after a
		// fixed label.
		holder.roleLinear.setVisibility(View.VISIBLE);
		holder.gc.setText("用户：" + mList.get(position).gcName);
		// The colour is looked up through mContext's resources, so the adapter needs the context
		// it was built with.
		holder.gc.setTextColor(mContext.getResources().getColor(
				R.color.wuse41));
		holder.jl.setText("设计：" + mList.get(position).jlName);
		holder.ex.setText("场景总监：" + mList.get(position).exName);
		holder.lableLinear.setVisibility(View.GONE);
		// Shows a 1-based counter against custSum, e.g. position 0 with custSum 8 gives "1/8".
		holder.dataRecordTx.setText((position + 1) + "/"
				+ mList.get(position).custSum);
		holder.mStatusView.setVisibility(View.GONE);

		return view;
	}

	class ViewHolder {
		public TextView companyName;
		public TextView projectName;
		public TextView custName;
		public TextView slipTime;
		public TextView custTime;
		public TextView business;
		public TextView design;
		public TextView service;
		public TextView gc;
		public TextView jl;
		public TextView ex;
		public LinearLayout positionLinear;
		public LinearLayout roleLinear;
		public FlowLayout lableLinear;
		public TextView dataRecordTx;
		public TextView mStatusView;
		public View noreadView;
	}
}
