/*
 * Shows one row per person in the supplied list, with the person's name and a head image loaded
 * through ImagerLoaderUtil, falling back to a default portrait. Rows are reused through a view
 * holder kept as the row view's tag, so inflation and view lookups happen only when no recycled
 * row is passed in.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.MeasurePeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class MeasureCopyPeopleAdapter extends BaseAdapter {
    private List<MeasurePeopleInfo> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public MeasureCopyPeopleAdapter(Context context, List<MeasurePeopleInfo> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed, so callers must keep their own reference to the list to
        // find the person behind a row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the item's root view are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.home_design_details_measure_people_item, null);
            holder = new InfoViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.headIv = convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        } else {
            holder = (InfoViewHolder) convertView.getTag();
        }

        // The list is read on every bind, so changes to the caller's list show after
        // notifyDataSetChanged.
        MeasurePeopleInfo bean = list.get(position);
        holder.nameTv.setText(bean.name);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.headUrl, holder.headIv, R.drawable.userhead_portrait);

        return convertView;
    }

    private class InfoViewHolder {
        TextView nameTv;
        ImageView headIv;
    }
}
