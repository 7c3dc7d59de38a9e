/*
 * Binds Department entries to rows showing a check icon, the department name and a headcount in
 * parentheses. Each row is inflated once and reused through a ViewHolder kept in the view tag.
 * Binding only reads checkId, name and number and changes nothing, so a changed checkId shows only
 * after the list is refreshed.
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
import com.mobile.cloudcubic.free.entity.Department;

import java.util.List;

/**
 * 授权员工界面的部门筛选列表：勾选图标（checkId == 1 为已选）+ 部门名称 + 人数；勾选由所在界面的 OnItemClickListener 切换
 */
public class AuthorizedEmployeesAdapter extends BaseAdapter {

    /**
     * Kept by reference. getCount has no null guard, so the list must be non-null before the list
     * view asks for rows.
     */
    private List<Department> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public AuthorizedEmployeesAdapter(Context context, List<Department> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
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
            // Passing the parent with attachToRoot false applies the row root's layout attributes
            // without adding the row to the parent here.
            convertView = mInflater.inflate(R.layout.authorizedemployeesadapter_item_own, parent, false);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertView.findViewById(R.id.department_name_tx);
            holder.number = (TextView) convertView.findViewById(R.id.department_number_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Department department = mList.get(position);
        if (department.checkId == 1) {
            holder.checkedIv.setImageResource(R.drawable.selected_work);
        } else {
            holder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        holder.name.setText(department.name);
        // A department with number 12 reads "(12人)". Unlike DepartmentAdapter, zero still shows as
        // "(0人)".
        holder.number.setText("(" + department.number + "人)");
        return convertView;
    }

    class ViewHolder {
        ImageView checkedIv;
        TextView name;
        TextView number;
    }
}
