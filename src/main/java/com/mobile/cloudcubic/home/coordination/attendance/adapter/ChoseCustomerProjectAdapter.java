/*
 * Binds a list of AllCustomerList entries to rows that show the project name, the customer name
 * and a FlowLayout of labels. getView inflates a row only when no recycled view is offered and
 * caches its child views in a ViewHolder stored as the row's tag, so findViewById runs once per
 * inflated row. The labels appear only when custTypeInt is not 1 and the entry's lables list is
 * non-empty. Each branch sets visibility explicitly because a recycled row can still carry the
 * state of an earlier position.
 */
package com.mobile.cloudcubic.home.coordination.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

public class ChoseCustomerProjectAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * getCount reads this list's size on every call, so the list passed to the constructor must
     * not be null.
     */
    private List<AllCustomerList> mList;
    public ChoseCustomerProjectAdapter(Context context, List<AllCustomerList> list) {
        super();
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // The holder is created and attached only with a freshly inflated row; a recycled row
        // returns its holder through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_chosecustomerproject_item, null);
            holder = new ViewHolder();
            holder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
            holder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
            holder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AllCustomerList list=mList.get(position);
        holder.projectName.setText(mList.get(position).projectName);
        holder.custName.setText("客户："+mList.get(position).customerName);
        // custTypeInt 1 hides the labels whatever the list holds; VISIBLE is set again in the
        // other branch because a reused row may have been hidden before.
        if(list.custTypeInt==1){
            holder.lableLinear.setVisibility(View.GONE);
        }else {
            // lables must be non-null here, since size() is called on it directly.
            if(mList.get(position).lables.size()==0){
                holder.lableLinear.setVisibility(View.GONE);
            }else {
                holder.lableLinear.setVisibility(View.VISIBLE);
                holder.lableLinear.setLables(mList.get(position).lables);
            }
        }

        return convertView;
    }

    class ViewHolder {
        public TextView projectName,custName;
        public FlowLayout lableLinear;
    }
}
