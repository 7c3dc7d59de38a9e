/*
 * Binds Department entries to rows of name and headcount, reusing inflated rows through a
 * ViewHolder stored in the view tag. The adapter only reads the list. After the shared list is
 * edited, notifyDataSetChanged is needed before the rows reflect it.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.Department;

import java.util.List;

/**
 * <p>描述：部门列表适配器，每行显示部门名称和人数，点击行由所在界面的 OnItemClickListener 进入部门</p>
 */
public class DepartmentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller, not copied. getCount does not check for null.
     */
    private List<Department> mList;
    private LayoutInflater mInflater;

    public DepartmentAdapter(Context context, List<Department> mList) {
        this.mContext = context;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(context);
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
            convertView = mInflater.inflate(R.layout.departmentadapter_item_own, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.department_name_tx);
            holder.number = (TextView) convertView.findViewById(R.id.department_number_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Department department = mList.get(position);
        holder.name.setText(department.name);
        // The count shows only when positive: 8 gives "(8人)", while 0 or a negative value sets
        // empty text, so a recycled row doesn't keep an old count.
        holder.number.setText(department.number > 0 ? "(" + department.number + "人)" : "");
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView number;
    }
}
