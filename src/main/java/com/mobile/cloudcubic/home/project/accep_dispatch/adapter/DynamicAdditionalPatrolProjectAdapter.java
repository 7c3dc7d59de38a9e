/*
 * Binds AllCustomerList records to rows for additional patrol projects, giving several of its
 * fields other meanings. customerName holds the inspection manager, companyname the planned time,
 * service the actual time, and bgcolor that time's text color. Recycled rows are reused through a
 * ViewHolder kept in the view's tag. Each row's status tag shows only when statusStr is set, with
 * background and text colors taken from the record.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

/**
 * 增派巡检项目列表适配器
 *
 */
public class DynamicAdditionalPatrolProjectAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Rows held by reference; getItem returns the record itself.
     */
    private List<AllCustomerList> general;

    public DynamicAdditionalPatrolProjectAdapter(Activity mContext, List<AllCustomerList> general) {
        this.mContext = mContext;
        this.general = general;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_accep_dispatch_dynamic_additionalpatrolproject_item, null);
            ViewHolder vh = new ViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.name_tx);
            vh.inspection_jl_tx = (TextView) convertView.findViewById(R.id.inspection_jl_tx);
            vh.plan_time_tx = (TextView) convertView.findViewById(R.id.plan_time_tx);
            vh.reality_hint_tx = (TextView) convertView.findViewById(R.id.reality_hint_tx);
            vh.reality_tx = (TextView) convertView.findViewById(R.id.reality_tx);
            // Captured right after inflation, before any color is applied, so it holds the
            // layout's own color and can restore it on a recycled row.
            vh.realityDefaultColors = vh.reality_tx.getTextColors();
            vh.mStatusView = (TextView)convertView.findViewById(R.id.status_tx);
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.name.setText(general.get(position).projectName);//项目名称
        vh.inspection_jl_tx.setText(general.get(position).customerName);//巡检经理
        vh.plan_time_tx.setText(general.get(position).companyname);//计划巡检时间
        vh.reality_hint_tx.setText("实际巡检时间：");//状态提示
        vh.reality_tx.setText(general.get(position).service);//实际巡检时间
        // The text color is only changed when bgcolor is non-empty. Otherwise the layout's
        // default color is restored.
        if(!TextUtils.isEmpty(general.get(position).bgcolor)){
            // bgcolor goes to parseColor as is, with no "#" added, so it must already be a full
            // color string such as "#FF0000".
            vh.reality_tx.setTextColor(Color.parseColor(general.get(position).bgcolor));//实际巡检时间字体颜色
        } else {
            vh.reality_tx.setTextColor(vh.realityDefaultColors);
        }

        if(!TextUtils.isEmpty(general.get(position).statusStr)) {
            vh.mStatusView.setVisibility(View.VISIBLE);
            vh.mStatusView.setText(general.get(position).statusStr);//状态标签
            try {
                // mutate() keeps this tag's color change from spreading to other views that share
                // the same background resource.
                GradientDrawable myGrad = (GradientDrawable) vh.mStatusView.getBackground().mutate();
                // Accepts colors with or without "#"; for example, "33AA55" becomes "#33AA55".
                // setStroke(0, 0) then removes any border.
                if (general.get(position).statusbackcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(general.get(position).statusbackcolor));//标签背景色
                } else {
                    myGrad.setColor(Color.parseColor("#" + general.get(position).statusbackcolor));
                }
                myGrad.setStroke(0, 0);
                if (general.get(position).statusfontcolor.contains("#")) {
                    vh.mStatusView.setTextColor(Color.parseColor(general.get(position).statusfontcolor));//标签字体颜色
                } else {
                    vh.mStatusView.setTextColor(Color.parseColor("#" + general.get(position).statusfontcolor));
                }
            } catch (Exception e) {
                // Null or unparsable status colors end up here; the tag text stays visible with
                // whatever colors were already set.
                e.printStackTrace();
            }
        } else{
            // Hidden when there is no status, so a recycled row does not keep an old tag.
            vh.mStatusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView inspection_jl_tx;
        public TextView plan_time_tx;
        public TextView reality_hint_tx;
        public TextView reality_tx;
        public TextView mStatusView;
        public ColorStateList realityDefaultColors;
    }
}
