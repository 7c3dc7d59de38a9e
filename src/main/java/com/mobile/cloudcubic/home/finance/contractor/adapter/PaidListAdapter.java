/*
 * Fills a list of ProjectPayment rows from one row layout, reusing each inflated row through a
 * ViewHolder kept in the view's tag so findViewById runs once per row view. Every bind writes all
 * eight text fields. The status badge is shown only for a positive status, and its background and
 * text colors come from hex strings, with "#" prepended when a string lacks one.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class PaidListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so rows follow the caller's list after notifyDataSetChanged.
	 */
	private List<ProjectPayment> mList;
	private LayoutInflater layoutInflater;

	public PaidListAdapter(Context context, List<ProjectPayment> list) {
		this.context = context;
		mList = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list yields zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder saved in the
		// tag is reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.home_finance_contractor_projectpayment_paidlist_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.project_payment_name);
			holder.status = (TextView) convertView.findViewById(R.id.project_payment_status);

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

		holder.name.setText(mList.get(position).name);
		holder.status.setText(mList.get(position).statusStr);
		holder.contentstr.setText(mList.get(position).contentStr);
		holder.content.setText(mList.get(position).content);

		holder.money1str.setText(mList.get(position).money1Str);
		holder.money1.setText(mList.get(position).money1);

		holder.money2str.setText(mList.get(position).money2Str);
		holder.money2.setText(mList.get(position).money2);
		// Both branches set visibility because a recycled row may arrive with the badge hidden or
		// shown from an earlier position.
		if (mList.get(position).status > 0) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(mList.get(position).statusStr);
			// mutate() gives this row its own drawable state, so changing its color does not tint
			// the badges of other rows sharing the same background.
			GradientDrawable drawable = (GradientDrawable) holder.status.getBackground().mutate();
			// For example "1F79FF" becomes "#1F79FF", while "#1F79FF" is parsed as is.
			if (mList.get(position).statusbackcolor.contains("#")) {
				drawable.setColor(Color.parseColor(mList.get(position).statusbackcolor));
			} else {
				drawable.setColor(Color.parseColor("#" + mList.get(position).statusbackcolor));
			}
			// A zero stroke width leaves the badge with its fill color only.
			drawable.setStroke(0, 0);
			if (mList.get(position).statusfontcolor.contains("#")) {
				holder.status.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
			} else {
				holder.status.setTextColor(Color.parseColor("#" + mList.get(position).statusfontcolor));
			}
		} else {
			holder.status.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, status, contentstr, content, money1str, money1, money2str, money2;
	}
}
