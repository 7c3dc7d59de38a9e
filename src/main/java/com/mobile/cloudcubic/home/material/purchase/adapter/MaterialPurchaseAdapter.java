/*
 * Shows purchase-request rows with a request number, a status label colored by whether the process
 * has ended, a line with the requested and delivered quantities, and a time. Rows reuse their
 * inflated views through a ViewHolder stored in the view tag, and all text is read from the
 * caller's list at bind time.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;

import java.util.List;

public class MaterialPurchaseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.MaterialPurchase> mList;

    public MaterialPurchaseAdapter(Context context, List<Material.MaterialPurchase> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_purchaselist_item, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.material_time);
            holder.status = (TextView) convertView.findViewById(R.id.material_status);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.number = (TextView) convertView.findViewById(R.id.material_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.number.setText(mList.get(position).number);
        // Only 0 gets the unfinished color, and any other state value gets the finished color. The
        // color is set in both branches so recycled rows do not keep an old color.
        if( mList.get(position).state==0) {    //流程是否结束0.未结束1已结束
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        }else{
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
        }
        holder.status.setText(mList.get(position).status);
        // The requested and delivered quantities share one TextView, joined with a run of spaces.
        holder.price.setText("申购数量："+mList.get(position).quantity+"       已经派送："+mList.get(position).delivery);
        holder.time.setText(mList.get(position).time);
        return convertView;
    }

    class ViewHolder {
        public TextView number;
        public TextView status;
        public TextView price;
        public TextView time;
    }
}
