/*
 * Shows a read-only, nested view of role permissions built from AssignRolePermissions groups. Each
 * row shows the group name, a disabled grid of that group's permissions through
 * AssignRoleTextAdapter, and, when the group has sub-groups in assign, a nested list. That nested
 * list is driven by another RolePermissionsAdapter, so the nesting goes as deep as the data does.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.AssignRolePermissions;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 角色权限（只读）：每组显示权限名、该组权限格子（isCheck == 1 为已有）以及下一级权限组
 */
public class RolePermissionsAdapter extends BaseAdapter {

    private List<AssignRolePermissions> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public RolePermissionsAdapter(Context context, List<AssignRolePermissions> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. Sub-groups with no assign list never reach here, because
        // getView hides their nested list instead of creating an adapter.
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
            convertView = mInflater.inflate(R.layout.free_roles_assignrolepermissions_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.position_name_tx);
            holder.grid = (GridViewScroll) convertView.findViewById(R.id.grid_view);
            holder.lineView = convertView.findViewById(R.id.assign_line_view);
            holder.list = (ListViewScroll) convertView.findViewById(R.id.assignrolechild_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AssignRolePermissions permissions = mList.get(position);
        holder.name.setText(permissions.name);
        // 只展示，不响应点击
        holder.grid.setAdapter(new AssignRoleTextAdapter(mContext, permissions.children));
        // Disabling the grid keeps its cells from taking touches meant for the surrounding list.
        holder.grid.setEnabled(false);
        // The divider and the nested list are shown together only when there is at least one
        // sub-group. A null or empty assign list hides both.
        if (permissions.assign != null && permissions.assign.size() > 0) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.list.setVisibility(View.VISIBLE);
            // Recursion happens here. Each sub-group row binds through this same getView, one
            // nesting level down.
            holder.list.setAdapter(new RolePermissionsAdapter(mContext, permissions.assign));
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.list.setVisibility(View.GONE);
            // The adapter is cleared as well as hidden, so a recycled row does not keep the nested
            // list of the group it showed before.
            holder.list.setAdapter(null);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        GridViewScroll grid;
        View lineView;
        ListViewScroll list;
    }
}
