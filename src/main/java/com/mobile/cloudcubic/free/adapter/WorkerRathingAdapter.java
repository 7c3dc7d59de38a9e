/*
 * Shows one ImageView per drawable resource id in the given array. Each row inflates the layout id
 * passed to the constructor and sets that drawable as the image's background, and getItem returns
 * the resource id itself.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;

public class WorkerRathingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int[] material;
	private int resourceId;

	public WorkerRathingAdapter(Context context,int[] materials,int _resourceId) {
		
		this.material = materials;
		this.resourceId = _resourceId;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// When a view is reused, the holder cached in its tag replaces this new one, so only
		// freshly inflated views look up rathing_view.
		ViewHolder holder=new ViewHolder();  
		View view;
		
		if (convertView==null) {
			view=inflater.inflate(this.resourceId, null);
			holder.rathing= (ImageView)view.findViewById(R.id.rathing_view);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
			view=convertView;
		}
		// getItem boxes the resource id as an Integer, which is unboxed again for
		// setBackgroundResource.
		holder.rathing.setBackgroundResource((Integer)getItem(position));
		return view;
	}

	class ViewHolder{
		ImageView rathing;
	}
}
