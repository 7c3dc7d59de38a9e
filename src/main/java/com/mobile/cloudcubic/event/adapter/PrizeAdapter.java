/*
 * Fills the prize winners list: each row shows a remark, the user name, the time and an avatar
 * loaded through ImagerLoaderUtil with a default head image. Row views are kept in a ViewHolder
 * tag and reused when a recycled view is passed in.
 */
package com.mobile.cloudcubic.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.entity.PrizeModel;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;

/*
 * 中奖名单adapter
 * 
 * */
public class PrizeAdapter extends BaseAdapter {
	private ArrayList<PrizeModel> list;
	private int resourceId;
	private LayoutInflater inflater;

	public PrizeAdapter(Context context, ArrayList<PrizeModel> list,
			int resourceId) {
		super();
		this.list = list;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
    /**
     * Only swaps the list reference; the view refreshes only once notifyDataSetChanged is called
     * elsewhere.
     */
    public void setdata(ArrayList<PrizeModel> arrayList){
    	this.list=arrayList;
    }
	@Override
	public int getCount() {
		// Needs a non-null list, because there is no null check here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeModel model = list.get(position);
		// A new holder is made on every call, but on a recycled view it is replaced by the one
		// stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder.image_friendtou = (ImageActi) convertView
					.findViewById(R.id.image_friendtou);
			holder.text_friendname = (TextView) convertView
					.findViewById(R.id.text_friendname);
			holder.record_text = (TextView) convertView
					.findViewById(R.id.record_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.record_text.setText(model.getremarks());
		holder.text_friendname.setText(model.getuserName());
		holder.time_text.setText(model.gettime());
		// The avatar load starts on every bind, including when the view is recycled, so a reused
		// row shows the image for its new position.
		ImagerLoaderUtil.getInstance(holder.image_friendtou.getContext())
				.displayMyImage(model.getAvatars(), holder.image_friendtou,
						R.drawable.userhead_portrait);
		return convertView;
	}

	class ViewHolder {
		public TextView text_friendname;
		public TextView record_text;
		public TextView time_text;
		public ImageActi image_friendtou;
	}
}
