/*
 * Turns a list of work-order rows into finance list items showing a reminder badge, status, title,
 * category, company, payee and time. The caller's list is kept by reference, not copied, and its
 * size is the item count. For each position a row is filled whose child views were looked up once
 * and cached in a ViewHolder on the row's tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;

import java.util.List;

public class FinanceListItemOneAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkOrderList> datas;

	public FinanceListItemOneAdapter(Context mContext, List<WorkOrderList> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// No row object is handed out and every id is 0, so callers read rows from the list they
		// supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row exists, so the layout is inflated and its views
		// cached; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_project_dynamic_finance_finance_list_one_item, null);
			holder.device_info = (TextView) convertView.findViewById(R.id.order_info);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.status = (TextView) convertView.findViewById(R.id.order_status);
			holder.type = (TextView) convertView.findViewById(R.id.order_type);
			holder.company_layout = (LinearLayout) convertView.findViewById(R.id.company_layout);
			holder.brand = (TextView) convertView.findViewById(R.id.order_company);
			holder.payee = (TextView) convertView.findViewById(R.id.payee_name);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** Alerts */
		if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
			// Visibility is set in both branches because a recycled row may still carry the
			// previous row's state.
			holder.device_info.setVisibility(View.GONE);
		} else {
			holder.device_info.setVisibility(View.VISIBLE);
			holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
			try {
				// mutate() gives this view its own drawable state, so the stroke and fill set here
				// do not change other views built from the same shape resource.
				GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
				// A colour without '#' gets one prefixed, e.g. 'ff6600' becomes '#ff6600'; a null
				// or unparsable value throws, is caught and logged, and the rest of this styling
				// is skipped.
				if (datas.get(position).statusStrbgcolor.contains("#")) {
					myGrad.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
				} else {
					myGrad.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
				}
				myGrad.setColor(Color.TRANSPARENT);
				if (datas.get(position).statusStrcolor.contains("#")) {
					holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
				} else {
					holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// One space pads each side, e.g. 'Due' shows as ' Due '.
			String str = " " + datas.get(position).reminderStr + " ";
			holder.device_info.setText(str);
		}

		/** state */
		holder.status.setText(datas.get(position).statusStr);
		try {
			// Parsed exactly as given, with no '#' added; on failure the view keeps its current
			// text colour.
			holder.status.setTextColor(Color.parseColor(datas.get(position).color));
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** name */
		holder.name.setText(datas.get(position).title);
		/** Category */
		holder.type.setText(datas.get(position).categoryname);
		/** Company */
		holder.brand.setText(datas.get(position).companyName);
		/** Payee */
		holder.payee.setText(datas.get(position).payeeName);
		/** Time */
		holder.time.setText(datas.get(position).add_time);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView status;
		TextView type;
		LinearLayout company_layout;
		TextView brand;
		TextView payee;
		TextView time;
		TextView device_info;
	}
}
