/*
 * Lists playable channels grouped under their camera, in an expandable list. Each group is a
 * PlayScreen whose mList holds the channel entries. Tapping a channel name passes that entry to
 * PlayPresenter.switchPlay and restarts the play-time chronometer. Group rows and channel rows use
 * the same layout: groups show an expand or collapse arrow, and channels drop the arrow and are
 * indented.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Chronometer;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.PlayScreen;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayPresenter;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 按相机分组数据显示
 */
public class PlayScreenDetailsAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

	private Activity mContext;

	private List<PlayScreen> general;

	private PlayPresenter playPresenter;

	/**
	 * Set separately through setChronometer and may be left unset; onClick copes with that case.
	 */
	private Chronometer mPlayTimer;
	
	public PlayScreenDetailsAdapter(Activity mContext, List<PlayScreen> general, PlayPresenter playPresenter){
		this.mContext = mContext;
		this.general = general;
		this.playPresenter = playPresenter;
	}

	public void setChronometer(Chronometer mPlayTimer) {
		this.mPlayTimer = mPlayTimer;
	}
	
	@Override
	public int getGroupCount() {
		return general.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every group's mList is non-null; an empty list gives a group with no children.
		return general.get(groupPosition).mList.size();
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
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Combines group and child positions into one id; hasStableIds returns false, so these ids
		// track position only.
		return getCombinedChildId(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_videocamera_news_camera_play_screen_item, null);
			holder = new GroupViewHolder();
			holder.node = convertView.findViewById(R.id.node_item);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The arrow is hidden for cameras without channels, though its background is still set
		// below.
		if(general.get(groupPosition).mList.size() == 0){//没有设备信息
			holder.node.setVisibility(View.INVISIBLE);
		}else{
			holder.node.setVisibility(View.VISIBLE);
		}
		if(isExpanded){//展开状态
			holder.node.setBackgroundResource(R.mipmap.bth_expand_nor);
		}else{//收起状态
			holder.node.setBackgroundResource(R.mipmap.bth_put_away_nor);
		}
		holder.name.setText(general.get(groupPosition).name);
		return convertView;
	}

	class GroupViewHolder{
		public View node;
		public TextView name;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Channel rows are not selectable; taps are handled by the name view's own click listener
		// set in getChildView.
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_videocamera_news_camera_play_screen_item, null);
			holder = new ViewHolder();
			holder.node = convertView.findViewById(R.id.node_item);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.node.setBackgroundResource(0);//作用是防止点击展开开合时候图标显示混乱
		// An isChoise of 1 marks the channel now playing, which is drawn in white against the grey
		// of the others.
		if(general.get(groupPosition).mList.get(childPosition).isChoise == 1){//正在播放
			holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{//非播放状态，可以切换显示
			holder.name.setTextColor(mContext.getResources().getColor(R.color.Light_Grey_Hint_Label_Prompt));
		}
		holder.name.setText(general.get(groupPosition).mList.get(childPosition).name);
		// The 10dp left padding indents channels under their camera row.
		convertView.setPadding(Utils.dip2px(mContext,10), 0, 0, 0);
		holder.name.setOnClickListener(this);
		// The child entity itself is the tag, so onClick gets its group and child indices and
		// device code without a position lookup.
		holder.name.setTag(general.get(groupPosition).mList.get(childPosition));
		return convertView;
	}

	class ViewHolder{
		public View node;
		public TextView name; 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.name://频道名称
				PlayScreen playScreen = (PlayScreen) view.getTag();
				// The playback switch happens before the timer reset, so it still takes effect if
				// the reset fails.
				playPresenter.switchPlay(playScreen.groupIndex,playScreen.childIndex,playScreen,playScreen.deviceCode);//切换播放
				//重新计时
				try {
					// If setChronometer was never called, the null timer throws here; the
					// exception is caught and printed, and only the time display is skipped.
					mPlayTimer.setBase(SystemClock.elapsedRealtime());//计时器清零
					mPlayTimer.start();//开启计时器
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
