/*
 * Feeds a grid of image paths, turning each string into one ImageView sized to the width and
 * height given at construction, with draw as the placeholder drawable. The list is held by
 * reference. PlanListAdapter passes its own paths list, so the header grid shows that adapter's
 * chosen avatars.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class PlanCopyAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Activity mContext;
	private int resourceId;
	/**
	 * width and height are applied only when a cell is first inflated; draw is the drawable
	 * resource shown while a path loads.
	 */
	private int width,height,draw;
	private List<String> general;
	public PlanCopyAdapter(Activity context,List<String> data,int rId,int w,int h,int draw){
		mContext = context;
		general = data;
		width = w;
		height = h;
		this.draw = draw;
		resourceId = rId;
		//初始化布局加载器
		inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return general.size();
	}

	@Override
	public Object getItem(int position) {
		return general.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView gallery_item_img = null;
		if(convertView == null){
			convertView = inflater.inflate(resourceId, null);
			gallery_item_img=(ImageView) convertView.findViewById(R.id.gallery_item_img);
			// Recycled cells keep the size set here, so sizing happens once per inflated view.
			DynamicView.dynamicSizeLinear(width,height,gallery_item_img);
			ViewHolder viewholder = new ViewHolder(gallery_item_img);
			convertView.setTag(viewholder);
		}else{
			gallery_item_img = ((ViewHolder)convertView.getTag()).gallery_item_img;
		}
		// The ImageView's own tag holds the last path loaded into it, separate from the ViewHolder
		// stored on convertView. A cell already showing path "a" is skipped on redraw, while a
		// recycled cell tagged "a" that is now bound to "b" reloads and is retagged "b".
		if(!String.valueOf(getItem(position)).equals(gallery_item_img.getTag())){
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), gallery_item_img, draw);
			gallery_item_img.setTag(String.valueOf(getItem(position)));
		}
		return convertView;
	}
	class ViewHolder{
		ImageView gallery_item_img;
		public ViewHolder(ImageView img) {
			gallery_item_img=img;
		}
		
	}
}
