/*
 * Shows a list of TemplateNode entries as a two-level expandable list: each entry is a group, and
 * the entries in its chilList are its children. Group and child views are reused through holders
 * stored in each view's tag. Click handling depends on tags written while the views are built. A
 * group's expand button toggles that group through the ExpandableListView given to the
 * constructor. Taps on a group or child row go to the TemplateNodeLisneren with indexes decoded
 * from the tags.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

/**
 * 模板管理 节点模板 适配器
 */
public class TemplateNodeExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

	/**
	 * Needed so onClick can expand or collapse a group itself.
	 */
	private ExpandableListView mListView;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TemplateNode> lists;
	public TemplateNodeExpandAdapter(Context mContext,ExpandableListView mListView,List<TemplateNode> groupList){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mListView = mListView;
		this.lists = groupList;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		// A null list shows as an empty list with no groups.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null chilList counts as zero children, the same as an empty one.
		return lists.get(groupPosition).chilList == null ? 0 : lists.get(groupPosition).chilList.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TemplateNode node = lists.get(groupPosition).chilList.get(childPosition);
		ChildViewHolder holder = null;
		if (convertView == null) {
			// Inflated once per new view. Later calls reuse the ChildViewHolder stored in the
			// view's tag.
			convertView = mInflater.inflate(R.layout.free_template_templatenode_child_item, null);
			holder = new ChildViewHolder();
			holder.numberTv = (TextView) convertView.findViewById(R.id.templatechild_name_tx);
			holder.nodeintentLinear = (LinearLayout) convertView.findViewById(R.id.nodechildintent_linear);
			holder.progressNumber = (TextView) convertView.findViewById(R.id.progress_number);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.numberTv.setText(node.name);
		holder.progressNumber.setText(node.chilCount+"");
		// The tag is a String such as "2:5" (group 2, child 5), which onClick splits and parses.
		holder.nodeintentLinear.setTag(groupPosition+":"+childPosition);
		holder.nodeintentLinear.setOnClickListener(this);
		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TemplateNode node = lists.get(groupPosition);
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.free_template_templatenode_item, null);
			holder = new GroupViewHolder();
			holder.nodeItem = convertView.findViewById(R.id.node_item);
			holder.nodeintentLinear = (LinearLayout) convertView.findViewById(R.id.nodeintent_linear);
			holder.nameLinear = (LinearLayout) convertView.findViewById(R.id.template_name_linear);
			holder.numberTv = (TextView) convertView.findViewById(R.id.template_name_tx);
			holder.progressNumber = (TextView) convertView.findViewById(R.id.progress_number);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The arrow is chosen first and then cleared when the group has no children. For example,
		// a group with an empty chilList shows no icon even while expanded.
		if (isExpanded) {
			holder.nodeItem.setBackgroundResource(R.mipmap.bth_expand_nor);
		} else {
			holder.nodeItem.setBackgroundResource(R.mipmap.bth_put_away_nor);
		}
		if (node.chilList == null) {
			holder.nodeItem.setBackgroundResource(0);
		} else {
			if(node.chilList.size() == 0){
				holder.nodeItem.setBackgroundResource(0);
			}
		}
		holder.progressNumber.setText(node.chilCount+"");
		holder.numberTv.setText(node.name);
		// Group tags are Integers, unlike the String tags on child rows, so onClick casts them
		// differently.
		holder.nodeintentLinear.setTag(groupPosition);
		holder.nodeintentLinear.setOnClickListener(this);
		holder.nodeItem.setTag(groupPosition);
		holder.nodeItem.setOnClickListener(this);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class GroupViewHolder {
		public View nodeItem;
		public LinearLayout nodeintentLinear;
		public LinearLayout nameLinear;
		public TextView numberTv;
		public TextView progressNumber;
	}

	public class ChildViewHolder {
		public TextView numberTv;
		public LinearLayout nodeintentLinear;
		public TextView progressNumber;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, and each id has its own tag format.
		switch(v.getId()){
		case R.id.nodechildintent_linear://点击子节点进入页面
			String str = (String) v.getTag();
			// For example, "3:1" gives group 3 and child 1. If parsing fails, the index being
			// parsed keeps its initial value of 0.
			String[] st = str.split(":");
			int groupP = 0;
			int chidP = 0;
			try{
			    groupP = Integer.parseInt(st[0]);
			    chidP = Integer.parseInt(st[1]);
            }catch(Exception ex){
            }
			if(lisneren!=null){
				lisneren.childSrceen(groupP, chidP);
			}
			break;
		case R.id.nodeintent_linear://点击父节点进入页面
			int groupPosition = (int) v.getTag();
			if(lisneren!=null){
				lisneren.groupSrceen(groupPosition);
			}
			break;
		// After the toggle, the list redraws the group with the new isExpanded value, which
		// switches the arrow icon.
		case R.id.node_item://点击父节点的子展开按钮展开
			int groupNode = (int) v.getTag();
			if (mListView.isGroupExpanded(groupNode)) {
				mListView.collapseGroup(groupNode);
			} else {
				mListView.expandGroup(groupNode);
			}
			break;
		}
	}
	
	/**
	 * Null until set. Until then, taps on group and child rows do nothing, but the expand button
	 * still works.
	 */
	private TemplateNodeLisneren lisneren = null;
	public interface TemplateNodeLisneren{
		void groupSrceen(int groupP);
		void childSrceen(int groupP,int childP);
	}
	public void setTemplateNodeLisneren(TemplateNodeLisneren lisneren) {
		this.lisneren = lisneren;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
}
