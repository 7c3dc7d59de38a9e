/*
 * Binds WorkOrderList entries into list rows showing a title, a name, a time and a labelled
 * remark, plus an optional reminder badge and an optional status label. The badge gets a 1 px
 * outline in statusStrbgcolor, a transparent fill and text in statusStrcolor. Hex values are
 * accepted with or without a leading '#'. Colour parse errors are caught and logged, so a bad
 * colour does not stop the row from binding.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class RepairAdapter extends BaseAdapter {
	private Context mContext;
	private List<WorkOrderList> datas;

	public RepairAdapter(Context mContext, List<WorkOrderList> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		// datas must be non-null. It is read by reference on every call.
		return datas.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemWrapper;
		if (convertView == null) {
			itemWrapper = new ViewHolder();
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_project_repair_item, null);
			itemWrapper.assignmentView =  convertView.findViewById(R.id.empty_distribution_view);
			itemWrapper.device_info =  convertView.findViewById(R.id.order_info);
			itemWrapper.name =  convertView.findViewById(R.id.order_name);
			itemWrapper.status =  convertView.findViewById(R.id.order_status);
			// Keeps the layout's default status colour so it can be restored when an item's colour
			// fails to parse.
			itemWrapper.statusColors = itemWrapper.status.getTextColors();
			itemWrapper.title =  convertView.findViewById(R.id.order_title);
			itemWrapper.time =  convertView.findViewById(R.id.order_time);
			itemWrapper.remark =  convertView.findViewById(R.id.order_remark);
			convertView.setTag(itemWrapper);
		} else {
			itemWrapper = (ViewHolder) convertView.getTag();
		}

		// The assignment view is hidden on every row by this adapter.
		itemWrapper.assignmentView.setVisibility(View.GONE);
		if(TextUtils.isEmpty(datas.get(position).reminderStr)){
			itemWrapper.device_info.setVisibility(View.GONE);
		}else{
			itemWrapper.device_info.setVisibility(View.VISIBLE);
			// Resetting the background on every bind gives mutate() a drawable of its own, so
			// changing its stroke does not recolour other rows built from the same shape.
			itemWrapper.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
			try{
				GradientDrawable drawable = (GradientDrawable) itemWrapper.device_info.getBackground().mutate();
				if(datas.get(position).statusStrbgcolor.contains("#")){
					drawable.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
				}else{
					drawable.setStroke(1, Color.parseColor("#"+datas.get(position).statusStrbgcolor));
				}
				// A fill of 0 is fully transparent, which leaves only the coloured outline.
				drawable.setColor(0);
				if(datas.get(position).statusStrcolor.contains("#")){
					itemWrapper.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
				}else{
					itemWrapper.device_info.setTextColor(Color.parseColor("#"+datas.get(position).statusStrcolor));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// The padding spaces keep the text off the badge outline.
			itemWrapper.device_info.setText(" " + datas.get(position).reminderStr + " ");
		}

		if(TextUtils.isEmpty(datas.get(position).statusStr)){
			itemWrapper.status.setVisibility(View.GONE);
		}else{
			itemWrapper.status.setVisibility(View.VISIBLE);
			itemWrapper.status.setText(datas.get(position).statusStr);
			try{
				// The colour is set only when the status text is shown, and a parse failure restores
				// the layout's default text colour.
				itemWrapper.status.setTextColor(Color.parseColor(datas.get(position).color));
			}catch (Exception e){
				itemWrapper.status.setTextColor(itemWrapper.statusColors);
				e.printStackTrace();
			}
		}

		itemWrapper.title.setText(datas.get(position).title);
		itemWrapper.name.setText(datas.get(position).name);
		itemWrapper.time.setText(datas.get(position).add_time);
		// The remark is passed through Utils.setTitleContentHtml with a problem-description label
		// in front of it.
		itemWrapper.remark.setText(Utils.setTitleContentHtml("问题描述：", datas.get(position).remark));
		return convertView;
	}

	private class ViewHolder {
		View assignmentView;
		TextView device_info, status, title, name, time, remark;
		ColorStateList statusColors;
	}
}
