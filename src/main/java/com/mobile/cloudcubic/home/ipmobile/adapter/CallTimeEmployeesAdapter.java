/*
 * Shows department members with their call time, one row each: an avatar or a coloured surname
 * badge, the name, position and company, and the time text. A member with no image gets the
 * surname on a background coloured from colorValue; otherwise the image is loaded into a circular
 * view. A null list is treated as empty, so no rows are shown.
 */
package com.mobile.cloudcubic.home.ipmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * 通话时长 适配器
 */

public class CallTimeEmployeesAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<DepartmentMember> markList;
    private LayoutInflater mInflater;


    public CallTimeEmployeesAdapter(Context context, List<DepartmentMember> markList) {
        this.context = context;
        this.markList = markList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Because a null list counts as zero rows, getView is never called while markList is null.
        return markList == null ? 0 : markList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.home_ipmobile_activity_calltimeemployees_item, null);
            holder = new ViewHolder();
            holder.mProgressPersonHead = view.findViewById(R.id.progress_person_head);
            holder.progressSurname = view.findViewById(R.id.progress_surname);
            holder.personnameTv = view.findViewById(R.id.person_name_tx);
            holder.departmentName = view.findViewById(R.id.department_name_tx);
            holder.calltime = view.findViewById(R.id.call_time_tx);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only one of the badge and the image view is visible. Both branches set both visibilities
        // because rows are recycled.
        if (TextUtils.isEmpty(markList.get(i).img)) {
            holder.progressSurname.setText(markList.get(i).surname);
            holder.progressSurname.setVisibility(View.VISIBLE);
            holder.mProgressPersonHead.setVisibility(View.GONE);
            // The layout background must be a GradientDrawable or this cast fails. setColor
            // changes that drawable directly, so it is made mutable first and other views that
            // share it keep their colour.
            GradientDrawable gd = (GradientDrawable) holder.progressSurname.getBackground().mutate();
            // colorValue is hex without the hash, so "3F8CFF" becomes "#3F8CFF". Anything other
            // than 6 or 8 hex digits, including null, makes parseColor throw
            // IllegalArgumentException.
            gd.setColor(Color.parseColor("#" + (markList.get(i).colorValue)));
        } else {
            holder.progressSurname.setVisibility(View.GONE);
            holder.mProgressPersonHead.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(context).displayMyImage(markList.get(i).img, holder.mProgressPersonHead, R.drawable.userhead_portrait);
        }
        holder.personnameTv.setText(markList.get(i).name);
        // With no position only the company shows. Otherwise positionStr "Manager" and company
        // "Sales" give "Manager(Sales)".
        if (TextUtils.isEmpty(markList.get(i).positionStr)) {
            holder.departmentName.setText(markList.get(i).company);
        } else {
            holder.departmentName.setText(markList.get(i).positionStr + "(" + markList.get(i).company + ")");
        }
        holder.calltime.setText(markList.get(i).time);
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    class ViewHolder {
        public CircleImageView mProgressPersonHead; //头像
        public TextView progressSurname, personnameTv, departmentName, calltime;
    }
}
