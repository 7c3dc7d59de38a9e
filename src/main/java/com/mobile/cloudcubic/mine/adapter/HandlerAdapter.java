/*
 * Lists entries in a ListView, each row showing a network-loaded logo, a title, a content summary
 * and a creation time from one mHandler. Rows reuse a ViewHolder kept in the view tag, so each
 * getView call only rebinds the four views. Title and content pass through Utils.isContentHtml
 * before display, while the time is shown as given.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.entity.mHandler;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class HandlerAdapter extends BaseAdapter {

	
	private List<mHandler> material;
	private Context mContext;
	private int resourceId;
	
	private LayoutInflater inflater;

	
	public HandlerAdapter(Context context,List<mHandler> material,
			int resourceId) {

	
		this.mContext = context;
		this.material = material;
		this.resourceId = resourceId;

		inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		
	}

	@Override
	public int getCount() {
		return material.size();
	}

	@Override
	public Object getItem(int position) {
		return material.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final mHandler handler = (mHandler) getItem(position);
		ViewHolder holder;
		// Views are looked up once per inflated row; recycled rows fetch the holder from the tag.
		if(convertView == null){
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			
			holder.handler_img = (ImageActi) convertView.findViewById(R.id.handler_img);
			holder.title_name = (TextView) convertView.findViewById(R.id.title_name);
			holder.content_sum = (TextView) convertView.findViewById(R.id.content_sum);
			holder.time_data = (TextView) convertView.findViewById(R.id.time_data);

			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
// 加载网络 图片
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(handler.getLogo(), holder.handler_img, R.drawable.userhead_portrait);
						
		// Title and content go through Utils.isContentHtml, the same helper RecentLoginAdapter
		// uses to render its font-tagged labels, instead of being set as plain text.
		holder.title_name.setText(Utils.isContentHtml(handler.getTitle()));
		holder.content_sum.setText(Utils.isContentHtml(handler.getContent()));
		holder.time_data.setText(handler.getCreateTime());	
			

		return convertView;
	}
	class ViewHolder{
		ImageActi handler_img;
		TextView title_name,content_sum,time_data;
	}

}
