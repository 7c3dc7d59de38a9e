/*
 * Fills rows of a list for choosing source documents, with each row showing a selection icon plus
 * the document's number, name, paid, tax, unpaid and preparer texts. A ViewHolder kept as the row
 * tag caches the views so recycled rows skip the lookups. Each BillReceipt's isChose drives the
 * icon, so a change the caller makes to it appears when that row is bound again.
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
 * 选源单据列表配置器
 */
public class SelectSourceDocListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount and getView read it live.
     */
    private List<BillReceipt> datas;

    public SelectSourceDocListAdapter(Context mContext, List<BillReceipt> datas) {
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
            // The marker view is always visible in this layout's rows; only its icon changes.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_select_source_doc_list_item, null);
            holder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
            holder.title = convertView.findViewById(R.id.order_name);
            holder.number = convertView.findViewById(R.id.number_tv);
            holder.name = convertView.findViewById(R.id.name_tv);
            holder.paid = convertView.findViewById(R.id.paid_tv);
            holder.VATAmount = convertView.findViewById(R.id.VATAmount_tv);
            holder.unpaid = convertView.findViewById(R.id.unpaid_tv);
            holder.preparer = convertView.findViewById(R.id.preparer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: isChose 1 gives the selected icon; 0 or any other value gives the unchecked
        // one, set on every bind so a recycled row drops the previous item's state.
        if (datas.get(position).isChose == 1) {
            holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        // Every text is reassigned on each bind, so nothing from the previous item stays on a
        // recycled row.
        holder.title.setText(datas.get(position).title);
        holder.number.setText(datas.get(position).numberStr);
        holder.name.setText(datas.get(position).name);
        holder.paid.setText(datas.get(position).paidStr);
        holder.VATAmount.setText(datas.get(position).VATAmountStr);
        holder.unpaid.setText(datas.get(position).unpaidStr);
        holder.preparer.setText(datas.get(position).preparerStr);
        return convertView;
    }

    /**
     * Created only when a row is inflated and fetched from the tag afterwards.
     */
    private class ViewHolder {
        TextView title, number, name, paid, VATAmount, unpaid, preparer;
        View assignmentView;   // 分配点
    }

}
