/*
 * Binds sign-in ranking rows, where list order is the rank: each row shows the avatar, the 1-based
 * position before the user name, the grade text and the sign-in count. Rows are inflated from the
 * passed layout and reused through a ViewHolder tag.
 */
package com.mobile.cloudcubic.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.entity.SignModel;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/*
 * 签到排行adapter：头像、名次+用户名、等级、签到次数
 *
 * */
public class RankingAdapter extends BaseAdapter {
	private List<SignModel> list;
	private int resourceId;
	private LayoutInflater inflater;

	public RankingAdapter(Context context, List<SignModel> list,
			int resourceId) {
		super();
		this.list = list;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// With a null root, the layout_width and layout_height of the row's root are ignored
			// and the list applies its default params.
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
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
		// The rank comes from the position, e.g. index 0 shows as "1. " followed by the name.
		holder.text_friendname.setText((position + 1) + ". " + model.getusername());
		holder.record_text.setText(model.getgrade());
		holder.time_text.setText("签到" + model.getcount() + "次");
		// Called on every bind, including reused rows, so a recycled view gets this row's avatar
		// request.
		ImagerLoaderUtil.getInstance(holder.image_friendtou.getContext())
				.displayMyImage(model.getAvatars(), holder.image_friendtou,
						R.drawable.userhead_portrait);
		return convertView;
	}

	class ViewHolder {
		ImageActi image_friendtou;
		TextView text_friendname;
		TextView record_text;
		TextView time_text;
	}
}
