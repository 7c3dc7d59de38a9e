/*
 * Lists permission groups, and lets the user toggle individual permissions into a shared list of
 * selected ids. Each row shows the group name, a grid of its children, and a nested list of
 * sub-groups from the entity's assign field. The caller's selection list is handed on to the
 * nested AssignRolePermissionsChildAdapter, so toggles made at either level land in the same
 * ArrayList. A grid tap flips the child's isCheck and adds or removes its id, then
 * notifyDataSetChanged rebuilds the rows so the new state is drawn.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.AssignRoleChild;
import com.mobile.cloudcubic.free.entity.AssignRolePermissions;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class AssignRolePermissionsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<AssignRolePermissions> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list itself, so the caller sees every add and remove.
     */
    private ArrayList<String> selectId;

    public AssignRolePermissionsAdapter(Context context, List<AssignRolePermissions> list, ArrayList<String> chooseProject) {
        this.mContext = context;
        this.mList = list;
        this.selectId = chooseProject;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 获得表格视图的行数
     */
    public int getCount() {
        return mList.size();
    }

    /**
     * 表格中的每个数据通过此方法进行显示
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_roles_assignrolepermissions_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.position_name_tx);
            holder.grid = (GridViewScroll) convertView.findViewById(R.id.grid_view);
            holder.list = (ListViewScroll) convertView.findViewById(R.id.assignrolechild_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).name);
        // Both inner adapters are created again on every bind, so they always reflect the current
        // check states after notifyDataSetChanged.
        AssignRoleTextAdapter adapter = new AssignRoleTextAdapter(mContext, mList.get(position).children);
        holder.grid.setAdapter(adapter);
        // The grid's tag holds the outer row position, which onItemClick uses to find the group.
        holder.grid.setTag(position);
        holder.grid.setOnItemClickListener(this);
        AssignRolePermissionsChildAdapter adapterChild = new AssignRolePermissionsChildAdapter(mContext, mList.get(position).assign, selectId);
        holder.list.setAdapter(adapterChild);
        return convertView;
    }

    /**
     * 具体的某个数据组成的类，类似与Java中的Bean类
     */
    class ViewHolder {
        public TextView name;
        public GridViewScroll grid;
        public ListViewScroll list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // parent is the tapped grid, and position indexes that group's children.
        AssignRoleChild assignRoleChild = mList.get((int) parent.getTag()).children.get(position);
        if (assignRoleChild.isCheck == 1) {
            assignRoleChild.isCheck = 0;
            // Ids are stored as strings, for example id 42 as "42". remove(Object) drops the first
            // equal entry.
            selectId.remove("" + assignRoleChild.id);
        } else {
            assignRoleChild.isCheck = 1;
            selectId.add("" + assignRoleChild.id);
        }
        mList.get((int) parent.getTag()).children.set(position, assignRoleChild);
        // Triggers getView for every row, which recreates the grid adapters with the toggled
        // state.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

}
