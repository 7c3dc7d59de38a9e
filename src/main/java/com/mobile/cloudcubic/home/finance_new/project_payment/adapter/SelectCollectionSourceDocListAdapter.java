/*
 * Fills rows of a list for choosing source documents of a collection, with each row showing a
 * selection icon, the document's amounts and its refund figures. Rows are recycled through a
 * ViewHolder stored as the view tag, and every bind sets the icon and all texts again so no value
 * survives from the previous item. The icon follows each BillReceipt's isChose, so after the
 * caller changes that field the row shows the new state the next time it is bound.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.util.List;

/**
 * 选择回款源单据列表列表配置器
 */
public class SelectCollectionSourceDocListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller by reference; the isChose values read here are the ones the caller
     * flips.
     */
    private List<BillReceipt> datas;

    public SelectCollectionSourceDocListAdapter(Context mContext, List<BillReceipt> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Unlike the payment list, the marker is never hidden here; it is visible on every
            // row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_select_collection_source_doc_list_item, null);
            holder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
            holder.title = convertView.findViewById(R.id.order_name);
            holder.number = convertView.findViewById(R.id.number_tv);
            holder.name = convertView.findViewById(R.id.name_tv);
            holder.paid = convertView.findViewById(R.id.paid_tv);
            holder.VATAmount = convertView.findViewById(R.id.VATAmount_tv);
            holder.unpaid = convertView.findViewById(R.id.unpaid_tv);
            holder.preparer = convertView.findViewById(R.id.preparer_tv);
            holder.apply = convertView.findViewById(R.id.apply_for_refund_tv);
            holder.refunded = convertView.findViewById(R.id.refunded_amount_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: isChose 1 shows the selected icon; 0 or any other value shows the unchecked
        // icon.
        if (datas.get(position).isChose == 1) {
            holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        // All fields are reassigned on each bind so recycled rows do not keep stale text.
        holder.title.setText(datas.get(position).title);
        holder.number.setText(datas.get(position).numberStr);
        holder.name.setText(datas.get(position).name);
        holder.paid.setText(datas.get(position).paidStr);
        holder.VATAmount.setText(datas.get(position).VATAmountStr);
        holder.unpaid.setText(datas.get(position).unpaidStr);
        holder.preparer.setText(datas.get(position).preparerStr);
        // The refund application and refunded amount are shown only in this list, not in the plain
        // source-document list.
        holder.apply.setText(datas.get(position).apply);
        holder.refunded.setText(datas.get(position).refunded);
        return convertView;
    }

    /**
     * Built once per inflated row and reattached through the tag on reuse.
     */
    private class ViewHolder {
        TextView title, number, name, paid, VATAmount, unpaid, preparer, apply, refunded;
        View assignmentView;  // 分配点
    }

}
