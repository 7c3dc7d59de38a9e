/*
 * List adapter for DepartmentInfo rows that reuses inflated rows through a holder kept in the view
 * tag. When the list is null the count is zero. getView attaches the adapter itself as the click
 * listener of each row's tv_next view. Any such tap therefore runs the single onClick, which opens
 * DepartmentDetailActivity with a bare Intent, so the row tapped does not change what is opened.
 */
package com.mobile.cloudcubic.home.coordination.attendance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.activity.DepartmentDetailActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter implements View.OnClickListener {


    private Context context;
    private LayoutInflater layoutInflater;

    private List<DepartmentInfo> departmentInfoList;

    public DepartmentAdapter(Context context, List<DepartmentInfo> departmentInfoList) {
        this.context = context;
        this.departmentInfoList = departmentInfoList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return departmentInfoList == null ? 0 : departmentInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_department_item, null);
            holder = new DepartViewHolder();
            holder.classifyTv = (TextView) convertView.findViewById(R.id.tv_classify);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            holder.nextTv = (TextView) convertView.findViewById(R.id.tv_next);
            holder.checkCb = (CheckBox) convertView.findViewById(R.id.cb_check);

            convertView.setTag(holder);
        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }
        // Set on every bind, for fresh and recycled rows alike; the same adapter instance serves
        // as listener for all rows.
        holder.nextTv.setOnClickListener(this);

        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Uses the constructor's context; starting an activity from a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here.
        Intent it=new Intent(context, DepartmentDetailActivity.class);
        context.startActivity(it);
    }

    private class DepartViewHolder {
        TextView classifyTv;
        TextView countTv;
        TextView nextTv;
        CheckBox checkCb;
    }
}
