/*
 * Supplies rows to a ListView through a plain BaseAdapter over a list of Equipment. getView
 * inflates the item layout only when no recycled view is passed in and keeps a holder in the
 * view's tag, reusing it otherwise. onClick starts DepartmentDetailActivity from the context given
 * to the constructor, using an intent with no extras.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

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
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;

import java.util.List;

public class EquipmentAdapter extends BaseAdapter implements View.OnClickListener{
    private List<Equipment> departmentInfoList;
    private LayoutInflater layoutInflater;
    private Context context;

    public EquipmentAdapter(Context context,List<Equipment> departmentInfoList){
        this.context = context;
        this.departmentInfoList = departmentInfoList;
        this.layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null or empty list still reports 10 rows. Otherwise the count equals the list size.
        return departmentInfoList==null||departmentInfoList.size()==0? 10:departmentInfoList.size();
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
        DepartViewHolder holder = null;
        // A non-null convertView is a recycled row, so its holder is read back from the tag
        // instead of inflating the layout again.
        if(convertView==null){
            convertView = layoutInflater.inflate(R.layout.home_coordination_videocamera_adapter_equipment_item,null);
            holder = new DepartViewHolder();
            convertView.setTag(holder);
        }else{
            holder = (DepartViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Uses the context stored by the constructor, since the clicked view itself is not used.
        Intent intent = new Intent(context,DepartmentDetailActivity.class);
        context.startActivity(intent);
    }

    private class DepartViewHolder{
        TextView nextTv;
        CheckBox checkCb;
        TextView classifyTv;
        TextView countTv;

    }
}
