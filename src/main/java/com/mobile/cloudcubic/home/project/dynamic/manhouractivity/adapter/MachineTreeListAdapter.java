/*
 * Base adapter for tree lists of machine or trade categories. The constructor reads each data
 * object's id, parent id and label through TreeNodeHelper, turns them into linked MachineNode
 * objects and sorts them. It then keeps the visible subset. mAllNodes holds every node and mNodes
 * only the shown ones; each expand or collapse flips one node, refreshes the icons and rebuilds
 * mNodes from mAllNodes. The constructor takes over the ListView's item click, so a click toggles
 * the node before OnTreeNodeClickListener hears of it. Subclasses only build rows in
 * getConvertView.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodeId;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodeLabel;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodePid;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.utils.tree.TreeNodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 机械/工种分类树形列表的基类适配器：把带 @TreeNodeId/@TreeNodePid/@TreeNodeLabel 注解的数据
 * 转成 MachineNode 树，显示可见节点，点击有子节点的行展开/收起，并回调 OnTreeNodeClickListener
 */
public abstract class MachineTreeListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ListView mTree;
    /**
     * 所有节点（按树的先序排列）
     */
    protected List<MachineNode> mAllNodes;
    /**
     * 当前可见的节点
     */
    protected List<MachineNode> mNodes;

    /**
     * Optional; when null, clicks still expand and collapse nodes.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(MachineNode node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * Pass the same ListView this adapter will be set on. Its item click listener is replaced
     * here, so any listener set earlier is lost.
     */
    public MachineTreeListAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.mContext = context;
        this.mTree = mTree;
        this.mInflater = LayoutInflater.from(context);
        // mAllNodes must be built before filterVisibleNodes can run on it. defaultExpandLevel is
        // handed to the sort helper.
        mAllNodes = getSortedNodes(datas, defaultExpandLevel);
        mNodes = filterVisibleNodes(mAllNodes);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header views, so they are subtracted: with one header,
                // list position 3 is visible node 2. Header or footer clicks fall outside the
                // range and are ignored.
                int index = position - MachineTreeListAdapter.this.mTree.getHeaderViewsCount();
                if (index < 0 || index >= mNodes.size()) return;
                // The toggle runs first, so the listener receives mNodes.get(index) read after the
                // visible list has been rebuilt.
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
        // Out-of-range positions are ignored, so external callers may pass unchecked indexes.
        if (position < 0 || position >= mNodes.size()) return;
        MachineNode n = mNodes.get(position);
        // Leaves have nothing to toggle; for them there is no rebuild and no refresh.
        if (!n.isLeaf()) {
            n.setExpand(!n.isExpand());
            setNodeIcon(n);
            // Icons are reset on every node, shown or hidden, not only on the toggled one.
            for (MachineNode node : mAllNodes) {
                setNodeIcon(node);
            }
            mNodes = filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Counts only visible nodes, so children of collapsed nodes take no rows.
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
        MachineNode node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    /**
     * Build or recycle the row for the node; position is its index among the visible nodes.
     */
    public abstract View getConvertView(MachineNode node, int position, View convertView, ViewGroup parent);

    private List<MachineNode> getSortedNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        // Icons are set straight after sorting, so every node starts with the arrow that matches
        // its children and expand state.
        List<MachineNode> result = TreeNodeHelper.sortNodes(convertData2Nodes(datas), defaultExpandLevel);
        for (MachineNode node : result) {
            setNodeIcon(node);
        }
        return result;
    }

    private List<MachineNode> convertData2Nodes(List<T> datas) throws IllegalAccessException {
        List<MachineNode> nodes = new ArrayList<>();
        // A null data list gives an empty tree.
        if (datas == null) return nodes;
        for (T t : datas) {
            TreeNodeHelper.Fields f = TreeNodeHelper.readFields(t, TreeNodeId.class, TreeNodePid.class, TreeNodeLabel.class);
            // A null label becomes an empty string; id and pid are passed on as read.
            nodes.add(new MachineNode(f.id, f.pid, f.label == null ? "" : f.label.toString()));
        }
        // 建立父子关系
        TreeNodeHelper.linkNodes(nodes, false);
        return nodes;
    }

    private List<MachineNode> filterVisibleNodes(List<MachineNode> nodes) {
        List<MachineNode> result = TreeNodeHelper.filterVisibleNodes(nodes);
        for (MachineNode node : result) {
            setNodeIcon(node);
        }
        return result;
    }

    /**
     * A node with children shows an up arrow when expanded and a down arrow when collapsed. Leaves
     * always show the down arrow.
     */
    private void setNodeIcon(MachineNode node) {
        if (node.getChildren().size() > 0) {
            node.setIcon(node.isExpand() ? R.mipmap.icon_arrow_up : R.mipmap.icon_arrow_down);
        } else {
            node.setIcon(R.mipmap.icon_arrow_down);
        }
    }
}
