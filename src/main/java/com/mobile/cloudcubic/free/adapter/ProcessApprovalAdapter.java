/*
 * Binds a list of ProcessEntity approval steps to rows of a caller-supplied layout, one row per
 * step, showing a two-digit step number, the node name in brackets and the audit status text.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, so child views are
 * looked up only when a row is first inflated. The list is held by reference, so edits to it
 * appear once the adapter is told the data changed.
 */
package com.mobile.cloudcubic.free.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.ProcessEntity;

import java.util.List;

/**
 * 功能：审批流程
 */
public class ProcessApprovalAdapter extends BaseAdapter {
    /**
     * Steps in display order; the item at index i is shown as step i+1.
     */
    private List<ProcessEntity> flowlist;
    private Activity mContext;
    /**
     * Layout inflated for each new row; it must contain every id looked up in getView.
     */
    private int resourceId;
    private LayoutInflater inflater;

    /**
     * 审批流程
     * @param flowlist
     * @param resourceId
     */
    public ProcessApprovalAdapter(Activity context, List<ProcessEntity> flowlist, int resourceId) {
        this.flowlist = flowlist;
        this.mContext = context;
        this.resourceId = resourceId;
        // The inflater is fetched once from the activity and reused for all rows.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return flowlist.size();
    }

    @Override
    public Object getItem(int position) {
        return flowlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //重用View
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.line_view = convertView.findViewById(R.id.line_view);
            viewHolder.line_vertical = convertView.findViewById(R.id.line_vertical);
            viewHolder.line_horizontal = convertView.findViewById(R.id.line_horizontal);
            viewHolder.numberofsteps = convertView.findViewById(R.id.numberofsteps_tx);//步骤
            viewHolder.toexamine = convertView.findViewById(R.id.toexamine_tx);//待审核
            viewHolder.auditperson = convertView.findViewById(R.id.auditperson_tx);//审核人
            // Storing the holder in the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Step numbers are padded to two digits: position 0 gives isum 1 and shows "01", position
        // 9 gives 10 and shows "10", position 99 shows "100".
        int isum = position + 1;
        if (isum < 10) {
            viewHolder.numberofsteps.setText("0" + isum);
        } else {
            viewHolder.numberofsteps.setText(isum + "");
        }
        // An empty nodeName shows the placeholder "暂无内容" (no content yet); otherwise the name is
        // wrapped in brackets. nodeName must be non-null or equals throws.
        if (flowlist.get(position).nodeName.equals("")) {
            viewHolder.toexamine.setText("暂无内容");
        } else {
            viewHolder.toexamine.setText("[" + flowlist.get(position).nodeName + "]");
        }
        viewHolder.auditperson.setText(flowlist.get(position).addAuditStatus);

        return convertView;
    }

    /**
     * Caches the row's child views found when the row was inflated.
     */
    class ViewHolder {
        View line_view;
        View line_vertical;//竖线
        View line_horizontal;
        TextView numberofsteps;//步骤
        TextView toexamine;//审核
        TextView auditperson;//审核人
    }
}
