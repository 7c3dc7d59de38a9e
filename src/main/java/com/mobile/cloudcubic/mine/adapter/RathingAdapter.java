/*
 * Shows one image cell per element of an int array, setting each cell's background to the drawable
 * resource id at that index. getItem boxes the id and getView unboxes it.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;

public class RathingAdapter extends BaseAdapter {

	/**
	 * Drawable resource ids, not image data; each must name an existing resource.
	 */
	private int[] material;
	private int resourceId;
	
	private LayoutInflater inflater;

	
	public RathingAdapter(Context context,int[] material,int resourceId) {
		this.material = material;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		return material.length;
	}

	@Override
	public Object getItem(int position) {
		return material[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = inflater.inflate(resourceId, null);
			holder.rathing = (ImageView) convertView.findViewById(R.id.rathing_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem hands back a boxed Integer, which is cast and unboxed into the resource id here.
		holder.rathing.setBackgroundResource((Integer)getItem(position));
		return convertView;
	}
	
	class ViewHolder{
		ImageView rathing;
	}

}
