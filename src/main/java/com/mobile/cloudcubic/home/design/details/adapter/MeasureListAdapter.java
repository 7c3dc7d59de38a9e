/*
 * Shows measurement entries as a flat list, one row per MeasureEntity in mList, with its name,
 * labelled planned and actual times and a status label. The first row gets the main marker icon
 * and every later row an auxiliary one. The status label's text and fill colours come from the
 * entity's colour strings and fall back to the layout and shape defaults when those strings do not
 * parse.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.MeasureEntity;

import java.util.List;

public class MeasureListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MeasureEntity> mList;
	private LayoutInflater mInflater;
	public MeasureListAdapter( Context context,List<MeasureEntity> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	class ViewHolder{
		public TextView havedelivery;
		public TextView status;
		public TextView materialNum;
		public TextView proprietorTitle;
		public View measureView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.home_design_details_fragment_measurelist_item, null);
			holder = new ViewHolder();
			holder.measureView=convertView.findViewById(R.id.measure_view);
			holder.proprietorTitle = (TextView)convertView.findViewById(R.id.proprietor_title);
			holder.materialNum = (TextView)convertView.findViewById(R.id.proprietor_material_num);
			holder.havedelivery = (TextView)convertView.findViewById(R.id.proprietor_material_havedelivery);
			holder.status = (TextView)convertView.findViewById(R.id.proprietor_material_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind, not only on inflation, because a recycled row can move
		// between position 0 and later positions.
		if (position ==0){
			holder.measureView.setBackgroundResource(R.mipmap.icon_design_dynamics_measure_main_icon);
		}else{
			holder.measureView.setBackgroundResource(R.mipmap.icon_design_dynamics_measure_auxiliary_icon);
		}
		holder.proprietorTitle.setText(mList.get(position).name);
		holder.materialNum.setText("计划时间："+mList.get(position).plannedTime);
		holder.havedelivery.setText("实际时间："+mList.get(position).actualTime);
		// The spaces pad the status text inside its coloured background.
		holder.status.setText(" "+mList.get(position).statusStr+" ");
		// Unlike the other colour fields, statusFont must already include "#"; a bad value is
		// ignored and leaves the current text colour.
		try{
			holder.status.setTextColor(Color.parseColor(mList.get(position).statusFont));
		}catch (Exception e){
		}
		// mutate() keeps the fill change to this row's drawable; without it, rows that share the
		// shape resource could show each other's colours. If statusback fails to parse, the
		// shape's own fill stays.
		try{
			holder.status.setBackgroundResource(R.drawable.shape_home_design_details_fragment_designprogress_status);
			GradientDrawable gradientDrawable=(GradientDrawable)holder.status.getBackground().mutate();
			gradientDrawable.setColor(Color.parseColor(mList.get(position).statusback));
		}catch (Exception e){
		}
		return convertView;
	}
	

}
