/*
 * Lists departments with a check icon and a link into each department's subordinates. The icon
 * reflects checkId. The subordinate view carries its row position in its tag, and tapping it opens
 * CheckDepartmentActivity with that department's id and name. Selection itself is not changed
 * here, so the checkId values come from whoever owns the list.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.department.CheckDepartmentActivity;
import com.mobile.cloudcubic.free.entity.Department;

import java.util.List;

public class CheckDepartmentAdapter extends BaseAdapter implements View.OnClickListener {

    private List<Department> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public CheckDepartmentAdapter(Context context, List<Department> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_department_checkdepartment_item, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertView.findViewById(R.id.name_member);
            holder.freeSubordinateView = convertView.findViewById(R.id.free_subordinate_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only checkId == 1 shows the selected icon. The else branch resets recycled rows.
        if (mList.get(position).checkId == 1) {
            holder.checkedIv.setImageResource(R.drawable.selected_work);
        } else {
            holder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        holder.name.setText(mList.get(position).name);
        // The tag stores the row position, which onClick uses to find the department.
        holder.freeSubordinateView.setTag(position);
        holder.freeSubordinateView.setOnClickListener(this);
        return convertView;
    }

    public void onClick(View v) {
        // The tag is always an Integer set in getView.
        int tag = (int) v.getTag();
        Intent intent = new Intent(mContext, CheckDepartmentActivity.class);
        // The opened screen receives the tapped department's id and name under the extras
        // "departmentId" and "name".
        intent.putExtra("departmentId", mList.get(tag).id);
        intent.putExtra("name", mList.get(tag).name);
        mContext.startActivity(intent);
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView name;
        public View freeSubordinateView;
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
