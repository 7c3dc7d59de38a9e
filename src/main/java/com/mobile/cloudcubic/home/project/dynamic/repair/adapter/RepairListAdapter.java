/*
 * Binds repair orders to list rows, filling in code, name, status, several role names, add time
 * and content from each RepairList. An adapter-wide isAssignment flag, set at construction or
 * through setIsAssignment, decides whether rows show a selection marker. When they do, each
 * marker's image follows that item's own isAssignment value. A reminder badge appears only when
 * reminderStr is non-empty, its outline and text colours parsed from the item's colour strings
 * with a '#' added when missing. The status text takes the item's color and falls back to the
 * layout's default colour when parsing fails.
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

import java.util.List;

public class RepairListAdapter extends BaseAdapter {
    private Context mContext;
    private List<RepairList> datas;
    /**
     * A value of 1 shows the selection marker on every row; any other value hides it.
     */
    private int isAssignment;

    public RepairListAdapter(Context context, List<RepairList> datas, int is_assignment) {
        this.mContext = context;
        this.datas = datas;
        this.isAssignment = is_assignment;
    }

    /**
     * Only rows bound after this call see the new value; visible rows change once the list is
     * redrawn, for example after notifyDataSetChanged.
     */
    public void setIsAssignment(int is_assignment) {
        isAssignment = is_assignment;
    }

    @Override
    public int getCount() {
        // No null check here, so datas must be non-null before the list asks for its count.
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
            view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_repair_repair_list_item, null);
            holder.assignmentView = view.findViewById(R.id.empty_distribution_view);
            holder.device_info = (TextView) view.findViewById(R.id.order_info);
            holder.code = (TextView) view.findViewById(R.id.order_code);
            holder.status = (TextView) view.findViewById(R.id.order_status);
            // Read once per inflated view, before any item colour is applied, so it keeps the XML
            // colour that the fallback below restores even after the view has been recycled.
            holder.statusDefaultColor = holder.status.getTextColors();
            holder.name = (TextView) view.findViewById(R.id.order_name);
            holder.clientName = (TextView) view.findViewById(R.id.client_name);
            holder.clerkerName = (TextView) view.findViewById(R.id.clerker_name);
            holder.dutyPerson = (TextView) view.findViewById(R.id.duty_person);
            holder.designerName = (TextView) view.findViewById(R.id.design_name);
            holder.externalName = (TextView) view.findViewById(R.id.external_name);
            holder.servererName = (TextView) view.findViewById(R.id.serverer_name);
            holder.createName = (TextView) view.findViewById(R.id.create_name);
            holder.gcName = (TextView) view.findViewById(R.id.gc_name);
            holder.time = (TextView) view.findViewById(R.id.order_time);
            holder.remark = (TextView) view.findViewById(R.id.remark_desc);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every branch sets visibility and image explicitly, so a recycled row never carries over
        // the marker state of the item it showed before.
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

        // A null or empty reminderStr hides the badge; the colour steps then do not run at all.
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // The background is reset from the resource on each bind. mutate() then gives this
            // view its own drawable state, so the stroke and fill set below do not spread to other
            // views that share the same shape.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                // 获取TextView的背景
                GradientDrawable background = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Example: "#FF5722" is parsed as given, while "FF5722" becomes "#FF5722". A null
                // or unparsable string throws, and the catch skips the remaining colour steps for
                // this row.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    background.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    background.setStroke(1, Color.parseColor("#"+datas.get(position).statusStrbgcolor));
                }

                // A fill of 0x0000 is fully transparent, so only the 1-pixel outline in the item's
                // colour is visible.
                background.setColor(0x0000);// 填充
                if (datas.get(position).statusStrcolor.contains("#")){
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#"+datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Spaces pad the text away from the drawn outline.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        holder.status.setText(datas.get(position).statusStr);
        try {
            // Here the colour is parsed as given, with no "#" added; an invalid value resets the
            // status text to its layout default colour.
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        }catch (Exception e){
            e.printStackTrace();
            holder.status.setTextColor(holder.statusDefaultColor);
        }

        // The remaining fields are copied straight to their TextViews with no empty check, so a
        // recycled row always gets overwritten.
        holder.code.setText(datas.get(position).code);
        holder.name.setText(datas.get(position).name);
        holder.clientName.setText(datas.get(position).clientName);
        holder.clerkerName.setText(datas.get(position).clerkerName);
        holder.dutyPerson.setText(datas.get(position).dutyPerson);
        holder.designerName.setText(datas.get(position).designerName);
        holder.externalName.setText(datas.get(position).externalName);
        holder.servererName.setText(datas.get(position).servererName);
        holder.createName.setText(datas.get(position).createName);
        holder.gcName.setText(datas.get(position).gcName);
        holder.time.setText(datas.get(position).add_time);
        holder.remark.setText(datas.get(position).content);
        return view;
    }

    private class ViewHolder {
        TextView device_info;
        TextView code;
        TextView status;
        ColorStateList statusDefaultColor;
        TextView name;
        TextView clientName;
        TextView clerkerName;
        TextView dutyPerson;
        TextView designerName;
        TextView externalName;
        TextView servererName;
        TextView createName;
        TextView gcName;
        TextView time;
        TextView remark;
        View assignmentView;
    }

}
