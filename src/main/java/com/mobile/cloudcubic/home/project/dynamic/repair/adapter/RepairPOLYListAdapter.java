/*
 * Binds repair orders to a shorter row layout: code, name, client name, status, add time, and the
 * content prefixed with a grey '问题描述：' label passed through Utils.isContentHtml. A row shows a
 * selection marker only when the adapter-wide isAssignment is 1, its image chosen by the item's
 * own isAssignment. A reminder badge appears only for a non-empty reminderStr, coloured from the
 * item's colour strings with a '#' added when missing. An unparsable status color falls back to
 * the default colour captured at inflation.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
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
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairList;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class RepairPOLYListAdapter extends BaseAdapter {
    private Context mContext;
    private List<RepairList> datas;
    /**
     * 1 enables the per-row selection markers; setIsAssignment changes it for rows bound
     * afterwards.
     */
    private int isAssignment;

    public RepairPOLYListAdapter(Context context, List<RepairList> datas, int is_assignment) {
        this.mContext = context;
        this.datas = datas;
        this.isAssignment = is_assignment;
    }

    public void setIsAssignment(int is_assignment) {
        isAssignment = is_assignment;
    }

    @Override
    public int getCount() {
        // Assumes datas is non-null; a null list would throw as soon as the list asks for its
        // size.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_repair_repair_poly_list_item, null);
            holder.assignmentView = view.findViewById(R.id.empty_distribution_view);
            holder.device_info = (TextView) view.findViewById(R.id.order_info);
            holder.code = (TextView) view.findViewById(R.id.order_code);
            holder.status = (TextView) view.findViewById(R.id.order_status);
            // Taken right after inflation, before any item colour is set, so this is the layout's
            // own status colour used by the fallback below.
            holder.statusDefaultColor = holder.status.getTextColors();
            holder.name = (TextView) view.findViewById(R.id.order_name);
            holder.clientName = (TextView) view.findViewById(R.id.client_name);
            holder.time = (TextView) view.findViewById(R.id.order_time);
            holder.remark = (TextView) view.findViewById(R.id.remark_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Visibility and image are set in every branch, which keeps recycled rows from showing a
        // stale marker.
        if(isAssignment == 1){
            holder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(position).isAssignment == 1){
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else {
            holder.assignmentView.setVisibility(View.GONE);
        }

        // Empty or null reminderStr hides the badge and skips all colour parsing for it.
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // Resetting the background and calling mutate() gives this row its own copy of the
            // shape's state, so setting the stroke and fill does not recolour other badges using
            // the same drawable.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                // 获取TextView的背景
                GradientDrawable background = (GradientDrawable) holder.device_info.getBackground().mutate();
                // A colour without '#' gets one prefixed, so "4CAF50" and "#4CAF50" give the same
                // result; a null or invalid value throws and the catch leaves the rest of this
                // badge's colours unset.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    background.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    background.setStroke(1, Color.parseColor("#"+datas.get(position).statusStrbgcolor));
                }

                // 0x0000 is transparent, leaving only the 1-pixel coloured outline.
                background.setColor(0x0000);// 填充
                if (datas.get(position).statusStrcolor.contains("#")){
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#"+datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Spaces pad the reminder text inside the outline.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        holder.status.setText(datas.get(position).statusStr);
        try {
            // No "#" fix-up here, so the color field must already be a full colour string or the
            // text takes its layout default colour.
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        }catch (Exception e){
            e.printStackTrace();
            holder.status.setTextColor(holder.statusDefaultColor);
        }

        holder.code.setText(datas.get(position).code);
        holder.name.setText(datas.get(position).name);
        holder.clientName.setText(datas.get(position).clientName);
        holder.time.setText(datas.get(position).add_time);
        // The label and content are joined by string concatenation before the call, so a null
        // content is passed on as the literal text "null" after the label.
        holder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>问题描述：</font>"
                + datas.get(position).content));
        return view;
    }

    private class ViewHolder {
        TextView device_info;
        TextView code;
        TextView status;
        ColorStateList statusDefaultColor;
        TextView name;
        TextView clientName;
        TextView time;
        TextView remark;
        View assignmentView;
    }

}
