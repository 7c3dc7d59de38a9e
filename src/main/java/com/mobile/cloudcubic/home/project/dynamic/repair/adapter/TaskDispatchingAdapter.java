/*
 * Adapter that renders each TaskDispatching as a name followed by up to four labelled lines, and
 * hides each line whose value is empty. Rows are recycled through a holder kept in the view tag.
 * Every bind resets both text and visibility, so no field leaks from a record the row showed
 * before.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TaskDispatching;

import java.util.ArrayList;

/**
 * 任务派工列表：姓名、岗位/角色（仅员工有）、派发人、派发时间
 */
public class TaskDispatchingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TaskDispatching> list;

    public TaskDispatchingAdapter(Context context, ArrayList<TaskDispatching> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty one.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.taskdispatchingadapter_item_own, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.positionTv = (TextView) convertView.findViewById(R.id.tv_position);
            holder.roleTv = (TextView) convertView.findViewById(R.id.tv_role);
            holder.dispatcherTv = (TextView) convertView.findViewById(R.id.tv_dispatcher);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskDispatching item = list.get(position);
        // The name line is always shown, blanked when null, while the other fields go through
        // setText and may disappear.
        holder.nameTv.setText(item.name == null ? "" : item.name);
        setText(holder.positionTv, "岗位：", item.position);
        setText(holder.roleTv, "角色：", item.role);
        setText(holder.dispatcherTv, "派发人：", item.dispatcher);
        setText(holder.timeTv, "派发时间：", item.time);
        return convertView;
    }

    /**
     * 内容为空时隐藏该行
     */
    private void setText(TextView textView, String label, String content) {
        // Both branches set visibility explicitly because a recycled row may arrive with the line
        // hidden. For example, label 岗位： with content Foreman shows 岗位：Foreman, while null or
        // empty content hides the line.
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(label + content);
        }
    }

    class ViewHolder {
        TextView nameTv;
        TextView positionTv;
        TextView roleTv;
        TextView dispatcherTv;
        TextView timeTv;
    }
}
