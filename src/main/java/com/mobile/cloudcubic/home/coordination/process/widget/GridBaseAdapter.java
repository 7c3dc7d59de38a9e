/*
 * Adapts a list of Model items to a grid and shows each item's icon and name in a recycled cell.
 */
package com.mobile.cloudcubic.home.coordination.process.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 审批表单宫格一页：每项显示图标与表单名称
 */
public class GridBaseAdapter extends BaseAdapter {
    private Context context;
    private List<Model> list;

    public GridBaseAdapter(Context context, List<Model> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cells are inflated once and their views cached in a ViewHolder tag; recycled cells reuse
        // the holder and only rebind the data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridbaseadapter_item_own, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Model model = list.get(position);
        // Loads the item's icon through ImagerLoaderUtil, passing empty_photo as the default
        // drawable.
        ImagerLoaderUtil.getInstance(context).displayMyImage(model.icon, holder.icon, R.drawable.empty_photo);
        holder.name.setText(model.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
