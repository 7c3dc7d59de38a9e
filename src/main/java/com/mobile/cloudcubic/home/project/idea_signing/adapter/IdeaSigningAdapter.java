/*
 * Adapts a list of IdeaSigning records to rows of a ListView, showing each record's title, project
 * name, time and coloured status. A reminder label is shown only when the record has reminder
 * text, and its outline and text colours come from the record's own colour strings. An assignment
 * marker can be turned on for the whole list through the constructor or setIsAssignment, and each
 * row then shows a selected or unchecked icon from the record's own flag.
 */
package com.mobile.cloudcubic.home.project.idea_signing.adapter;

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
import com.mobile.cloudcubic.home.project.idea_signing.entity.IdeaSigning;

import java.util.List;

/**
 * The adapter reads from the list it was given and keeps no copy, so changes the caller makes to
 * that list show up after the ListView is refreshed.
 */
public class IdeaSigningAdapter extends BaseAdapter {
    private Context mContext;
    private List<IdeaSigning> datas;
    /**
     * Only the value 1 turns the markers on; any other value hides them in every row.
     */
    private int isAssignment;  // 为1时显示下发选择标记

    public IdeaSigningAdapter(Context mContext, List<IdeaSigning> datas, int isAssignment) {
        this.mContext = mContext;
        this.datas = datas;
        this.isAssignment = isAssignment;
    }

    /**
     * This only stores the flag; rows change on their next getView, so the caller has to refresh
     * the list itself.
     */
    public void setIsAssignment(int isAssignment) {
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below sets visibility, background and text both ways;
        // otherwise a reused row would keep the state of the record it showed before.
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so the ListView sets its layout params when the
            // row is attached.
            view = LayoutInflater.from(mContext).inflate(R.layout.home_project_idea_signing_list_item, null);
            holder.assignmentView = view.findViewById(R.id.empty_distribution_view);
            holder.device_info = (TextView) view.findViewById(R.id.order_info);
            holder.code = (TextView) view.findViewById(R.id.order_code);
            holder.status = (TextView) view.findViewById(R.id.order_status);
            holder.name = (TextView) view.findViewById(R.id.order_name);
            holder.time = (TextView) view.findViewById(R.id.order_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The list-wide flag decides whether the marker shows at all, and the record's own
        // isAssignment picks which icon it shows.
        if (isAssignment == 1) {
            holder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(position).isAssignment == 1) {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else {
            holder.assignmentView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            holder.device_info.setVisibility(View.GONE);
        } else {
            holder.device_info.setVisibility(View.VISIBLE);
            // The shape background is set again on each bind, before it is tinted, so a reused row
            // does not keep a tint from its last record.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                // mutate() gives this row its own copy of the drawable state, so setting the
                // stroke here does not recolour every other view that shares the same shape
                // resource.
                GradientDrawable background = (GradientDrawable) holder.device_info.getBackground().mutate();
                // The colour may come with or without a leading '#'. For example, "FF6600" becomes
                // "#FF6600" before parsing, while "#FF6600" is parsed as it is.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    background.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    background.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }
                background.setColor(Color.TRANSPARENT);
                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The text is padded with a space on each side, so it does not touch the outline.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        holder.status.setText(datas.get(position).statusStr);
        // The status colour is parsed as given, with no '#' added, so only a full colour string
        // like "#00AA00" is applied; any other value is logged and the row keeps its previous
        // colour.
        try {
            holder.status.setTextColor(Color.parseColor((datas.get(position).color)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.code.setText(datas.get(position).title);
        holder.name.setText(datas.get(position).projectName);
        holder.time.setText(datas.get(position).add_time);
        return view;
    }

    /**
     * Holds the views found once at inflation and is stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    private class ViewHolder {
        TextView device_info;// 提醒
        TextView status;// 状态
        TextView code;// 标题
        TextView name;// 项目名称
        TextView time;
        View assignmentView;
    }
}
