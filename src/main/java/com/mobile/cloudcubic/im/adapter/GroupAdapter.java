/*
 * Shows group rows with portrait, name and member count from a list typed as Object. The caller
 * chooses the layout, and each row keeps a holder in its tag. setdata replaces the list reference.
 */
package com.mobile.cloudcubic.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupModel;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

/**
 * 群组列表：群头像、群名称、人数；列表可为 null，由 setdata 换入数据后刷新
 */
public class GroupAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> list;
	private LayoutInflater inflater;
	private int resourceId;

	public GroupAdapter(Context context, ArrayList<Object> list, int resourceId) {
		this.mContext = context;
		this.list = list;
		this.resourceId = resourceId;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 只替换列表引用，调用方随后 notifyDataSetChanged
	 */
	public void setdata(ArrayList<Object> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.image_group_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.text_group_name);
			holder.number = (TextView) convertView.findViewById(R.id.text_group_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a GroupModel; anything else fails this cast with a
		// ClassCastException.
		GroupModel model = (GroupModel) list.get(position);
		holder.name.setText(model.getname());
		// A null count shows blank, while "12" shows "12人".
		holder.number.setText(model.getnumber() == null ? "" : model.getnumber() + "人");
		// Passes defaultportrait as the fallback image for the group portrait.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(model.getportrait(), holder.portrait, R.drawable.defaultportrait);
		return convertView;
	}

	class ViewHolder {
		ImageView portrait;
		TextView name;
		TextView number;
	}
}
