/*
 * Binds AllCustomerList entries to rows of the project warning list. getView inflates a row once
 * and keeps its views in a ViewHolder tag. Each call then sets the company, project, customer,
 * dates, unread marker and a status badge coloured from hex strings. custTypeInt selects one of
 * two role layouts: type 1 shows only the creator name, and other types show business, design and
 * service names, gc, jl and ex names, and labels. Because rows are recycled, each branch sets the
 * visibility of every view it relies on.
 */
package com.mobile.cloudcubic.home.project;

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
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * 项目预警列表适配器
 *
 */
public class ProjectEarlyWarningListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AllCustomerList> mList;

	public ProjectEarlyWarningListAdapter(Context context, List<AllCustomerList> list) {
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
			convertView = mInflater.inflate(R.layout.home_project_project_early_warning_list_item, null);
			holder = new ViewHolder();
			holder.companyName = (TextView) convertView.findViewById(R.id.companyName_tx);
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
			holder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
			holder.slipTime = (TextView) convertView.findViewById(R.id.sliptime_tx);
			
			holder.custTime = (TextView) convertView.findViewById(R.id.custtime_tx);
			holder.business = (TextView) convertView.findViewById(R.id.business_tx);
			holder.design = (TextView) convertView.findViewById(R.id.design_tx);
			holder.service = (TextView) convertView.findViewById(R.id.service_tx);
			holder.gc = (TextView) convertView.findViewById(R.id.gc_tx);
			holder.jl = (TextView) convertView.findViewById(R.id.jl_tx);
			holder.ex = (TextView) convertView.findViewById(R.id.ex_tx);
			
			holder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
			holder.roleLinear = (LinearLayout) convertView.findViewById(R.id.role_linear);
			holder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
			holder.dataRecordTx = (TextView) convertView.findViewById(R.id.dataRecord_tx);
			holder.minTimeTx = (TextView) convertView.findViewById(R.id.min_time_tx);
			holder.maxTimeTx = (TextView) convertView.findViewById(R.id.max_time_tx);
			holder.mStatusView = (TextView) convertView.findViewById(R.id.status_tx);
			holder.noreadView = convertView.findViewById(R.id.noread_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllCustomerList item = mList.get(position);
		// The company view is hidden when companyname is empty, but its text is set either way.
		if(TextUtils.isEmpty(mList.get(position).companyname)){
			holder.companyName.setVisibility(View.GONE);
		}else {
			holder.companyName.setVisibility(View.VISIBLE);
		}
		holder.companyName.setText("派单单位:"+mList.get(position).companyname);
		holder.projectName.setText(mList.get(position).projectName);
		holder.custName.setText(mList.get(position).customerName);
		holder.custTime.setText("签单时间："+mList.get(position).time+"");
		
		// letterTime fills the slip-time view and also the planned-finish line below.
		holder.slipTime.setText(mList.get(position).letterTime);
		
		// When isRead is empty, the unread marker is shown, as the layout has it. Any
		// value containing "none" counts as read.
		if (!TextUtils.isEmpty(mList.get(position).isRead)) {
			if(mList.get(position).isRead.contains("none")){
				//已读
				holder.noreadView.setVisibility(View.GONE);
			}else{
				//未读
				holder.noreadView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.noreadView.setVisibility(View.VISIBLE);
		}
		
		// Type 1 hides the labels and the role row and uses the business view for createName
		// alone. The else branch first re-shows design and service, because a recycled type-1 row
		// may have them GONE; isTextContent then hides whichever are empty.
		if(item.custTypeInt==1){//服务工单
			holder.lableLinear.setVisibility(View.GONE);
			holder.roleLinear.setVisibility(View.GONE);
			if(TextUtils.isEmpty(mList.get(position).createName)){
				holder.positionLinear.setVisibility(View.GONE);
			} else {
				holder.positionLinear.setVisibility(View.VISIBLE);
				holder.design.setVisibility(View.GONE);
				holder.service.setVisibility(View.GONE);
				isTextContent("",mList.get(position).createName,holder.business);
			}
		} else {
			holder.design.setVisibility(View.VISIBLE);
			holder.service.setVisibility(View.VISIBLE);
			// The position row is hidden only when all three names are empty.
			if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design) && TextUtils.isEmpty(mList.get(position).service)) {
				holder.positionLinear.setVisibility(View.GONE);
			} else {
				holder.positionLinear.setVisibility(View.VISIBLE);
				isTextContent("",mList.get(position).business,holder.business);
				isTextContent("",mList.get(position).design,holder.design);
				isTextContent("",mList.get(position).service,holder.service);
			}
			
			// The role row is hidden only when gc, jl and ex are all empty.
			if (TextUtils.isEmpty(mList.get(position).gcName) && TextUtils.isEmpty(mList.get(position).jlName) && TextUtils.isEmpty(mList.get(position).exName)) {
				holder.roleLinear.setVisibility(View.GONE);
			} else {
				holder.roleLinear.setVisibility(View.VISIBLE);
				isTextContent("",mList.get(position).gcName,holder.gc);
				isTextContent("",mList.get(position).jlName,holder.jl);
				isTextContent("",mList.get(position).exName,holder.ex);
			}
			// lables must not be null. An empty list hides the flow layout.
			if (mList.get(position).lables.size() == 0) {
				holder.lableLinear.setVisibility(View.GONE);
			} else {
				holder.lableLinear.setVisibility(View.VISIBLE);
				holder.lableLinear.setLables(mList.get(position).lables);
			}
		}
		
		// blanceTime is shown as the planned start and letterTime as the planned finish.
		holder.minTimeTx.setText("计划开工:"+mList.get(position).blanceTime);
		holder.maxTimeTx.setText("计划完工:"+mList.get(position).letterTime);
		
		if (!TextUtils.isEmpty(mList.get(position).statusStr)) {
			holder.mStatusView.setVisibility(View.VISIBLE);
			holder.mStatusView.setText(mList.get(position).statusStr);
			try {
				// mutate() gives this row its own drawable state, so recolouring does not spill
				// into other rows that share the background. A non-GradientDrawable background, a
				// null colour or invalid hex ends in the catch and leaves the earlier colours.
				GradientDrawable myGrad = (GradientDrawable) holder.mStatusView.getBackground().mutate();
				if (mList.get(position).statusbackcolor.contains("#")) {
					// A colour with "#" is used as is, and one without gets it added, so "ff9900"
					// becomes "#ff9900".
					myGrad.setColor(Color.parseColor(mList.get(position).statusbackcolor));
				} else {
					myGrad.setColor(Color.parseColor("#" + mList.get(position).statusbackcolor));
				}
				// A zero-width stroke removes the badge border.
				myGrad.setStroke(0, 0);

				if (mList.get(position).statusfontcolor.contains("#")) {
					holder.mStatusView.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
				} else {
					holder.mStatusView.setTextColor(Color.parseColor("#" + mList.get(position).statusfontcolor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.mStatusView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Non-empty content is set as role plus content and shown. Null or empty content clears the
	 * text and hides the view. When role is "客服：", the text changes but the visibility is left
	 * alone; every call here passes "", so the visibility is always updated.
	 */
	private void isTextContent(String role,String content,TextView roleView){
		if(!TextUtils.isEmpty(content)){
			roleView.setText(role+content);
			if(role.equals("客服：")){
				return;
			}
			roleView.setVisibility(View.VISIBLE);
		} else{
			roleView.setText("");
			if(role.equals("客服：")){
				return;
			}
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

	/**
	 * Holds the child views found once per inflated row.
	 */
	class ViewHolder {
		public TextView projectName,companyName, custName, slipTime, custTime;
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
		public TextView minTimeTx;
		public TextView maxTimeTx;
		public View noreadView;
		public TextView mStatusView;
	}

}
