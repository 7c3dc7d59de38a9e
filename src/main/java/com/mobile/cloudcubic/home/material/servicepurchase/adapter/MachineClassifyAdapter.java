/*
 * Renders a tree of machine categories on top of MachineTreeListAdapter, which supplies the node
 * for each visible position, the inherited mInflater, getCount and expandOrCollapse. Each row
 * shows the node name and, only for nodes with children, an icon reflecting the node's icon value.
 * A divider line is drawn under every row except the last.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;

import java.util.List;

public class MachineClassifyAdapter<T> extends MachineTreeListAdapter<T> implements View.OnClickListener {
    private Context context;
    public MachineClassifyAdapter(final ListView mTree, Context context, List<T> datas, final int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer row position, which is passed to the
        // inherited expand/collapse toggle.
        expandOrCollapse((Integer) v.getTag());
    }

    @Override
    public View getConvertView(MachineNode node, int position, View convertView, ViewGroup  parent) {
        final MachineSimpleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder=new MachineSimpleViewHolder();
            convertView = mInflater.inflate(R.layout.home_material_machine_classify_item, null);
            viewHolder.classifyNameTv = convertView.findViewById(R.id.tv_machine_classify_name);
            viewHolder.expandStatusIv=convertView.findViewById(R.id.iv_status);
            viewHolder.lineView=convertView.findViewById(R.id.line_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MachineSimpleViewHolder) convertView.getTag();
        }
       viewHolder.classifyNameTv.setText(node.getName());
       // Leaf nodes make the icon INVISIBLE rather than GONE, so it still takes space and the
       // names stay aligned.
       if (node.getChildren().size()==0){
           viewHolder.expandStatusIv.setVisibility(View.INVISIBLE);
       }else {
           viewHolder.expandStatusIv.setVisibility(View.VISIBLE);
           // A node whose icon equals bth_expand_nor shows icon_report_no_remove. Any other icon
           // value shows icon_report_add.
           if (node.getIcon()==R.mipmap.bth_expand_nor){
               viewHolder.expandStatusIv.setImageResource(R.mipmap.icon_report_no_remove);
           }else {
               viewHolder.expandStatusIv.setImageResource(R.mipmap.icon_report_add);
           }
       }

        // Only the row at position getCount() - 1 hides its divider.
        if (position==getCount()-1){//判断是否最后一条数据
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class MachineSimpleViewHolder {
        TextView classifyNameTv;
        ImageView expandStatusIv;
        View lineView;
    }
}
