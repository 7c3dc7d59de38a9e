/*
 * Renders the sub-groups nested inside a permission group row, in a compact style, reusing the
 * parent row layout. Each row shows a grey, smaller name and a grid of child permissions, with the
 * layout's divider hidden. The selection list is the one owned by the outer adapter, so toggles
 * made here are added to the same shared set of ids. A tap flips the child's isCheck and refreshes
 * only this nested list.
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

import java.util.ArrayList;
import java.util.List;

public class AssignRolePermissionsChildAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<AssignRolePermissions> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> selectId;

    public AssignRolePermissionsChildAdapter(Context context, List<AssignRolePermissions> list, ArrayList<String> chooseProject) {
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
            holder.lineView = convertView.findViewById(R.id.assign_line_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Size, colour and divider visibility are set on every bind, so the shared layout always
        // shows the nested style.
        holder.name.setTextSize(13);
        holder.name.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        holder.name.setText(mList.get(position).name);
        AssignRoleTextAdapter adapter = new AssignRoleTextAdapter(mContext, mList.get(position).children);
        holder.grid.setAdapter(adapter);
        // The position stored here is read back by onItemClick to find which sub-group the grid
        // belongs to.
        holder.grid.setTag(position);
        holder.grid.setOnItemClickListener(this);
        holder.lineView.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * 具体的某个数据组成的类，类似与Java中的Bean类
     */
    class ViewHolder {
        public TextView name;
        public GridViewScroll grid;
        public View lineView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // The lookup is into this adapter's own list of sub-groups, not the outer groups.
        AssignRoleChild assignRoleChild = mList.get((int) parent.getTag()).children.get(position);
        if (assignRoleChild.isCheck == 1) {
            assignRoleChild.isCheck = 0;
            // Adds and removes the id in string form in the list shared with the outer adapter. An
            // id of 7 is stored as "7".
            selectId.remove("" + assignRoleChild.id);
        } else {
            assignRoleChild.isCheck = 1;
            selectId.add("" + assignRoleChild.id);
        }
        mList.get((int) parent.getTag()).children.set(position, assignRoleChild);
        // Only this nested list redraws. The outer row keeps its adapter until the outer adapter
        // rebinds.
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
