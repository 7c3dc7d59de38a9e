/*
 * Lists ProjectAcceptanceBean items, one row per stage with its name, date, acceptance count and a
 * colored state badge. Each row chooses between the new-template fields (templateTypeId > 0) and
 * the older fields, and row views are recycled through a ViewHolder kept in the view's tag. The
 * adapter keeps the caller's list reference, so the caller changes the data in that list and then
 * notifies the adapter.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.List;

public class AcceptanceAdapter extends BaseAdapter {
    private List<ProjectAcceptanceBean> datas;
    private LayoutInflater mInflater;
    private Context context;

    public AcceptanceAdapter(Context context, List<ProjectAcceptanceBean> datas) {
        this.context = context;
        // Stored as given, not copied; getCount and getView read it on every call.
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in its tag gives the four text views without another lookup.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_item, null);
            holder = new ViewHolder();
            holder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            holder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
            holder.acceptanceTime = (TextView) convertView.findViewById(R.id.acceptance_time);
            holder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.stageName.setText(datas.get(position).name);
        holder.acceptanceDate.setText(datas.get(position).markDate);
        // Rows with a template type use the new* fields; rows with zero or negative templateTypeId
        // use the older yhCount, stateStr and state.
        if (datas.get(position).templateTypeId > 0) {
            // Shows the count as "验收N次", e.g. newyhCount 3 gives "验收3次".
            holder.acceptanceTime.setText("验收" + datas.get(position).newyhCount + "次");
            holder.acceptanceState.setText(datas.get(position).newstateStr);
            // newstate 0 is grey text on a light grey frame, 1 green, 2 red and 3 blue with white
            // text; any other value sets no style, so a recycled row keeps the colors it had.
            if (datas.get(position).newstate == 0) {
                holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (datas.get(position).newstate == 1) {
                holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            } else if (datas.get(position).newstate == 2) {
                holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            } else if (datas.get(position).newstate == 3) {
                holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                holder.acceptanceState.setBackgroundResource(R.drawable.munifameblue);
            }
        } else {
            // The older fields support only states 0 to 2, with no blue case.
            holder.acceptanceTime.setText("验收" + datas.get(position).yhCount + "次");
            holder.acceptanceState.setText(datas.get(position).stateStr);
            if (datas.get(position).state == 0) {
                holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (datas.get(position).state == 1) {
                holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            } else if (datas.get(position).state == 2) {
                holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView stageName;
        TextView acceptanceDate;
        TextView acceptanceTime;
        TextView acceptanceState;
    }
}
