/*
 * Read-only list of template details: for each TemplateDetails it shows the name, expected time,
 * whether approval is enabled, the form name and the remark, each with a Chinese label. Rows are
 * recycled through a ViewHolder stored as the view's tag. The adapter handles no clicks and keeps
 * no state beyond the list it was given.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;

import java.util.List;

/**
 * Description：设计流程详情下-选择模板（详情）适配器
 */
public class ProgressChoiseDesignTemplateDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<TemplateDetails> lists;
	private LayoutInflater mInflater;

	public ProgressChoiseDesignTemplateDetailsAdapter(Context context,List<TemplateDetails> lists) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return lists==null? 0 : lists.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_design_details_progress_choisedesigntemplate_dialog_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.template_name);
			holder.mTime = (TextView) convertView.findViewById(R.id.template_time_tx);
			holder.mApproval = (TextView) convertView.findViewById(R.id.template_enable_approval);
			holder.mFromName = (TextView) convertView.findViewById(R.id.template_formname_tx);
			holder.mRemark = (TextView) convertView.findViewById(R.id.template_remark_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mName.setText(lists.get(position).name);
		holder.mTime.setText("预计时间："+lists.get(position).time);
		// Only approval == 1 shows "是" in color wuse38. Any other value shows "否" in the gray
		// auxiliary color, so both text and color are reset on recycled views.
		if(lists.get(position).approval==1){
			holder.mApproval.setText("是");
			holder.mApproval.setTextColor(context.getResources().getColor(R.color.wuse38));
		}else{
			holder.mApproval.setText("否");
			holder.mApproval.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
		// A null formName or remark appears as the text "null" after the label, because of string
		// concatenation.
		holder.mFromName.setText("设计表单："+lists.get(position).formName);
		holder.mRemark.setText("备注："+lists.get(position).remark);
		return convertView;
	}

	class ViewHolder {
		public TextView mName;
		public TextView mTime;
		public TextView mApproval;
		public TextView mFromName;
		public TextView mRemark;
	}


}
