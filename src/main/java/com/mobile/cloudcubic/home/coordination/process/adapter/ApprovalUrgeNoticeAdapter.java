/*
 * Shows a vertical timeline of people in an approval notice. Each FlowItem row shows the user
 * name, the add time and a status label. The label's text colour comes from readStrColor, and its
 * border is green when read and gray otherwise. Connector lines are hidden at the two ends of the
 * list. The row layout is supplied by the caller and must contain every view id looked up in
 * getView.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;

import java.util.List;

/**
 * 人员列表
 */
public class ApprovalUrgeNoticeAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater inflater;
    private List<FlowItem> flowlist;
    /**
     * Layout inflated for each row; it must define line_top, line_view, line_vertical,
     * line_horizontal, toexamine_tx, auditperson_tx and state_tx.
     */
    private int resourceId;//列表项布局

    public ApprovalUrgeNoticeAdapter(Activity context, List<FlowItem> flowlist, int resourceId) {
        this.flowlist = flowlist;
        this.mContext = context;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return flowlist.size();
    }

    @Override
    public Object getItem(int position) {
        return flowlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.line_top = convertView.findViewById(R.id.line_top);
            viewHolder.line_view = convertView.findViewById(R.id.line_view);
            viewHolder.line_vertical = convertView.findViewById(R.id.line_vertical);
            viewHolder.line_horizontal = convertView.findViewById(R.id.line_horizontal);
            viewHolder.toexamine = (TextView) convertView.findViewById(R.id.toexamine_tx);
            viewHolder.auditperson = (TextView) convertView.findViewById(R.id.auditperson_tx);
            viewHolder.state_tx = (TextView) convertView.findViewById(R.id.state_tx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.toexamine.setText(flowlist.get(position).userName);
        // The auditperson view shows addtime, not a person's name.
        viewHolder.auditperson.setText(flowlist.get(position).addtime);
        viewHolder.state_tx.setText(flowlist.get(position).statusStr);
        // The colour string goes through Color.parseColor, e.g. "#FF0000". An empty or null value
        // leaves whatever colour the recycled view already had, and a malformed value throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(flowlist.get(position).readStrColor)) {
            viewHolder.state_tx.setTextColor(Color.parseColor(flowlist.get(position).readStrColor));
        }

        // Only isread equal to 1 gets the green border; every other value gets the gray one.
        if (flowlist.get(position).isread == 1) {//0：未读  1：已读
            viewHolder.state_tx.setBackgroundResource(R.drawable.munifamegreen_border_rectangle);
        } else {
            viewHolder.state_tx.setBackgroundResource(R.drawable.munifamegray_border_rectangle);
        }
        // The first row hides the line above it and the last row hides the connectors below it, so
        // a single-item list shows none of them. line_view is looked up but never changed here.
        if (position == 0) {
            viewHolder.line_top.setVisibility(View.GONE);
        } else {
            viewHolder.line_top.setVisibility(View.VISIBLE);
        }
        if (position == flowlist.size() - 1) {
            viewHolder.line_vertical.setVisibility(View.GONE);
            viewHolder.line_horizontal.setVisibility(View.GONE);
        } else {
            viewHolder.line_vertical.setVisibility(View.VISIBLE);
            viewHolder.line_horizontal.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        View line_top;
        View line_view;
        View line_vertical;
        View line_horizontal;
        TextView toexamine, auditperson;
        TextView state_tx;
    }

}
