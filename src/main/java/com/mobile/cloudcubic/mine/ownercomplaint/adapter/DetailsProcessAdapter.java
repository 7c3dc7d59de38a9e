/*
 * Draws a vertical timeline of complaint-handling steps, one DetailsProcess per row. Each row has
 * a marker whose background is the step's iconId, connecting lines above and below it, and the
 * step name in the step's own colour. Rows reuse a cached ViewHolder. Every bind resets marker
 * size, line visibility and text colour so that recycled rows show only their own step.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.DetailsProcess;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 详情 投诉详情列表适配器
 */
public class DetailsProcessAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DetailsProcess> list;

	public DetailsProcessAdapter(Context context, List<DetailsProcess> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.mine_servicecomplaintdetails_item, null);
			mHolder = new ViewHolder();

			mHolder.process_line = convertView.findViewById(R.id.process_line);
			mHolder.process_line1 = convertView.findViewById(R.id.process_line1);
			mHolder.process_view = convertView.findViewById(R.id.process_view);
			mHolder.nameTv = convertView.findViewById(R.id.processname_tx);

			convertView.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) convertView.getTag();
		}

		final DetailsProcess processDetail = list.get(position);

		mHolder.process_view.setBackgroundResource(processDetail.iconId);
		// Status 2 enlarges the marker to 18dp square; every other status uses 12dp, converted to
		// pixels for the screen density.
		if (2 == processDetail.status) {

			DynamicView.dynamicSizeLinear(Utils.dp2px(context, 18), Utils.dp2px(context, 18), mHolder.process_view);
		} else {
			DynamicView.dynamicSizeLinear(Utils.dp2px(context, 12), Utils.dp2px(context, 12), mHolder.process_view);
		}
		// The top connector is hidden on the first row and the bottom one on the last, so the line
		// starts and ends at the markers. With a single row, both are hidden.
		if (position == 0) {
			mHolder.process_line.setVisibility(View.INVISIBLE);
		} else {
			mHolder.process_line.setVisibility(View.VISIBLE);
		}
		if (position == (list.size() - 1)) {
			mHolder.process_line1.setVisibility(View.INVISIBLE);
		} else {
			mHolder.process_line1.setVisibility(View.VISIBLE);
		}
		mHolder.nameTv.setText(processDetail.nametx);
		// colorFont must be a colour string that Color.parseColor accepts, such as #RRGGBB;
		// anything else throws IllegalArgumentException during binding.
		mHolder.nameTv.setTextColor(Color.parseColor(processDetail.colorFont));

		return convertView;
	}

	class ViewHolder {

		TextView nameTv;
		View process_line;
		View process_line1;
		View process_view;

	}

}
