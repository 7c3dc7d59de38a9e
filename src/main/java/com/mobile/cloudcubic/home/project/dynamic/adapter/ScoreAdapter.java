/*
 * Shows one row per Speed entry with a name, two count texts and a strip of small rating icons,
 * and opens ScoreListActivity when a row's score area is tapped. getView inflates the layout given
 * to the constructor once per recycled view and keeps its subviews in a ViewHolder tag. On every
 * call it then rebinds the texts, the click target and the icons, and setLinearPingFenView
 * rebuilds the icon strip from the entry's image paths. The id passed to the constructor is the
 * same for every row and is sent with each tap.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.ScoreListActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.Speed;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**项目所属公司评分适配器*/
public class ScoreAdapter extends BaseAdapter {
	private Context mContext;
	private int resourceId;
	private List<Speed> speed;
	private LayoutInflater inflater;
	private int id;

	public ScoreAdapter(Context context, List<Speed> speed, int resourceId,int id) {
		this.mContext = context;
		this.speed = speed;
		this.id = id;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list; getItem and getView index the list directly, so they
		// rely on getCount having returned a size first.
		return speed == null ? 0 : speed.size();
	}

	@Override
	public Object getItem(int i) {
		return speed.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View cunrrentView, ViewGroup viewGroup) {
		final Speed entity = (Speed) getItem(i);
		ViewHolder viewHolder;
		if (cunrrentView == null) {
			cunrrentView = inflater.inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.scorelinear = (LinearLayout) cunrrentView.findViewById(R.id.score_linear);
			viewHolder.pingfen = (LinearLayout) cunrrentView.findViewById(R.id.pingfen_ll);
			viewHolder.gentitle = (TextView) cunrrentView.findViewById(R.id.gentitle);
			viewHolder.planDays_tx = (TextView) cunrrentView.findViewById(R.id.left_red_tx);
			viewHolder.actualDays_tx = (TextView) cunrrentView.findViewById(R.id.right_red_tx);
			cunrrentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) cunrrentView.getTag();
		}
		// The listener is replaced on every bind because it closes over this call's entity, and a
		// recycled row would otherwise still open the entry it showed before.
		viewHolder.scorelinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ScoreListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id",entity.getId());
					bundle.putInt("priid",id);
					// The target activity gets its values from a Bundle stored under "data": the
					// tapped entry's id as "id" and the adapter-wide id as "priid".
					intent.putExtra("data", bundle);
					mContext.startActivity(intent);
				}
		});
		viewHolder.gentitle.setText(entity.getName());
		viewHolder.planDays_tx.setText(entity.getTotalPerson());
		viewHolder.actualDays_tx.setText(entity.getTotalcomment());
		setLinearPingFenView(viewHolder.pingfen,entity.getMyavgstartimgpath());
		return cunrrentView;
	}

	public void setLinearPingFenView(LinearLayout linearLayout, List<ImagePath> datas) {
		// Clearing first is needed because a recycled row still holds the previous entry's icons,
		// which would otherwise pile up on every bind.
		linearLayout.removeAllViews();
		for (int i=0;i<datas.size();i++) {
			ImageView imageView = new ImageView(mContext);
			// The icon is chosen by substring: a path containing "xx.png" gets xx1, one containing
			// "xx2.png" gets xx2, and any other path gets xx3. Three paths give exactly three
			// icons.
			if(datas.get(i).getPath().contains("xx.png")){
				ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx1,imageView);
			}else if(datas.get(i).getPath().contains("xx2.png")){
				ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx2,imageView);
			}else{
				ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx3,imageView);
			}
			linearLayout.addView(imageView);
			// The 18dp square size is applied after addView, once the icon is inside the
			// LinearLayout.
			DynamicView.dynamicSizeLinear(Utils.dip2px(mContext,18),Utils.dip2px(mContext,18),imageView);
		}
	}

    class ViewHolder {
		TextView gentitle;
		LinearLayout scorelinear;
		LinearLayout pingfen;
		TextView planDays_tx;
		TextView actualDays_tx;
	}
}
