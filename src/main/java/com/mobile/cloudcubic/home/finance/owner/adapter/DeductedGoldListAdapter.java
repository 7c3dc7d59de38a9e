/*
 * Feeds a ListView with ProjectPayment rows for a deduction payment list. getView inflates the
 * paid-list item layout only for a fresh row and caches its eight TextViews in a ViewHolder stored
 * as the view's tag. On every call it fills those views from the item at the given position. The
 * list is kept by reference, so changes made to it appear once the list view redraws.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

/**
 * 抵扣款付款列表
 *
 */
public class DeductedGoldListAdapter extends BaseAdapter{
	private List<ProjectPayment> mList;
	private Context context;
	private LayoutInflater layoutInflater;
	
	public DeductedGoldListAdapter(Context context,List<ProjectPayment> mList){
		this.context=context;
		this.mList=mList;
		layoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data is loaded.
		return mList==null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Only a fresh row inflates the layout and looks up its views; a recycled row gets its
		// holder back from the tag set below.
		if (convertView==null) {
			convertView=layoutInflater.inflate(R.layout.home_finance_contractor_projectpayment_paidlist_item, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.project_payment_name);
			holder.status=(TextView) convertView.findViewById(R.id.project_payment_status);
			holder.contentstr=(TextView) convertView.findViewById(R.id.project_payment_content1str);
			holder.content=(TextView) convertView.findViewById(R.id.project_payment_content);
			holder.money1str=(TextView) convertView.findViewById(R.id.project_payment_money1str);
			holder.money1=(TextView) convertView.findViewById(R.id.project_payment_money1);
			holder.money2str=(TextView) convertView.findViewById(R.id.project_payment_money2str);
			holder.money2=(TextView) convertView.findViewById(R.id.project_payment_money2);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).name);
		holder.status.setText(mList.get(position).statusStr);
		holder.contentstr.setText(mList.get(position).contentStr);
		holder.content.setText(mList.get(position).content);
		holder.money1str.setText(mList.get(position).money1Str);
		// The money1 view is hidden on every bind and only its label money1Str is set, so each row
		// shows the label and money2 but not money1.
		holder.money1.setVisibility(View.GONE);
		holder.money2str.setText(mList.get(position).money2Str);
		holder.money2.setText(mList.get(position).money2);
		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs once per inflated row rather than once per bind.
	 */
	private class ViewHolder{
		TextView name;
		TextView status;
		TextView contentstr;
		TextView content;
		TextView money1str;
		TextView money1;
		TextView money2str;
		TextView money2;
	}
}
