/*
 * List adapter for progress-tracking rows built from ConstrGress items. Each row shows a round
 * portrait, the project name, overdue text, the planned start and completion values, a user name
 * and a mobile number. Recycled rows keep their view lookups in a ViewHolder tag, and every bind
 * rewrites all six views, so no value from a previous item is left behind.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ConstrGress;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 进度跟踪列表适配器
 */
public class ConstrgressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private int resourceId;
	private List<ConstrGress> general;

	public ConstrgressAdapter(Context mContext, List<ConstrGress> general,
			int resourceId) {
		this.mContext = mContext;
		this.general = general;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		ViewHolder holder = null;
		final ConstrGress contact = (ConstrGress) getItem(position);
		// A null convertView means a new row: it is inflated from resourceId and its views are
		// found once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.constrportrait = (CircleImageView) convertView
					.findViewById(R.id.constrportrait);
			holder.constrprojectname = (TextView) convertView
					.findViewById(R.id.constrprojectname_tx);
			holder.constroverdue = (TextView) convertView
					.findViewById(R.id.constroverdue_tx);
			holder.constrcompany = (TextView) convertView
					.findViewById(R.id.constrcompany_tx);

			holder.construsername = (TextView) convertView
					.findViewById(R.id.construsername);
			holder.constrphone = (TextView) convertView
					.findViewById(R.id.constrphone_tx);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				contact.getPath(), holder.constrportrait,
				R.drawable.defaultproject);
		holder.constrprojectname.setText(contact.getName());
		holder.constroverdue.setText(contact.getIsOverDueStr());
		// The plan range reads as the label, then the start value, " —— ", and the end value, with
		// both values inserted as the entity returns them and no formatting applied here.
		holder.constrcompany.setText("计划时间："+contact.getPlansToStart()+" —— " + contact.getPlannedCompletion()+"");
		holder.construsername.setText(contact.getUserName());
		holder.constrphone.setText(contact.getMobile());
		return convertView;
	}

	class ViewHolder {
		CircleImageView constrportrait;
		TextView constroverdue;
		TextView constrprojectname;
		TextView construsername;
		TextView constrcompany;
		TextView constrphone;
	}
}
