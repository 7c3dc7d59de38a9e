/*
 * Fills a plain list with delay records, one row per DelayEntity. Each row shows the type name,
 * the begin date, the number of delay days, and a status badge whose fill and text colors come
 * from hex strings in the entity. An e-sign badge is shown only when isShowesign is 1, and its
 * style is chosen by esignStatus. Rows are recycled through a ViewHolder cached in the view tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;

import java.util.List;

/**
 * 项目延期list - Adapter
 **/
public class DelayAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<DelayEntity> datas;

    public DelayAdapter(Context context, List<DelayEntity> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // datas must be non-null, because size is read without a guard.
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
        ViewHolder holder;
        if (convertView == null) {
            // The view is inflated with no parent, so the root's layout parameters from the XML
            // are not applied against the list.
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_rectification_item, null);
            holder = new ViewHolder();
            holder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            holder.acceptanceTimeEnd = (TextView) convertView.findViewById(R.id.acceptance_time_end);
            holder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
            holder.acceptanceTime = (TextView) convertView.findViewById(R.id.acceptance_time);
            holder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
            holder.contractESign = (TextView) convertView.findViewById(R.id.contractesign_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.stageName.setText(datas.get(position).typeName);
        holder.acceptanceDate.setText(datas.get(position).beginDate);
        holder.acceptanceTimeEnd.setText("开始日期：");
        holder.acceptanceTime.setText("延期" + datas.get(position).day+"天");

        // The background is reset on every bind and mutated before it is tinted, so the color set
        // for one row does not spread to other views that share the drawable resource.
        holder.acceptanceState.setBackgroundResource(R.drawable.shape_all_finance_status);
        try{
            GradientDrawable gradientDrawable = (GradientDrawable)holder.acceptanceState.getBackground().mutate();
            // Colors are accepted with or without a leading '#'. For example, "FF5722" becomes
            // "#FF5722", and "#FF5722" is parsed as given.
            if(datas.get(position).statusbackcolor.contains("#")){
                gradientDrawable.setColor(Color.parseColor(datas.get(position).statusbackcolor));
            }else{
                gradientDrawable.setColor(Color.parseColor("#"+datas.get(position).statusbackcolor));
            }

            gradientDrawable.setStroke(0, 0);

            if(datas.get(position).statusfontcolor.contains("#")){
                holder.acceptanceState.setTextColor(Color.parseColor(datas.get(position).statusfontcolor));
            }else{
                holder.acceptanceState.setTextColor(Color.parseColor("#"+datas.get(position).statusfontcolor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.acceptanceState.setText(" "+datas.get(position).statusStr+" ");

        holder.contractESign.setText(" "+datas.get(position).esignStatusStr+" ");
        // Only esignStatus values 0 (gray), 1 (yellow) and 2 (red) change the badge style. Any
        // other value leaves the colors the reused view already had.
        if(datas.get(position).isShowesign==1){
            if(datas.get(position).esignStatus==0){
                holder.contractESign.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
            }else if(datas.get(position).esignStatus==1){
                holder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                holder.contractESign.setBackgroundResource(R.drawable.munifameyellow);
            }else if(datas.get(position).esignStatus==2){
                holder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                holder.contractESign.setBackgroundResource(R.drawable.munifamered);
            }
            holder.contractESign.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the badge but keeps its space, so the row layout does not shift.
            holder.contractESign.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView stageName, acceptanceTimeEnd, acceptanceDate, acceptanceTime, acceptanceState, contractESign;
    }
}
