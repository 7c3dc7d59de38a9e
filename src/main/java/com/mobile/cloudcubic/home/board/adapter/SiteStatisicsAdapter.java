/*
 * Binds a list of SiteStatisics to rows of four labels plus a trend icon. Row 0 is drawn with gray
 * text as a header, and every later row uses wuse41. Rows past index 3 get a wuse34 background,
 * and when isVisibi is 1 their content is hidden so only the first four rows show. setIsVi
 * switches this mode but does not refresh the list itself.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class SiteStatisicsAdapter extends BaseAdapter{
	private List<SiteStatisics> sitelist;
	private LayoutInflater inflater;
	private Activity mContext;
	private int resourceId;
	/**
	 * 1 collapses rows after index 3; any other value shows every row.
	 */
	private int isVisibi;
	public SiteStatisicsAdapter(Activity mContext,List<SiteStatisics> slist,int resourceId,int isVisibi){
		this.sitelist=slist;
		this.mContext=mContext;
		this.resourceId=resourceId;
		this.isVisibi=isVisibi;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setIsVi(int isVisibi){
		this.isVisibi=isVisibi;
	}
	
	@Override
	public int getCount() {
		return sitelist.size();
	}

	@Override
	public Object getItem(int position) {
		return sitelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(resourceId, null);
			holder=new ViewHolder();
			holder.siteLinear=(LinearLayout) convertView.findViewById(R.id.site_statis_linear);
			holder.lable1=(TextView) convertView.findViewById(R.id.board_site_lable1);
			holder.lable2=(TextView) convertView.findViewById(R.id.board_site_lable2);
			holder.lable3=(TextView) convertView.findViewById(R.id.board_site_lable3);
			holder.lable4=(TextView) convertView.findViewById(R.id.board_site_lable4);
			holder.site=convertView.findViewById(R.id.board_site_view);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set every label colour, so a recycled view never keeps another row's
		// colours.
		if (position>0) {
			holder.lable1.setTextColor(mContext.getResources().getColor(R.color.wuse41));
			holder.lable2.setTextColor(mContext.getResources().getColor(R.color.wuse41));
			holder.lable3.setTextColor(mContext.getResources().getColor(R.color.wuse41));
			holder.lable4.setTextColor(mContext.getResources().getColor(R.color.wuse41));
		}else {
			holder.lable1.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			holder.lable2.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			holder.lable3.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			holder.lable4.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
		
		// For a list of 10, positions 0 to 3 get a white background and 4 to 9 get wuse34.
		if (position>3) {
			holder.siteLinear.setBackgroundColor(mContext.getResources().getColor(R.color.wuse34));
		}else {
			holder.siteLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		
		holder.lable1.setText(sitelist.get(position).lable1);
		holder.lable2.setText(sitelist.get(position).lable2);
		holder.lable3.setText(sitelist.get(position).lable3);
		holder.lable4.setText(sitelist.get(position).lable4);
		// judge 0 clears the icon, 1 shows the down icon and 2 the up icon; other values set
		// nothing, so the view keeps its previous background.
		if(sitelist.get(position).judge==0){//持平
			holder.site.setBackgroundResource(R.drawable.transparent);
		}
		if(sitelist.get(position).judge==1){//下降
			holder.site.setBackgroundResource(R.drawable.icon_down_nor);
		}else if(sitelist.get(position).judge==2){// 上升
			holder.site.setBackgroundResource(R.drawable.icon_up_nor);
		}
		
		// Only the inner siteLinear is set to GONE, so hidden rows still count in getCount and
		// remain in the list as empty views.
		if(isVisibi==1){
			if(position>3){
				holder.siteLinear.setVisibility(View.GONE);
			}else{
				holder.siteLinear.setVisibility(View.VISIBLE);
			}
		}else{
			holder.siteLinear.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	class ViewHolder {
		TextView lable1;
		TextView lable2;
		TextView lable3;
		TextView lable4;
		View site;
		LinearLayout siteLinear;
	}

}
