/*
 * Lists follow-up records grouped by year and month. Each row shows the year and month and fills a
 * nested ListViewScroll with a FollowUpDetailsChildAdapter built from that group's remarks. The
 * type is passed unchanged to each child adapter, so every row uses the same circle colour.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FollowUpBean;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 跟踪详情 Adapter
 */
public class FollowUpDetailsParentAdapter extends BaseAdapter {
    private ArrayList<FollowUpBean> datas;
    private Context context;
    private LayoutInflater mInflater;
    private int type;//0 整改跟踪橙色. 1验收跟踪绿色

    public FollowUpDetailsParentAdapter(Context context, ArrayList<FollowUpBean> datas, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        // The nested list and the date labels are looked up once per inflated row and kept in the
        // row's tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_follow_up_details_parent_item, null);
            holder = new ListViewHolder();
            holder.mListView = (ListViewScroll) convertView.findViewById(R.id.list_follow_up_parent_list_item);
            holder.yearTv = (TextView) convertView.findViewById(R.id.year_follow_up_parent_list_item);
            holder.monthTv = (TextView) convertView.findViewById(R.id.month_follow_up_parent_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        // A null year or month is shown as "~~" rather than left blank or taken from a recycled
        // row.
        holder.yearTv.setText(datas.get(position).year == null ? "~~" : datas.get(position).year);
        holder.monthTv.setText(datas.get(position).month == null ? "~~" : datas.get(position).month);
        // A new child adapter is set on every bind so a recycled row shows this group's remarks; a
        // null remarks list is allowed because the child's getCount returns 0 for null.
        holder.mListView.setAdapter(new FollowUpDetailsChildAdapter(context, datas.get(position).remarks, type));

        return convertView;
    }

    class ListViewHolder {
        private ListViewScroll mListView;
        private TextView yearTv, monthTv;
    }

}
