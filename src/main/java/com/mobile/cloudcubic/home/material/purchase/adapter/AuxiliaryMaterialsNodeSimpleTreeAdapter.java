/*
 * Draws each node row for a TreeListViewAdapter: the node's expand icon plus the name taken from
 * its MemberInfo. The status and position views of the shared row layout are always hidden here.
 * Tapping the icon calls expandOrCollapse with the row position stored in the icon's tag. Row taps
 * are left to the base adapter's node click listener.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 材料品牌、分类等筛选的树形列表适配器（其他只列名称的选择树也用它的行）
 * 节点名称取自 Node 的 MemberInfo，点击图标展开/收起，点击行由 OnTreeNodeClickListener 回调
 */
public class AuxiliaryMaterialsNodeSimpleTreeAdapter<T> extends TreeListViewAdapter<T> implements View.OnClickListener {

    public AuxiliaryMaterialsNodeSimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    /**
     * Recycled rows come back with their ViewHolder in the tag, so every view is reset on each
     * bind. An icon of -1 means the node has no icon; INVISIBLE hides it but keeps its space, so
     * labels stay aligned across levels.
     */
    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_chosenewscompany_tree_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            viewHolder.status = (TextView) convertView.findViewById(R.id.company_chose_status);
            viewHolder.positiontx = (TextView) convertView.findViewById(R.id.position_tx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        MemberInfo memberInfo = node.getName();
        // A null MemberInfo gives an empty label instead of failing.
        viewHolder.label.setText(memberInfo == null ? "" : memberInfo.name);
        viewHolder.status.setVisibility(View.GONE);
        viewHolder.positiontx.setVisibility(View.GONE);
        // The position is written on every bind because rows are recycled; the single shared
        // listener reads it back to know which row to toggle.
        viewHolder.icon.setTag(position);
        viewHolder.icon.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        expandOrCollapse(position);
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView label;
        public TextView status;
        public TextView positiontx;
    }
}
