/*
 * Binds ProjectAcceptanceBean items into rows that show a name, a date, a type line, a colored
 * state badge and an optional e-sign badge. Row views are cached in a ViewHolder stored as the
 * row's tag. Every field is rebound on each call to getView, so recycled rows take the current
 * item's styling. The only exception is a state or e-sign code outside the mapped values, which
 * leaves the badge styling from the previous item.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.utils.ProjectDisUtils;

import java.util.List;

public class RectificationAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount and getView use it without checks.
     */
    private List<ProjectAcceptanceBean> datas;
    private LayoutInflater mInflater;
    private Context context;

    public RectificationAdapter(Context context, List<ProjectAcceptanceBean> datas) {
        this.context = context;
        this.datas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        TextView stageName;
        TextView acceptanceDate;
        TextView acceptanceTime;
        TextView acceptanceState;

        TextView contractESign;//合同是否电子签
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
        // The position doubles as the row id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_rectification_item, null);
            holder = new ViewHolder();
            holder.stageName = convertView.findViewById(R.id.stage_name);
            holder.acceptanceDate = convertView.findViewById(R.id.acceptance_date);
            holder.acceptanceTime = convertView.findViewById(R.id.acceptance_time);
            holder.acceptanceState = convertView.findViewById(R.id.acceptance_state);
            holder.contractESign = convertView.findViewById(R.id.contractesign_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.stageName.setText(datas.get(position).name);
        holder.acceptanceDate.setText(datas.get(position).markDate);
        // App pack type 13 uses a different label prefix before typeStr; every other pack type
        // uses the shorter one.
        if (ProjectDisUtils.getAppPackType() == 13) {
            holder.acceptanceTime.setText("项目类型：" + datas.get(position).typeStr);
        } else {
            holder.acceptanceTime.setText("类型：" + datas.get(position).typeStr);
        }
        // The spaces pad the text so the badge drawable extends past it on both sides.
        holder.acceptanceState.setText(" " + datas.get(position).newstateStr + " ");
        // Each newstate from 0 to 5 picks a text color and drawable; for example, 2 gives gray
        // text on the light gray frame, and 1 and 5 look the same.
        if (datas.get(position).newstate == 0) {
            holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            holder.acceptanceState.setBackgroundResource(R.drawable.munifameblue);
        } else if (datas.get(position).newstate == 1) {
            holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
        } else if (datas.get(position).newstate == 2) {
            holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
        } else if (datas.get(position).newstate == 3) {
            holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
        } else if (datas.get(position).newstate == 4) {
            holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.wuse33));
            holder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
        } else if (datas.get(position).newstate == 5) {
            holder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
        }

        // State 4 rows also get the gray row background to set them apart, and every other state
        // resets the row to white.
        if (datas.get(position).newstate == 4)
            convertView.setBackgroundColor(context.getResources().getColor(R.color.background_all));
        else
            convertView.setBackgroundColor(context.getResources().getColor(R.color.background_white));
        holder.contractESign.setText(" " + datas.get(position).esignStatusStr + " ");
        // When isShowesign is 1, esignStatus 0 to 2 picks the badge style; otherwise the badge is
        // INVISIBLE, so it still keeps its space in the row layout.
        if (datas.get(position).isShowesign == 1) {
            if (datas.get(position).esignStatus == 0) {
                holder.contractESign.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (datas.get(position).esignStatus == 1) {
                holder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                holder.contractESign.setBackgroundResource(R.drawable.munifameyellow);
            } else if (datas.get(position).esignStatus == 2) {
                holder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                holder.contractESign.setBackgroundResource(R.drawable.munifamered);
            }
            holder.contractESign.setVisibility(View.VISIBLE);
        } else {
            holder.contractESign.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
