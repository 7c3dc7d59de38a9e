/*
 * Fills a grid of group members from a list of objects, casting each one to PeopleModel, and shows
 * at most twenty cells. Cells are reused through a ViewHolder kept in the view tag. Each bind sets
 * the name, in red with an owner suffix when state is 1, and passes the avatar URL to
 * ImagerLoaderUtil.
 */
package com.mobile.cloudcubic.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class GroupGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Object> list;
	private LayoutInflater inflater;
	private int resourceId;

	public GroupGridAdapter(Context context, List<Object> list2, int resourceId) {
		this.mContext = context;
		this.list = list2;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Caps the grid at twenty cells. A list of 35 members gives 20 and a list of 7 gives 7, so
		// getView is never asked for a position past 19.
		return list.size() > 20 ? 20 : list.size();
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
		ViewHolder holder = null;
		// Every element must be a PeopleModel, or this cast throws ClassCastException.
		PeopleModel model = (PeopleModel) list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.image_tou = convertView.findViewById(R.id.image_tou);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set colour and text, so a reused cell never keeps an owner's red name.
		if (model.getstate() == 1) {
			holder.text_name.setTextColor(Color.parseColor("#f6564d"));
			holder.text_name.setText(model.getrealname() + "(群主)");
		} else {
			holder.text_name.setTextColor(mContext.getResources().getColor(R.color.wuse2));
			holder.text_name.setText(model.getrealname());
		}
		ImagerLoaderUtil.getInstance(holder.image_tou.getContext()).displayMyImage(model.getavatars(), holder.image_tou, R.drawable.default_portrait);
		return convertView;
	}

	class ViewHolder {
		public ImageActi image_tou;
		public TextView text_name;

	}


}
