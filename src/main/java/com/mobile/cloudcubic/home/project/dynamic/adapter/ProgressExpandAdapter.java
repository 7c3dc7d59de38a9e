/*
 * Binds a list of ProgressNodeBean groups, each holding chilRows child nodes, into a two-level
 * expandable list. Group and child rows show a name, a count, a status icon picked from the status
 * code, and optional exception text with an optional colour. A group row has two click targets.
 * The arrow toggles the group on the MyExpandListView given to the constructor. The content area
 * opens SinglePlanOrNodeProgressDetailsActivity for the group's id, and a child row opens the same
 * activity for the child's id. Clicks find their data through positions stored as view tags while
 * binding, so the lists must not change between binding and a click without the list being
 * refreshed.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.List;

public class ProgressExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Only used by onClick, to expand or collapse the group whose arrow was tapped.
	 */
	private MyExpandListView mListView;
	/**
	 * Held by reference and read directly on every bind and click, so changes the caller makes to
	 * this list show up here.
	 */
	private List<ProgressNodeBean> lists;
	/**
	 * Sent unchanged as the "projectId" extra with every details screen the adapter opens.
	 */
	private int projectId;

	public ProgressExpandAdapter(Context mContext, MyExpandListView mListView, List<ProgressNodeBean> lists , int projectId) {
		this.context = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mListView = mListView;
		this.lists = lists;
		this.projectId = projectId ;
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups. An empty list does too, which is why the views below are
		// never asked for.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects each group's chilRows to be non-null. The count drives how many times
		// getChildView is called for the group.
		return lists.get(groupPosition).chilRows.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false, so ids carry no meaning once
		// the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group, for example child 0 of group 0 and child 0
		// of group 3 share id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Guards against binding while the list is empty, in which case the bare recycled or
		// inflated view is returned.
		ProgressNodeBean data = lists.size()>0 ? lists.get(groupPosition):null;
		GroupViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.home_project_dynamic_project_progress_parent_item, null);
			holder = new GroupViewHolder();
			holder.nodeItem = convertView.findViewById(R.id.node_item);
			holder.contentClick = convertView.findViewById(R.id.content_click_ll);
			holder.progressName =  convertView.findViewById(R.id.progress_name);
			holder.numberTv =  convertView.findViewById(R.id.progress_number);
			holder.progressStatus =  convertView.findViewById(R.id.progress_status);
			holder.progressTx =  convertView.findViewById(R.id.progress_status_tx);
			// Reads the layout's own text colour once, at inflation, so a recycled row can return
			// to it when the next item has no exceptionColor.
			holder.defaultTxColor = holder.progressTx.getTextColors();
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if(data == null){
			return  convertView ;
		}

		// INVISIBLE rather than GONE keeps the arrow's space, so rows with and without children
		// stay aligned. The test uses chilCount, not the size of chilRows.
		if(data.chilCount == 0){
			holder.nodeItem.setVisibility(View.INVISIBLE);
		}else{
			holder.nodeItem.setVisibility(View.VISIBLE);
		}
		// Arrow points up while the group is expanded and down while it is collapsed.
		if(isExpanded){
			holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
		}else{
			holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
		}
		holder.progressName.setText(data.name == null ? "":data.name);
		// Appending "" turns the int into text, so setText does not treat the number as a string
		// resource id.
		holder.numberTv.setText(data.chilCount+"");
		// Codes 1 to 5 each pick their own icon. Any other value falls through to an icon chosen
		// by ProjectDisUtils.getAppPackType(), with 13 selecting a separate icon from all others.
		if(data.status == 1){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
		}else if(data.status == 2){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
		}else if(data.status == 5){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
		}else if(data.status == 4){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
		}else if(data.status == 3){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
		}else if (ProjectDisUtils.getAppPackType() == 13) {
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
		}else {
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
		}

		if(!TextUtils.isEmpty(data.exception)){
			holder.progressTx.setText(data.exception);
		}else{
			holder.progressTx.setText(data.exception);
		}

		// The colour is set when one is given; otherwise the layout's default colour is restored.
		// parseColor throws on a malformed value and is not caught here.
		if(!TextUtils.isEmpty(data.exceptionColor)){
			// A value without '#' gets one prefixed, so "FF0000" and "#FF0000" both parse to the
			// same red.
			holder.progressTx.setTextColor(Color.parseColor(data.exceptionColor.contains("#") ? data.exceptionColor : "#" + data.exceptionColor));
		}else{
			holder.progressTx.setTextColor(holder.defaultTxColor);
		}
		// The group position is stored as an Integer tag, which onClick casts back to int for both
		// the arrow and the content area.
		holder.nodeItem.setTag(groupPosition);
		holder.nodeItem.setOnClickListener(this);
		holder.contentClick.setTag(groupPosition);
		holder.contentClick.setOnClickListener(this);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Reads the child straight from the group's chilRows, using the same lists that
		// getChildrenCount sized.
		ChildNode data = lists.get(groupPosition).chilRows.get(childPosition);
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_project_dynamic_project_progress_child_item, null);
			holder = new ChildViewHolder();
			holder.itemView = convertView.findViewById(R.id.item_progress_child);
			holder.progressName =  convertView.findViewById(R.id.progress_name);
			holder.numberTv =  convertView.findViewById(R.id.progress_number);
			holder.progressStatus =  convertView.findViewById(R.id.progress_status);
			holder.progressTx =  convertView.findViewById(R.id.progress_status_tx);
			// Saved at inflation for the same reason as in the group holder: it is restored when a
			// child has no exceptionColor.
			holder.defaultTxColor = holder.progressTx.getTextColors();
			convertView.setTag(holder);
		}else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.progressName.setText(data.name == null ? "":data.name);
		// Shows the child's own chilCount, converted to text the same way as for groups.
		holder.numberTv.setText(data.chilCount+"");
		if(data.status == 1){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
		}else if(data.status == 2){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
		}else if(data.status == 5){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
		}else if(data.status == 4){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
		}else if(data.status == 3){
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
		}else if (ProjectDisUtils.getAppPackType() == 13) {
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
		}else {
			holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
		}

		if(!TextUtils.isEmpty(data.exception)){
			holder.progressTx.setText(data.exception);
		}else{
			holder.progressTx.setText(data.exception);
		}

		// Same colour rule as for groups: a missing '#' is added, and an empty value restores the
		// saved default.
		if(!TextUtils.isEmpty(data.exceptionColor)){
			holder.progressTx.setTextColor(Color.parseColor(data.exceptionColor.contains("#") ? data.exceptionColor : "#" + data.exceptionColor));
		}else{
			holder.progressTx.setTextColor(holder.defaultTxColor);
		}

		// getDimension returns pixels for the device, truncated here to an int.
		int dpSize = (int) context.getResources().getDimension(R.dimen.expand_menu_size);
		holder.itemView.setTouchDelegate(new TouchDelegate(new Rect(dpSize, dpSize, dpSize, dpSize), holder.itemView));
		// Encodes both positions in one string, for example group 2, child 5 becomes "2:5", split
		// apart again in onClick.
		holder.itemView.setTag(groupPosition+":"+childPosition);
		holder.itemView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View view) {
		// One listener serves three kinds of view, so the view id decides which action runs.
		int id = view.getId() ;
		if(id == R.id.node_item){
			int tag = (int) view.getTag() ;
			// Toggles the tapped group, which makes the list rebuild the group row with the arrow
			// icon flipped.
			if (mListView.isGroupExpanded(tag)) {
				mListView.collapseGroup(tag);
			} else {
				mListView.expandGroup(tag);
			}
		}else if (id == R.id.content_click_ll){
			int tag = (int) view.getTag() ;
			Intent intent = new Intent();
			intent.setClass(context,SinglePlanOrNodeProgressDetailsActivity.class);
			intent.putExtra("projectId",projectId);
			// For a group, the group's own id is sent as "cspId", with type 1.
			intent.putExtra("cspId",lists.get(tag).id);
			intent.putExtra("type",1);
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
		}else if (id == R.id.item_progress_child){
			// tag format is "groupPosition:childPosition"
			String tagString = (String) view.getTag() ;
			// If the tag cannot be parsed, both positions stay 0 and the first child of the first
			// group is used.
			int groupPosition = 0,childPosition = 0 ;
			String[] strings = tagString.split(":") ;
			try{
				groupPosition = Integer.parseInt(strings[0]) ;
				childPosition = Integer.parseInt(strings[1]) ;
			} catch (Exception e){
			}
			Intent intent = new Intent();
			intent.setClass(context,SinglePlanOrNodeProgressDetailsActivity.class);
			intent.putExtra("projectId",projectId);
			intent.putExtra("cspId",lists.get(groupPosition).chilRows.get(childPosition).id);
			intent.putExtra("type",1);
			context.startActivity(intent);
		}
	}

	/**
	 * Caches a child row's views on its tag so a recycled row is rebound without repeated
	 * findViewById calls.
	 */
	class ChildViewHolder {
		private ColorStateList defaultTxColor;
		private View itemView;
		private TextView progressName, numberTv ;
		private View progressStatus;
		private TextView progressTx ;
	}

	/**
	 * Same caching for group rows, plus the two click targets whose tags hold the group position.
	 */
	class GroupViewHolder {
		private ColorStateList defaultTxColor;
		private View nodeItem ;
		private View contentClick ;
		private TextView progressName, numberTv ;
		private View progressStatus;
		private TextView progressTx ;
	}
}
