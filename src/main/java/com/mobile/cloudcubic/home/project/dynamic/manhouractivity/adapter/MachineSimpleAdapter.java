/*
 * Draws each visible MachineNode of a tree list as a row with a classification name, an expand
 * icon and a divider line. Expanding and collapsing are done by the inherited expandOrCollapse,
 * and getConvertView is called by the parent class for each row with that row's node and position.
 * Row views are reused through a MachineSimpleViewHolder kept as the view's tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;

import java.util.List;

public class MachineSimpleAdapter<T> extends MachineTreeListAdapter<T> implements View.OnClickListener {

    private Context context;

    public MachineSimpleAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be an Integer row position. It then toggles that node
        // through the parent class.
        int position = (Integer) v.getTag();
        expandOrCollapse(position);
    }

    @Override
    public View getConvertView(MachineNode node, final int position, View convertView, ViewGroup parent) {
        MachineSimpleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MachineSimpleViewHolder();
            convertView = mInflater.inflate(R.layout.home_project_dynamic_worker_add_machine_item, null);
            viewHolder.classifyNameTv = convertView.findViewById(R.id.tv_machine_classify_name);
            viewHolder.moreInfoTv = convertView.findViewById(R.id.tv_more_info);
            viewHolder.expandStatusIv = convertView.findViewById(R.id.iv_status);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MachineSimpleViewHolder) convertView.getTag();
        }
        viewHolder.classifyNameTv.setText(node.getName());
        // A leaf's icon is INVISIBLE, which keeps its space so names stay aligned, except on the
        // last row, which shows the node's icon. Example: with three rows, a leaf at position 1
        // has no icon, and a leaf at position 2 shows one. Nodes with children always show their
        // icon.
        if (node.getChildren().size() == 0) {
            if (position != getCount() - 1) {
                viewHolder.expandStatusIv.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.expandStatusIv.setVisibility(View.VISIBLE);
                viewHolder.expandStatusIv.setImageResource(node.getIcon());
            }
        } else {
            viewHolder.expandStatusIv.setVisibility(View.VISIBLE);
            viewHolder.expandStatusIv.setImageResource(node.getIcon());
        }

        // The divider is hidden only on the last row, position getCount() - 1. It is set on every
        // bind because views are reused.
        if (position == getCount() - 1) {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    /**
     * 下列listview 布局控件
     */
    public class MachineSimpleViewHolder {
        TextView classifyNameTv;
        TextView moreInfoTv;
        ImageView expandStatusIv;
        View lineView;
    }
}
