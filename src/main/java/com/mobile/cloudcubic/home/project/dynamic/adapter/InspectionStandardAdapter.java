/*
 * Lists inspection stages, one row per ProjectAcceptanceBean, showing the stage name, a date or
 * status line, and up to four colored label badges. getView first hides all four badges and then
 * fills one badge per label in order. Each badge gets its text and colors from getBackground,
 * which parses hex colors written with or without a leading '#'.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收节点适配器
 */
public class InspectionStandardAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<ProjectAcceptanceBean> datas;



    public InspectionStandardAdapter(Context context, List<ProjectAcceptanceBean> datas) {
        this.context=context;
        this.datas=datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // datas must not be null, because its size is read directly.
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
         // The six text views are looked up once per inflated row and reused through the tag.
         if(convertView==null){
            convertView  = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_new_item,null);
            holder=new ViewHolder();
            holder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            holder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
             holder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
             holder.acceptanceState1 = (TextView) convertView.findViewById(R.id.acceptance1_state);
             holder.acceptanceState2 = (TextView) convertView.findViewById(R.id.acceptance2_state);
             holder.acceptanceState3 = (TextView) convertView.findViewById(R.id.acceptance3_state);

            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        holder.stageName.setText(datas.get(position).name);
        // With no mark date and zero inspections the status text is shown instead. Otherwise the
        // date and count are joined, so a count of 3 reads "<date> / 巡检3次", and a count of 0 with
        // a date still shows the count.
        if(TextUtils.isEmpty(datas.get(position).markDate) && datas.get(position).yhCount == 0){
            holder.acceptanceDate.setText(datas.get(position).newstateStr);
        }else{
            holder.acceptanceDate.setText(datas.get(position).markDate + " / 巡检" + datas.get(position).yhCount +"次");

        }
        // All four badges are hidden first so a recycled row never shows labels left over from an
        // earlier entry.
        holder.acceptanceState.setVisibility(View.GONE);
        holder.acceptanceState1.setVisibility(View.GONE);
        holder.acceptanceState2.setVisibility(View.GONE);
        holder.acceptanceState3.setVisibility(View.GONE);
        List<TextView> stateList = new ArrayList<TextView>();

        // Badges are filled in this order, so label j goes to the j-th view here.
        stateList.add(holder.acceptanceState);
        stateList.add(holder.acceptanceState1);
        stateList.add(holder.acceptanceState2);
        stateList.add(holder.acceptanceState3);
        for(int j = 0; j < datas.get(position).lables.size(); j++){
            // Each label supplies its own text, text color and background color for its badge.
            getBackground(stateList.get(j), datas.get(position).lables.get(j).lable,datas.get(position).lables.get(j).textColor,datas.get(position).lables.get(j).backColor);


        }


        return convertView;

    }

    private void getBackground(TextView myTxt,String stateStr, String textColor, String backColor) {// 创建色块
        // Resets the badge to the shared shape before coloring it; mutate() below gives this view
        // its own drawable state so the color change does not reach other badges.
        myTxt.setBackgroundResource(R.drawable.shape_all_finance_status);

        try {

            GradientDrawable drawable = (GradientDrawable) myTxt
                    .getBackground().mutate();
            // A value without '#' gets one prepended, so "FF6600" and "#FF6600" parse to the same
            // color.
            if(backColor.contains("#")){
                drawable.setColor(Color.parseColor(backColor)); // 设置填充颜色
            }else{
                drawable.setColor(Color.parseColor("#" + backColor)); // 设置填充颜色
            }

            // 不需要描边
            drawable.setStroke(0,0);
            if(textColor.contains("#")){
                myTxt.setTextColor(Color.parseColor(textColor));
            }else{
                myTxt.setTextColor(Color.parseColor("#" + textColor));
            }
        } catch (Exception e) {
            // A color that fails to parse, or a null color string, ends the coloring here, yet the
            // text and visibility below are still applied.
            e.printStackTrace();
        }
        // The text is padded with one space on each side, while the empty check uses the raw
        // label, so a blank label still hides the badge.
        myTxt.setText(" " + stateStr + " ");
        if(TextUtils.isEmpty(stateStr)){
            myTxt.setVisibility(View.GONE);
        }else{
            myTxt.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the stage name, the date line and the four badge slots that label data can fill.
     */
    class ViewHolder {
        TextView stageName;//节点名称
        TextView acceptanceDate;//验收节点日期
        TextView acceptanceState;//验收节点
        TextView acceptanceState1;//验收节点
        TextView acceptanceState2;//验收节点
        TextView acceptanceState3;//验收节点

    }
}
