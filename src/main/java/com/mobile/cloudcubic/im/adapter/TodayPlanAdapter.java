/*
 * Shows today's plan nodes in a RecyclerView, one row per ProgressNodeBean: its name, child count,
 * a status icon, and either an avatar or a coloured surname badge. onBindViewHolder stores each
 * row's position in its view tag and registers the adapter itself as the click listener. onClick
 * reads that tag back, looks up the bean at that position in the shared list and opens
 * SinglePlanOrNodeProgressDetailsActivity. The bean's project id and id are passed as extras.
 */
package com.mobile.cloudcubic.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

//今日计划
public class TodayPlanAdapter extends RecyclerView.Adapter<TodayPlanAdapter.ViewHolder> implements View.OnClickListener {
	private Context context;
	private List<ProgressNodeBean> markList;


	public TodayPlanAdapter(Context context, List<ProgressNodeBean> list) {
		this.context = context;
		this.markList = list;
	}

	//点击回调事件
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
		// The tag holds the Integer position set in onBindViewHolder. The bean's projectId goes
		// out as "projectId" and its id as "cspId".
		intent.putExtra("projectId", markList.get(((int) view.getTag())).projectId);
		intent.putExtra("cspId", markList.get(((int) view.getTag())).id);
		context.startActivity(intent);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public TodayPlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the row its layout params from the
		// RecyclerView, which attaches the view itself.
		return new TodayPlanAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.im_todayplan_item, parent, false));
	}

	@Override
	public void onBindViewHolder(TodayPlanAdapter.ViewHolder holder, int position) {
		ProgressNodeBean progressNodeBean = markList.get(position);
		holder.progressName.setText(progressNodeBean.name);// 计划名称
		// Appending an empty string turns the int into text, since setText with a bare int would
		// be read as a string resource id.
		holder.numberTv.setText(progressNodeBean.chilCount + "");//下级节点数量
		//         节点任务状态:0 未开始,1 进行中,其他 完成.
		if (progressNodeBean.status == 0) {
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
		} else if (progressNodeBean.status == 1) {
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
		} else {
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
		}
		//有头像显示头像。没头像显示姓和颜色
		if (progressNodeBean.avatars.equals("")) {//没头像
			// The badge background is then recoloured from colourvalue, a hex colour without the
			// hash, so "3A7BD5" becomes "#3A7BD5". mutate() gives this badge its own drawable
			// state, so the new colour does not spread to other rows sharing the same background
			// resource.
			holder.progressSurname.setText(progressNodeBean.surname);
			holder.progressSurname.setVisibility(View.VISIBLE);
			holder.mProgressPersonHead.setVisibility(View.GONE);
			((GradientDrawable) holder.progressSurname.getBackground().mutate()).setColor(Color.parseColor("#" + progressNodeBean.colourvalue));
		} else {//有头像
			holder.progressSurname.setVisibility(View.GONE);
			holder.mProgressPersonHead.setVisibility(View.VISIBLE);
			ImagerLoaderUtil.getInstance(context).displayMyImage(progressNodeBean.avatars, holder.mProgressPersonHead, R.drawable.userhead_portrait);
		}
		// The position tag is rewritten on every bind, so a reused holder always points onClick at
		// its current item.
		holder.mView.setTag(position);
		holder.mView.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return markList == null ? 0 : markList.size();
	}


	class ViewHolder extends RecyclerView.ViewHolder {
		public View mView;
		public TextView progressSurname, progressName, numberTv;
		public CircleImageView mProgressPersonHead;
		public View progressStatus;

		public ViewHolder(View itemView) {
			super(itemView);
			mView = itemView;
			progressStatus = itemView.findViewById(R.id.progress_status);
			progressName = itemView.findViewById(R.id.progress_name);
			progressSurname = itemView.findViewById(R.id.progress_surname);
			numberTv = itemView.findViewById(R.id.progress_number);
			mProgressPersonHead = itemView.findViewById(R.id.progress_person_head);
		}
	}
}
