/*
 * Builds finance list rows for work orders, showing a reminder badge, status, title, content,
 * category, time and remark. The caller's list is held by reference and sets the item count.
 * getView inflates a row only when none is recycled, caches its child views in a ViewHolder on the
 * tag, and then rebinds every field from the row at that position.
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
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;

import java.util.List;

public class FinanceListItemThreeAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkOrderList> datas;

	public FinanceListItemThreeAdapter(Context mContext, List<WorkOrderList> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands out no row object and gives every position id 0; callers use their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the lookups run only for a new row; a recycled row gives back its holder
		// through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_project_dynamic_finance_finance_list_three_item, null);

			holder.device_info = (TextView) convertView.findViewById(R.id.order_info);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.title = (TextView) convertView.findViewById(R.id.order_title);
			holder.status = (TextView) convertView.findViewById(R.id.order_status);
			holder.type = (TextView) convertView.findViewById(R.id.order_type);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			holder.remark = (TextView) convertView.findViewById(R.id.order_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** Alerts */
		if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
			// Both branches set visibility, since a reused row would otherwise keep the badge
			// state of the row it showed before.
			holder.device_info.setVisibility(View.GONE);
		} else {
			holder.device_info.setVisibility(View.VISIBLE);
			holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
			try {
				// Mutating the background detaches it from the shared resource, so this stroke and
				// fill affect only this badge.
				GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
				// A missing '#' is added, e.g. '3399ff' becomes '#3399ff'; a null or bad value
				// throws, is logged, and the remaining badge colours in this block are left unset.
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
			// The reminder is wrapped in one space on each side, e.g. 'Late' becomes ' Late '.
			String str = " " + datas.get(position).reminderStr + " ";
			holder.device_info.setText(str);
		}

		/** state */
		holder.status.setText(datas.get(position).statusStr);
		try {
			// No '#' is prefixed here; if parsing throws, the text colour already on the view
			// stays.
			holder.status.setTextColor(Color.parseColor(datas.get(position).color));
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** name */
		holder.name.setText(datas.get(position).title);
		/** content */
		holder.title.setText(datas.get(position).content);
		/** Contract categories (Subcontracting, Purchase, Leasing) */
		holder.type.setText(datas.get(position).categoryname);
		/** Time */
		holder.time.setText(datas.get(position).add_time);
		/** Remarks */
		holder.remark.setText(datas.get(position).remark);

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView title;
		TextView status;
		TextView type;
		TextView time;
		TextView remark;
		TextView device_info;
	}
}
