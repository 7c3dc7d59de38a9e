/*
 * Shows a follow-up log grouped by month, one list row per NewLog, with the month and year text on
 * the left and the entries of that month in a nested ListViewScroll. Each bind builds a new
 * OrderTrackingLogItemAdapter over the group's memos and passes on the same layout, projectId and
 * submitType. The two constructors differ only in submitType; the shorter one leaves it at the int
 * default 0. The layout for the outer rows is supplied by the caller as resourceId.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class OrderTrackingLogAdapter extends BaseAdapter{
    private List<NewLog> newlog;
    private int resourceId;
    private int projectId = 0;
    private int submitType;
    private LayoutInflater inflater;
    private Activity mContext;

    public OrderTrackingLogAdapter(Activity mContext, List<NewLog> newlog, int resourceId,
                                   int projectId) {
        this.mContext = mContext;
        this.resourceId = resourceId;
        this.newlog = newlog;
        this.projectId = projectId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public OrderTrackingLogAdapter(Activity mContext, List<NewLog> newlog, int resourceId,
                                   int projectId,int submitType) {
        this.mContext = mContext;
        this.resourceId = resourceId;
        this.newlog = newlog;
        this.projectId = projectId;
        this.submitType = submitType;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return newlog.size();
    }

    @Override
    public Object getItem(int position) {
        return newlog.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewLog n = (NewLog) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // The caller's resourceId must contain monthlogtime, yearlogtime and docu_list views,
            // or the holder fields are null.
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.tx1 = (TextView) convertView.findViewById(R.id.monthlogtime);
            holder.tx2 = (TextView) convertView.findViewById(R.id.yearlogtime);
            holder.list = (ListViewScroll) convertView.findViewById(R.id.docu_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(n.month);
        // Applies a 30 px text size to the last character of the month string only. n.month must
        // be non-empty: with length 0 the start index is -1 and setSpan throws
        // IndexOutOfBoundsException.
        spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 30, null, null), n.month.length() - 1, n.month.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tx1.setText(spannable);
        holder.tx2.setText(n.year);
        holder.list.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.wuse24)));
        holder.list.setDividerHeight(1);
        // A fresh nested adapter is built on each bind, so a recycled row never keeps the previous
        // group's entries.
        holder.list.setAdapter(new OrderTrackingLogItemAdapter(mContext, n.memos, R.layout.home_customer_documentarylog_newdoculog, projectId,submitType));
        return convertView;
    }

    class ViewHolder {
        TextView tx1;
        TextView tx2;
        ListViewScroll list;
    }
}
