/*
 * Shows a list of AdditionalPatrolProject entries, one row per project, with its address,
 * inspection count, days since the last inspection, customer name and project manager, each after
 * a fixed label. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;

import java.util.List;

/**
 * The list is used as passed, not copied; getItem returns its element at the given index.
 */
public class InspectionDispatchProjectAdapter extends BaseAdapter {

    private List<AdditionalPatrolProject> general;
    private Activity mContext;

    public InspectionDispatchProjectAdapter(Activity context, List<AdditionalPatrolProject> general) {
        super();
        this.mContext = context;
        this.general = general;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int i) {
        return general.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a fresh row needs inflating and lookup; both paths then read the holder back from
        // the tag.
        if (convertView == null) {
            // Inflates with the parent's context rather than the stored activity, and with no
            // parent, so the row root's layout parameters from XML are not applied.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_project_accep_dispatch_inspectiondispatchproject_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.count = (TextView) convertView.findViewById(R.id.inspection_count_tx);
            holder.day = (TextView) convertView.findViewById(R.id.inspection_day_tx);
            holder.client = (TextView) convertView.findViewById(R.id.client_tx);
            holder.project_jl = (TextView) convertView.findViewById(R.id.project_jl_tx);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.name.setText(general.get(position).projectAddress);
        // Values are appended as they are, so a null field shows as "null" after its label.
        holder.count.setText("巡检次数：" + general.get(position).checkcount);
        holder.day.setText("距上次巡检天数：" + general.get(position).lastdayStr);
        holder.client.setText("客户姓名：" + general.get(position).customerName);
        holder.project_jl.setText("项目经理：" + general.get(position).programManager);
        return convertView;
    }

    class ViewHolder {
        public TextView name, count, day, client, project_jl;
    }

}
