/*
 * Fills a grid with one image per entry of a path array; CoherentAdapter uses it for a company's
 * star rating. Each path is appended to a fixed base address and loaded into the cell's image
 * view, with a default drawable passed to the loader.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

public class PingFenAdapter extends BaseAdapter {

	/**
	 * Relative image paths; the number of entries sets the number of cells.
	 */
	private String[] path;
	private Context mContext;
	private int resourceId;

	private LayoutInflater inflater;

	public PingFenAdapter(Context context, String[] path, int resourceId) {
		this.mContext = context;
		this.path = path;
		this.resourceId = resourceId;

		inflater = (LayoutInflater) mContext
				.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		return path.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, because a cell carries nothing beyond its path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView coherent_img;
		ViewHolder holder;
		// The image view is found once and kept in the holder; recycled cells read it back through
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			coherent_img = (ImageView) convertView
					.findViewById(R.id.pingfen_img);
			holder = new ViewHolder(coherent_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

			coherent_img = holder.coherent_img;
		}

		// 加载网络 图片
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				"http://m.app-host.example/" + path[position],
				holder.coherent_img, R.drawable.xx3);

		return convertView;
	}

	class ViewHolder {
		ImageView coherent_img;

		public ViewHolder(ImageView coherent_img) {
			super();
			this.coherent_img = coherent_img;
		}

}

}
