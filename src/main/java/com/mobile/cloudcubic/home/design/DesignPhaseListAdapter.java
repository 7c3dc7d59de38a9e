/*
 * Binds a list of AllCustomerList records to list rows, one row per record. getView inflates a row
 * only when no recycled view is passed in, looks up its children once, and keeps them in a
 * ViewHolder stored as the view's tag. On each call it then rebinds the row from the record at
 * that position. Empty checks hide the staff block, individual role labels and the tag flow when
 * they have nothing to show.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Context;
import android.graphics.Color;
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

public class DesignPhaseListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AllCustomerList> mList;

	/**
	 * Keeps the caller's list by reference, so later changes to it show after the adapter is
	 * notified; the inflater is built once here and reused by getView.
	 */
	public DesignPhaseListAdapter(Context context, List<AllCustomerList> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id follows the slot rather than the
		// record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A null view means there is no row to recycle: inflate one, find its children once and
		// attach the holder as the tag; otherwise take the cached holder back from the tag.
		if (view == null) {
			view = mInflater.inflate(
					R.layout.home_design_designphaselist_item, null);
			holder = new ViewHolder();
			holder.projectName = (TextView) view
					.findViewById(R.id.projectName_tx);
			holder.custName = (TextView) view.findViewById(R.id.custName_tx);
			holder.letterTimeTx = (TextView) view
					.findViewById(R.id.letterTime_tx);
			holder.business = (TextView) view.findViewById(R.id.business_tx);
			holder.design = (TextView) view.findViewById(R.id.design_tx);
			holder.service = (TextView) view.findViewById(R.id.service_tx);
			holder.positionLinear = (LinearLayout) view
					.findViewById(R.id.position_linear);
			holder.lableLinear = (FlowLayout) view
					.findViewById(R.id.lable_linear);
			holder.progressDay = (TextView) view.findViewById(R.id.progress_day);
			holder.blanceTimeStatus = (TextView) view
					.findViewById(R.id.blanceTime_status);
			holder.dataRecordTx = (TextView) view.findViewById(R.id.dataRecord_tx);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.projectName.setText(mList.get(position).projectName);
		holder.custName.setText(mList.get(position).customerName);
		// The staff block is hidden only when both business and service are empty strings; design
		// is not part of this test. All three fields must be non-null, because equals is called on
		// them or on the value passed on.
		if (mList.get(position).business.equals("")
				&& mList.get(position).service.equals("")) {
			holder.positionLinear.setVisibility(View.GONE);
		} else {
			holder.positionLinear.setVisibility(View.VISIBLE);
			isTextContent("业务:", mList.get(position).business,
					holder.business);
			isTextContent("设计:", mList.get(position).design,
					holder.design);
			isTextContent("客服:", mList.get(position).service,
					holder.service);
		}
		// lables must be non-null; an empty list hides the flow layout instead of being passed to
		// setLables.
		if (mList.get(position).lables.size() == 0) {
			holder.lableLinear.setVisibility(View.GONE);
		} else {
			holder.lableLinear.setVisibility(View.VISIBLE);
			holder.lableLinear.setLables(mList.get(position).lables);
		}
		holder.progressDay.setText(mList.get(position).dayOrTime + "/");
		holder.blanceTimeStatus.setText(mList.get(position).blanceTime);
		holder.letterTimeTx.setText(mList.get(position).letterTime);
		// custType is joined to "#" to form a colour string, e.g. "FF0000" becomes "#FF0000";
		// parseColor throws IllegalArgumentException if the result cannot be parsed.
		holder.blanceTimeStatus.setTextColor(Color.parseColor("#"
				+ mList.get(position).custType));
		// Shows a 1-based counter against custSum, e.g. position 4 with custSum 20 gives "5/20".
		holder.dataRecordTx.setText((position + 1) + "/"
				+ mList.get(position).custSum);
		return view;
	}

	// 判断内容是否为空
	private void isTextContent(String text1, String text2, TextView textView) {
		// On empty text the view is cleared and hidden, so a recycled row never shows the previous
		// record's value.
		if (!text2.equals("")) {
			textView.setText(text2);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setText("");
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		public TextView projectName;
		public TextView custName;
		public TextView letterTimeTx;
		public TextView business;
		public TextView design;
		public TextView service;
		public LinearLayout positionLinear;
		public FlowLayout lableLinear;
		public TextView progressDay;
		public TextView blanceTimeStatus;
		public TextView dataRecordTx;
	}
}
