/*
 * Binds each DelayEntity in the given list to one row of the design-stage delay list, showing
 * stage name, progress node, the delay amount and a colored status badge. The constructor keeps a
 * reference to the caller's list rather than a copy, so later changes to that list show up after
 * notifyDataSetChanged. getView recycles rows through a ViewHolder stored in the row's tag. It
 * chooses the badge's text color and background from the entity's numeric status, and for status 1
 * also from its status text.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;

import java.util.List;

/**
 * 设计阶段--延期进度  列表适配器
 */
public class ProgressDelayAdapter extends BaseAdapter {

    /**
     * Kept so that color resources can be resolved on every bind.
     */
    private Context context;
    private LayoutInflater mInflater;
    private List<DelayEntity> datas;

    public ProgressDelayAdapter(Context context, List<DelayEntity> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count is the list size, so the list must not be null here, unlike the follow-up
        // adapters that count a null list as zero rows.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item id, so ids shift when items are inserted into or
        // removed from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its five TextViews are looked up once, then cached in the
        // row's tag so that a recycled convertView skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_fragment_progress_delay_item, null);
            viewHolder = new ViewHolder();
            viewHolder.stageName = (TextView) convertView.findViewById(R.id.stage_name);                          //阶段
            viewHolder.acceptanceTimeEnd = (TextView) convertView.findViewById(R.id.acceptance_time_end);      //延期进度
            viewHolder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);                //验收节点
            viewHolder.acceptanceTime = (TextView) convertView.findViewById(R.id.acceptance_time);                //执行延期
            viewHolder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);             //延期状态
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.stageName.setText(datas.get(position).typeName);
        viewHolder.acceptanceDate.setText(datas.get(position).progressName);
        viewHolder.acceptanceTimeEnd.setText("延期进度：");
        // The day value and dayType are joined with no separator, e.g. day 3 gives "延期3" followed
        // directly by the dayType string.
        viewHolder.acceptanceTime.setText("延期" + datas.get(position).day + datas.get(position).dayType);
        // The status text gets one space on each side, so "已提交" is shown as " 已提交 " on the badge
        // background.
        viewHolder.acceptanceState.setText(" " + datas.get(position).statusStr + " ");
        // Status 0 gets gray text on a light gray frame, and 1 to 4 get white text on a colored
        // frame. Any other value sets neither, so a recycled row keeps the badge styling of the
        // item it showed before.
        if (datas.get(position).status == 0) {
            viewHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            viewHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
        } else if (datas.get(position).status == 1) {
            viewHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            // Within status 1 the frame depends on the text: exactly "已提交" gives yellow, and any
            // other string gives red.
            if (datas.get(position).statusStr.equals("已提交")) {
                viewHolder.acceptanceState.setBackgroundResource(R.drawable.munifameyellow);
            } else {
                viewHolder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            }
        } else if (datas.get(position).status == 2) {
            viewHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.acceptanceState.setBackgroundResource(R.drawable.munifameblue);
        } else if (datas.get(position).status == 3) {
            viewHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
        } else if (datas.get(position).status == 4) {
            viewHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.acceptanceState.setBackgroundResource(R.drawable.munifameorange);
        }
        return convertView;
    }

    /**
     * acceptanceDate shows progressName, acceptanceTime shows the delay amount, and
     * acceptanceTimeEnd shows only the fixed label.
     */
    class ViewHolder {
        TextView stageName;                     //阶段
        TextView acceptanceTimeEnd;           //延期进度
        TextView acceptanceDate;                //验收节点
        TextView acceptanceTime;                //执行延期
        TextView acceptanceState;            //延期状态
    }
}
