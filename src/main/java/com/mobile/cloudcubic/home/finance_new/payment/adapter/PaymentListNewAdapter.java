/*
 * Binds a list of WorkOrderList records to rows of a payment list. getView inflates a row, or
 * reuses a recycled one through the ViewHolder kept in its tag, and then fills it from the record
 * at that position. The adapter-wide isAssignment mode decides whether each row shows a selection
 * marker, and the record's own isAssignment flag picks the checked or unchecked icon. The record
 * also supplies a reminder tag with hex stroke and text colors, a colored status label, and plain
 * text fields.
 */
package com.mobile.cloudcubic.home.finance_new.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class PaymentListNewAdapter extends BaseAdapter {

    private Context mContext;
    private List<WorkOrderList> datas;
    /**
     * 1 shows the selection-marker column in every row; any other value hides it.
     */
    private int isAssignment;


    public PaymentListNewAdapter(Context mContext, List<WorkOrderList> datas, int isAssignment) {
        this.mContext = mContext;
        this.datas = datas;
        this.isAssignment = isAssignment;
    }

    /**
     * Only rows bound after this call reflect the new mode.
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
        ViewHolder holder;
        View rowView;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // child views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_finance_new_payment_activity_payment_list_item, null);
            // 配置数据
            holder.assignmentView = rowView.findViewById(R.id.empty_distribution_view);
            holder.device_info = (TextView) rowView.findViewById(R.id.order_info);// 状态标签
            holder.name = (TextView) rowView.findViewById(R.id.order_name);// 名字
            holder.status = (TextView) rowView.findViewById(R.id.order_status);
            holder.title = (TextView) rowView.findViewById(R.id.order_title);
            holder.type = (TextView) rowView.findViewById(R.id.order_type);
            holder.company_layout = (LinearLayout) rowView.findViewById(R.id.company_layout);
            holder.payee = (TextView) rowView.findViewById(R.id.payee_name);
            holder.time = (TextView) rowView.findViewById(R.id.order_time);
            holder.remark = (TextView) rowView.findViewById(R.id.order_remark);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        // Each branch sets visibility explicitly, because a recycled row may still carry the state
        // of a different record.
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
            // The background is set again on every bind, so the mutated copy below starts from the
            // shape resource.
            holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);

            try {
                // mutate() gives this view its own drawable state, so changing the stroke and fill
                // does not recolor other views built from the same resource.
                GradientDrawable gd = (GradientDrawable) holder.device_info.getBackground().mutate();
                // Colors are accepted with or without '#'. For example, "FF6600" is prefixed to
                // "#FF6600", while "#FF6600" is used as is.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    gd.setStroke(1, Color.parseColor(datas.get(position).statusStrbgcolor));
                } else {
                    gd.setStroke(1, Color.parseColor("#" + datas.get(position).statusStrbgcolor));
                }

                gd.setColor(Color.TRANSPARENT);
                if (datas.get(position).statusStrcolor.contains("#")) {
                    holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }

            } catch (Exception e) {
                // A null or unparseable color string ends up here. The tag keeps any colors
                // already applied, and its text is still set below.
                e.printStackTrace();
            }

            // Spaces on both sides pad the text inside the outlined tag.
            holder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }

        if (TextUtils.isEmpty(datas.get(position).statusStr)) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(datas.get(position).statusStr);
            try {
                // Unlike the tag colors, this string gets no '#' prefix, so it must already be in
                // a form Color.parseColor accepts.
                holder.status.setTextColor(Color.parseColor(datas.get(position).color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.title.setText(datas.get(position).title);
        holder.name.setText(datas.get(position).name);
        // The category and remark are passed to Utils.setTitleContentHtml with the labels 汇总
        // (summary) and 备注 (remark).
        holder.type.setText(Utils.setTitleContentHtml("汇总：", datas.get(position).categoryname));
        holder.time.setText(datas.get(position).add_time);
        holder.remark.setText(Utils.setTitleContentHtml("备注：", datas.get(position).remark));
        return rowView;
    }

    private class ViewHolder {
        TextView status, type, title, name, remark, time, device_info, payee;
        LinearLayout company_layout;
        View assignmentView;
    }
}
