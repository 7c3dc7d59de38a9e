/*
 * ListView adapter for choosing plan nodes. Each Charging row shows a check icon and its
 * orderName. The caller's list is kept by reference, so changing checkId there and notifying the
 * adapter updates the icons. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.entity.Charging;

import java.util.List;

/**
 * 选择节点：每行勾选图标（checkId 1 为选中）与节点名称
 */
public class ChoseNodeAdapter extends BaseAdapter {
    private List<Charging> mList;
    private LayoutInflater inflater;
    private Activity mContext;

    public ChoseNodeAdapter(Activity mContext, List<Charging> mList) {
        this.mList = mList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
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
        // The holder is made only for a newly inflated row, and a recycled row reads it back from
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chosenodeadapter_item_own, null);
            holder = new ViewHolder();
            holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            holder.nameTx = (TextView) convertView.findViewById(R.id.order_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only checkId 1 counts as selected, and any other value shows the unchecked icon. Both
        // branches set an image, so a recycled row never keeps the icon of its previous item.
        if (mList.get(position).checkId == 1) {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
        } else {
            holder.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        holder.nameTx.setText(mList.get(position).orderName);
        return convertView;
    }

    class ViewHolder {
        ImageView checkedIv;
        TextView nameTx;
    }
}
