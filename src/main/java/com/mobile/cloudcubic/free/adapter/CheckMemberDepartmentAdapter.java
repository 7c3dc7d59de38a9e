/*
 * Binds a list of Department entries to rows that each show a selected or unselected icon and a
 * name. Tapping a row's subordinate area opens CheckMemberDepartmentActivity for that department.
 * getView reuses rows through a ViewHolder kept in the row's tag, and stores the row position on
 * the subordinate view so the shared onClick can find the department again. The adapter holds the
 * caller's list itself rather than a copy.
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
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.staff.CheckMemberDepartmentActivity;

import java.util.List;

public class CheckMemberDepartmentAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<Department> mList ;
    private Context mContext;
    //构造器
    public CheckMemberDepartmentAdapter(Context context, List<Department> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, so items can't be fetched through the adapter; row data is read by
        // index from mList instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_department_checkdepartment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkedIv =  convertView.findViewById(R.id.checked_selected_item);
            viewHolder.name =  convertView.findViewById(R.id.name_member);
            viewHolder.freeSubordinateView = convertView.findViewById(R.id.free_subordinate_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //已选中
        if(1 == mList.get(position).checkId){
            viewHolder.checkedIv.setImageResource(R.drawable.selected_work);
        }else {
            viewHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        viewHolder.name.setText(mList.get(position).name);
        // The position tag is rewritten on every bind because a recycled row still carries the tag
        // of the position it showed before, and onClick depends on it.
        viewHolder.freeSubordinateView.setTag(position);
        viewHolder.freeSubordinateView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The position comes from the tag set in getView; the department's id and name travel as
        // the "departmentId" and "name" extras.
        int position = (int) view.getTag();
        Intent intent = new Intent(mContext, CheckMemberDepartmentActivity.class);
        intent.putExtra("departmentId", mList.get(position).id);
        intent.putExtra("name", mList.get(position).name);
        mContext.startActivity(intent);
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView name;
        public View freeSubordinateView;
    }
}
