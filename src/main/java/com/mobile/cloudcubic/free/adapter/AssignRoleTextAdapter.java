/*
 * Shows a caller-owned list of AssignRoleChild items as cells, each with its name and an icon
 * chosen from isCheck. Cells are inflated once and reused through a ViewHolder kept in the view
 * tag. A null list is reported as zero items, so getView is then never asked for a cell.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.AssignRoleChild;

import java.util.List;

/**
 * 分配权限的格子：勾选图标+权限名，isCheck == 1 为已选
 */
public class AssignRoleTextAdapter extends BaseAdapter {
    private Context mContext;
    private List<AssignRoleChild> mList;
    private LayoutInflater mInflater;

    public AssignRoleTextAdapter(Context context, List<AssignRoleChild> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the item's root element are not
            // applied.
            convertView = mInflater.inflate(R.layout.assignroletextadapter_item_own, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_iv);
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AssignRoleChild child = mList.get(position);
        holder.name.setText(child.name);
        // Any isCheck other than 1, such as 0 or 2, draws the unchecked icon. The icon is set on
        // every call, so a recycled cell never keeps a previous item's state.
        holder.checkedIv.setImageResource(child.isCheck == 1 ? R.drawable.selected_work : R.drawable.uncheck_work);
        return convertView;
    }

    class ViewHolder {
        ImageView checkedIv;
        TextView name;
    }
}
