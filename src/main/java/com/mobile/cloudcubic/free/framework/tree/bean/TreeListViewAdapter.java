/*
 * A base ListView adapter for the organisation tree. The constructor reads the annotated id,
 * parent id and label fields of each data item into Node objects, links and orders them through
 * TreeNodeHelper, and keeps the full list in mAllNodes and the visible subset in mNodes. A row tap
 * toggles that node, rebuilds mNodes and refreshes the list, then notifies
 * OnTreeNodeClickListener. Subclasses supply only the row view through getConvertView.
 */
package com.mobile.cloudcubic.free.framework.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.tree.TreeNodeHelper;
import com.mobile.cloudcubic.free.entity.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构树形列表的基类适配器：把带 @TreeNodeId/@TreeNodePid/@TreeNodeLabel 注解的数据
 * 转成 Node 树，显示可见节点，点击有子节点的行展开/收起，并回调 OnTreeNodeClickListener
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ListView mTree;
	/**
	 * 所有节点（按树的先序排列）
	 */
	protected List<Node> mAllNodes;
	/**
	 * 当前可见的节点
	 */
	protected List<Node> mNodes;

	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		this.mContext = context;
		this.mTree = mTree;
		this.mInflater = LayoutInflater.from(context);
		// mAllNodes must be built before mNodes, because the visible list is filtered from it.
		mAllNodes = getSortedNodes(datas, defaultExpandLevel);
		mNodes = filterVisibleNodes(mAllNodes);
		// The adapter sets the ListView's item listener itself, so any item listener the caller
		// set earlier is replaced.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions include header views. Subtracting them gives the index into
				// mNodes. With one header, list position 3 is node index 2.
				int index = position - TreeListViewAdapter.this.mTree.getHeaderViewsCount();
				if (index < 0 || index >= mNodes.size()) return;
				// The toggle runs before the callback, so the listener sees the node's new expand
				// state and an mNodes list that has already been rebuilt.
				expandOrCollapse(index);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(index), index);
				}
			}
		});
	}

	/**
	 * 展开或收起某个可见节点
	 */
	public void expandOrCollapse(int position) {
		// Out-of-range positions and leaf nodes are ignored, so tapping a leaf only fires the
		// click callback.
		if (position < 0 || position >= mNodes.size()) return;
		Node n = mNodes.get(position);
		if (!n.isLeaf()) {
			n.setExpand(!n.isExpand());
			// Icons are refreshed for all nodes, not just the toggled one. A collapse also closes
			// every descendant, and their arrows must change too.
			for (Node node : mAllNodes) {
				setNodeIcon(node);
			}
			mNodes = filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
		// Icons are set on the full list here, and set again on the visible subset inside
		// filterVisibleNodes, so every node has an icon before its first display.
		List<Node> result = TreeNodeHelper.sortNodes(convertData2Nodes(datas), defaultExpandLevel);
		for (Node node : result) {
			setNodeIcon(node);
		}
		return result;
	}

	private List<Node> convertData2Nodes(List<T> datas) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		// Null data gives an empty tree and an empty adapter, with no exception.
		if (datas == null) return nodes;
		for (T t : datas) {
			TreeNodeHelper.Fields f = TreeNodeHelper.readFields(t, TreeNodeId.class, TreeNodePid.class, TreeNodeLabel.class);
			// The label field must hold a MemberInfo. Any other type fails this cast.
			nodes.add(new Node(f.id, f.pid, (MemberInfo) f.label));
		}
		// 建立父子关系
		TreeNodeHelper.linkNodes(nodes, true);
		return nodes;
	}

	private List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = TreeNodeHelper.filterVisibleNodes(nodes);
		for (Node node : result) {
			setNodeIcon(node);
		}
		return result;
	}

	/**
	 * 有子节点的显示展开/收起箭头，叶子节点不显示图标（-1）
	 */
	private void setNodeIcon(Node node) {
		// Nodes with children show the up arrow when expanded and the down arrow when collapsed.
		if (node.getChildren().size() > 0) {
			node.setIcon(node.isExpand() ? R.mipmap.icon_arrow_up : R.mipmap.icon_arrow_down);
		} else {
			node.setIcon(-1);
		}
	}
}
