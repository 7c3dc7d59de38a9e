/*
 * Lists tracking-log groups, one row per NewLog, each showing its month with a text-size span on
 * the last character, its year, and a nested list of the group's memos drawn by
 * BidTrackingLogItemAdapter. The row layout and projectId come from the caller, and projectId is
 * only passed on to the nested adapter.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 *  文档资料日志
 */

public class BidTrackingLogAdapter extends BaseAdapter {

    private Activity mContext;
    private List<NewLog> newlog;
    private LayoutInflater inflater;
    /**
     * Row layout inflated for each new row; it must contain the monthlogtime, yearlogtime and
     * docu_list views.
     */
    private int resourceId;
    private int projectId;

    public BidTrackingLogAdapter(Activity context, List<NewLog> list, int resource, int projectId) {
        this.mContext = context;
        this.resourceId = resource;
        this.newlog = list;
        this.projectId = projectId;
        inflater = (LayoutInflater) context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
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
    public View getView(int position, View contentView, ViewGroup parent) {
        NewLog newlogbean = (NewLog) getItem(position);
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.tx1 = (TextView) contentView.findViewById(R.id.monthlogtime);
            holder.tx2 = (TextView) contentView.findViewById(R.id.yearlogtime);
            holder.list = (ListViewScroll) contentView.findViewById(R.id.docu_list);
            contentView.setTag(holder);

        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // The span covers only the month's last character, e.g. indices 2 to 3 for a
        // three-character month; the TextAppearanceSpan sets a 30-pixel size and leaves family,
        // style and colours unchanged.
        SpannableStringBuilder style = new SpannableStringBuilder(newlogbean.month);
        style.setSpan(new TextAppearanceSpan(null, 0, 30, null, null),
                newlogbean.month.length() - 1, newlogbean.month.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置指定位置textview的样式

        holder.tx1.setText(style);
        holder.tx2.setText(newlogbean.year);
        holder.list.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.wuse24)));
        holder.list.setDividerHeight(1);
        // A new nested adapter is built on every bind, so a recycled row always shows the current
        // group's memos.
        holder.list.setAdapter(new BidTrackingLogItemAdapter(mContext, newlogbean.memos, R.layout.home_customer_documentarylog_newdoculog, projectId));
        return contentView;
    }

    class ViewHolder {
        TextView tx1;
        TextView tx2;
        ListViewScroll list;
    }

}
