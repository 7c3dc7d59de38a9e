/*
 * Supplies a grid with one image per path string, loaded through ImagerLoaderUtil with a default
 * drawable while loading or on failure. Each cell is a square one third the width of the screen
 * after the margins are taken away. Item and id are both just the position.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

/**
 * 图片适配器
 * */
public class ImageAdpater extends BaseAdapter {
	/** 加载所有图片路径   */
	private String[] path;
	private Context mContext;
	private LayoutInflater inflater;
	public ImageAdpater(Context mContext,String[] path) {
			this.mContext=mContext;
			this.path=path;
			this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

	@Override
	public int getCount() {
		return path.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path; callers that need the path must index the array they
		// passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			 // The holder and the cell size are created only when a new view is inflated; recycled
			 // views reuse both through the tag.
			 convertView = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
		     holder = new ViewHolder();
		     holder.imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
		     int wk = mContext.getResources().getDisplayMetrics().widthPixels;
		     int leftdimension = (int) mContext.getResources().getDimension(R.dimen.grid_left);
		     int rightdimension = (int) mContext.getResources().getDimension(R.dimen.grid_right);
		     int hdimension = (int) mContext.getResources().getDimension(R.dimen.grid_h);
		     // The follow-up width, both grid margins and two gaps are taken from the screen width
		     // and the rest is split into three. With 1080 px and deductions of 60 in total, each
		     // cell is 340 px square.
		     int widthPixels = (wk - (int) mContext.getResources().getDimension(R.dimen.follow_up_w)
						- leftdimension - rightdimension - (hdimension * 2))/3;
			 RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(widthPixels,widthPixels);
			 holder.imageView.setLayoutParams(layoutParams);
		     convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImagerLoaderUtil.getInstance(mContext).
				 displayMyImage(path[position], holder.imageView,
								R.drawable.defaultproject);
		return convertView;
	}
	
	class ViewHolder {
		 public ImageView imageView;
	}
}
