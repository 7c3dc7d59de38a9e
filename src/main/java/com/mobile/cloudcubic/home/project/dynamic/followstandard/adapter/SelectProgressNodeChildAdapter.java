/*
 * Binds each ChildNode of a progress list to a row and turns taps into navigation for the hosting
 * Activity. Each row shows the node's name, its child count, status icons, a video indicator and
 * exception text. Tapping the child-count area starts SelectProjectProgressNodeActivity for that
 * node's children with request code 361. Tapping the row sends the node's id, name and an
 * isNodeStart flag back through setResult(293) and finishes the Activity. After either tap, an
 * optional ItemClickListener receives the tapped position.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.SelectProjectProgressNodeActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * 添加项目动态-选择进度子项
 * */

public class SelectProgressNodeChildAdapter extends RecycleAdapter implements View.OnClickListener {

	/**
	 * Must be an Activity, not a plain Context, because onClick calls startActivityForResult,
	 * setResult and finish on it.
	 */
	private Activity context;
	private List<ChildNode> lists;
	/**
	 * Passed unchanged as the "projectId" extra when drilling into a node's children.
	 */
	private int projectId;

	public SelectProgressNodeChildAdapter(Activity context, List<ChildNode> lists, int projectId){
		super(context,lists);
		this.context = context;
		this.lists = lists;
		this.projectId = projectId;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = inflate(R.layout.home_project_dynamic_add_flollows_select_progress_node_child_item, parent);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, int groupPosition) {
		// The cast holds because onCreateViewHolder here only ever creates this adapter's
		// ViewHolder.
		ViewHolder viewHolder = (ViewHolder) holder;
		ChildNode node = null;
		if(lists.size() > 0) {
			node = lists.get(position);
		}
		viewHolder.progressName.setText(node.name == null ? "" : node.name);
		viewHolder.numberTv.setText(node.chilCount+"");
		// Values 1, 2, 5, 4 and 3 each select their own icon. Any other status uses a fallback
		// icon, and that icon differs when getAppPackType() returns 13.
		if(node.status == 1){
			viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
		}else if(node.status == 2){
			viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
		}else if(node.status == 5){
			viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
		}else if(node.status == 4) {
			viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
		}else if(node.status == 3){
			viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
		}else{
			if(ProjectDisUtils.getAppPackType()==13) {
				viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
			}else {
				viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
			}
		}

		// Because holders are recycled, both views are made visible first so a view hidden for an
		// earlier row does not stay hidden.
		viewHolder.progressStatus.setVisibility(View.VISIBLE);
		viewHolder.progressConstructionStatus.setVisibility(View.VISIBLE);
		// otherStatus 3 and 4 each show the second icon. With 4 the main status icon is also
		// hidden, so only the stop icon remains. Any other value hides the second icon.
		if(node.otherStatus == 3){
			viewHolder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_delay);
		}else if(node.otherStatus == 4){
			viewHolder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
			viewHolder.progressStatus.setVisibility(View.GONE);
		}else{
			viewHolder.progressConstructionStatus.setVisibility(View.GONE);
		}
		// Values 0, 1 and 2 set visibility explicitly. For any other value, the video view keeps
		// whatever visibility and background the recycled row had before.
		if(node.videoStutus == 0){
			viewHolder.videoView.setVisibility(View.GONE);
		}else if(node.videoStutus == 1){
			viewHolder.videoView.setVisibility(View.VISIBLE);
			viewHolder.videoView.setBackgroundResource(R.mipmap.icon_progress_video_live_in);
		}else if(node.videoStutus == 2){
			viewHolder.videoView.setVisibility(View.VISIBLE);
			viewHolder.videoView.setBackgroundResource(R.mipmap.icon_progress_video_live);
		}

		if(!TextUtils.isEmpty(node.exception)){
			viewHolder.progressTx.setText(node.exception);
		}else{
			viewHolder.progressTx.setText(node.exception);
		}
		// The child-count area is only visible, and so only tappable, when the node has children.
		// For example, chilCount 0 means the row can only be selected, not drilled into.
		if(node.chilCount > 0){
			viewHolder.nodeItem.setVisibility(View.VISIBLE);
		}else{
			viewHolder.nodeItem.setVisibility(View.GONE);
		}

		// Without an exceptionColor the text returns to the layout's colour; parseColor throws on
		// a malformed value.
		if(!TextUtils.isEmpty(node.exceptionColor)){
			viewHolder.progressTx.setTextColor(Color.parseColor(node.exceptionColor));
		}else{
			viewHolder.progressTx.setTextColor(viewHolder.defaultTxColors);
		}

		int dimensionPixelSize = (int) context.getResources().getDimension(R.dimen.expand_menu_size);
		Rect rect = new Rect(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
		viewHolder.itemView.setTouchDelegate(new TouchDelegate(rect, viewHolder.itemView));

		// The bind-time position is stored as a tag, because onClick has only the View and reads
		// the node back from this tag. Both views share this adapter as their listener.
		viewHolder.itemView.setTag(position);
		viewHolder.itemView.setOnClickListener(this);
		viewHolder.nodeItem.setTag(position);
		viewHolder.nodeItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		switch (v.getId()){
			// Opens the same selection screen one level down, keyed by this node's id under the
			// extra "parendId". The result comes back to the hosting Activity under request code
			// 361.
			case R.id.node_item:
				context.startActivityForResult(new Intent(context, SelectProjectProgressNodeActivity.class).putExtra("projectId",projectId)
						.putExtra("parendId",lists.get(position).id), 361);
				break;
			case R.id.content_click_ll:
			case R.id.item_progress_child:
				Intent intent = new Intent();
				// isNodeStart is 0 for status 1 or 2 and 1 for every other status. For example,
				// status 3 sends 1.
				if(lists.get(position).status == 1){
					intent.putExtra("isNodeStart", 0);
				}else if(lists.get(position).status == 2){
					intent.putExtra("isNodeStart", 0);
				}else{
					intent.putExtra("isNodeStart", 1);
				}
				intent.putExtra("cspId", lists.get(position).id);
				intent.putExtra("nodeName", lists.get(position).name);
				// Result code 293 carries cspId and nodeName. Calling finish() returns them to
				// whoever started the hosting Activity.
				context.setResult(293, intent);
				context.finish();
				break;
		}
		// Runs after both branches, even after finish(), and passes the same tag position read at
		// the top.
		if(mListener != null){
			mListener.onItemClick((Integer) v.getTag());
		}
	}

	/**
	 * Its itemView field shadows RecyclerView.ViewHolder.itemView with the
	 * R.id.item_progress_child view. Every itemView use in onBindViewHolder therefore targets that
	 * child view, not the inflated root.
	 */
	class ViewHolder extends RecyclerView.ViewHolder{
		public View nodeItem;
		public View itemView;
		public TextView progressName;
		public TextView numberTv;
		public View progressStatus;
		public View progressConstructionStatus;
		public View videoView;
		public TextView progressTx;
		private ColorStateList defaultTxColors;

		public ViewHolder(View view) {
			super(view);
			nodeItem = view.findViewById(R.id.node_item);
			itemView = view.findViewById(R.id.item_progress_child);
			progressName = (TextView) view.findViewById(R.id.progress_name);
			numberTv = (TextView) view.findViewById(R.id.progress_number);
			progressStatus = view.findViewById(R.id.progress_status);
			progressConstructionStatus = view.findViewById(R.id.progress_construction_status);
			videoView = view.findViewById(R.id.progress_video);
			progressTx = (TextView) view.findViewById(R.id.progress_status_tx);
			// Captured before any bind changes the colour, so it keeps the layout's original
			// colours for rows without exceptionColor.
			defaultTxColors = progressTx.getTextColors();
		}
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}
	/**
	 * Null until setOnItemClickListener is called. While null, a tap only navigates.
	 */
	private SelectProgressNodeChildAdapter.ItemClickListener mListener;

	public void setOnItemClickListener(SelectProgressNodeChildAdapter.ItemClickListener listener) {
		this.mListener = listener;
	}
}
