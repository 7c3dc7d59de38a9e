/*
 * Renders a tree of MachineNode worker categories in a ListView through MachineTreeListAdapter,
 * which passes each visible row's node and position to getConvertView; this class builds only the
 * row view. Each row shows the node name, an expand icon and a divider. Its "more info" text opens
 * SelectWorkerTypeDetailActivity with the node id and the idStr given at construction. onClick
 * toggles the node at the position carried as an Integer in the clicked view's tag.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.staff.worker.SelectWorkerTypeDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;

import java.util.List;

public class SelectWorkerSimpleAdapter<T> extends MachineTreeListAdapter<T> implements View.OnClickListener {
    private Context context;
    /**
     * Forwarded unchanged in every detail intent.
     */
    private String idStr;

    /**
     * The checked exceptions declared here are passed on from the superclass constructor to the
     * caller.
     */
    public SelectWorkerSimpleAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, String idStr) throws IllegalArgumentException, IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
        this.context=context;
        this.idStr=idStr;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer row position, or the cast or unboxing fails.
        expandOrCollapse((Integer) v.getTag());
    }

    @Override
    public View getConvertView(final MachineNode node, final int position, View convertView, ViewGroup parent) {
        MachineSimpleViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MachineSimpleViewHolder();
            convertView = mInflater.inflate(R.layout.home_project_dynamic_worker_add_machine_item, null);
            viewHolder.classifyNameTv =convertView.findViewById(R.id.tv_machine_classify_name);
            viewHolder.moreInfoTv = convertView.findViewById(R.id.tv_more_info);
            viewHolder.expandStatusIv = convertView.findViewById(R.id.iv_status);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            //给listView的item设置印记
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MachineSimpleViewHolder) convertView.getTag();
        }
        //给ViewHolder内部的textview等控件填充内容
        viewHolder.classifyNameTv.setText(node.getName());
        // A new listener is set on every bind so it captures this row's node and position;
        // otherwise a recycled row would open the previous node.
        viewHolder.moreInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 sends type -1 and no typeName; other rows send typeName set to the node
                // name. Both send id and idStr.
                if(position==0){
                    Intent intent = new Intent(context, SelectWorkerTypeDetailActivity.class);
                    intent.putExtra("type", -1);
                    intent.putExtra("id", node.getId());
                    intent.putExtra("idStr", idStr);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, SelectWorkerTypeDetailActivity.class);
                    intent.putExtra("typeName", node.getName());
                    intent.putExtra("id", node.getId());
                    intent.putExtra("idStr", idStr);
                    context.startActivity(intent);
                }

            }
        });
        //通过设置来显示列表树展开的icon
        if(node.getChildren().size()==0&&position!=getCount()-1){
            viewHolder.expandStatusIv.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.expandStatusIv.setVisibility(View.VISIBLE);
            viewHolder.expandStatusIv.setImageResource(node.getIcon());
        }
        // Only the last row hides its divider; with 5 rows, position 4 has none.
        if(position==getCount()-1){
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class MachineSimpleViewHolder {
        TextView classifyNameTv;
        TextView moreInfoTv;
        View lineView;
        ImageView expandStatusIv;
    }

}
