/*
 * Shows PersonnelInfo rows (avatar, name, company) with a checkbox that mirrors each bean's
 * selectStatus. On each bind the row position is stored in the checkbox tag, the listener is
 * detached, the bean's state is applied, and the adapter is attached again as the listener. A tap
 * anywhere on the row toggles the box. onCheckedChanged reads the position back from the tag,
 * writes the new state into that bean, and posts an AllChange event on EventBus only when a box
 * becomes unchecked.
 */
package com.mobile.cloudcubic.home.coordination.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import io.rong.eventbus.EventBus;

import java.util.List;

public class PersonnelInfoAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{


    private Context context;
    private LayoutInflater layoutInflater;

    private List<PersonnelInfo> departmentInfoList;

    public PersonnelInfoAdapter(Context context, List<PersonnelInfo> departmentInfoList) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the row click listener created below can reach this row's checkbox.
        final PersonnelViewHolder  holder;

        if (convertView == null) {
            holder = new PersonnelViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_personnel_item, null);
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.departmentTv = (TextView) convertView.findViewById(R.id.tv_department);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);

            convertView.setTag(holder);
        } else {
            holder = (PersonnelViewHolder) convertView.getTag();
        }

    PersonnelInfo info= departmentInfoList.get(position);
        // Passes the bean's headUrl together with the default portrait drawable to the shared
        // image loader.
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.headUrl,holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(info.userName);
        holder.departmentTv.setText(info.companyName);
        // The shared listener finds its bean only through this tag, so it must be rewritten on
        // each bind; a recycled box would otherwise point at its old position.
        holder.checkBox.setTag(position);
        // The listener is detached while the bean's state is restored below, so binding a
        // recycled row does not fire onCheckedChanged.
        holder.checkBox.setOnCheckedChangeListener(null);
        // A new listener is created on each bind and captures this row's holder; its setChecked
        // call fires onCheckedChanged because the listener is attached again below before any tap
        // can happen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });

        // Checked state comes from the bean on each bind; toggling the box writes it back
        // to selectStatus.
        holder.checkBox.setChecked(info.selectStatus);
        holder.checkBox.setOnCheckedChangeListener(this);

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must be the Integer position set in getView; the cast and unboxing throw if it
        // is missing or of another type.
        departmentInfoList.get((Integer) buttonView.getTag()).selectStatus = isChecked;
        // Checking a box only updates the bean; unchecking also notifies EventBus subscribers.
        if(!isChecked){
            EventBus.getDefault().post(new AllChange());
            }
        int position = (Integer) buttonView.getTag();
    }

    private class PersonnelViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView departmentTv;
        CheckBox checkBox;
    }
}
