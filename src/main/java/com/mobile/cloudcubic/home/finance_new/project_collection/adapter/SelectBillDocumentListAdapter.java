/*
 * Shows receipt documents in a list, one row per BillReceipt entry. getView follows the holder
 * pattern: a new row is inflated and its views are cached in a tag, while a recycled row reuses
 * them. Every text field is then rewritten from the entry. The status text color is parsed from
 * the entry. When that fails, the row falls back to the color the status view had when it was
 * first inflated, so a recycled row does not keep another receipt's color. Amounts are shown as
 * the strings the entry already holds, with no arithmetic here.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.util.List;

/**
 * 收款单列表 适配器
 */
public class SelectBillDocumentListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The entries are read by index on each bind, so the caller's changes show after a refresh.
     */
    private List<BillReceipt> datas;

    public SelectBillDocumentListAdapter(Context context, List<BillReceipt> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // The count comes from the list size and matches the indexes getView reads.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated only for a new row; a recycled view already carries its holder in the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_collection_activity_select_bill_document_list_item, null);
            holder.title = (TextView) view.findViewById(R.id.order_name);
            holder.status = (TextView) view.findViewById(R.id.order_status);
            // The layout's own status colors are captured here, before any entry color is applied,
            // because this is the only point where the view is still untouched.
            holder.defaultStatusColors = holder.status.getTextColors();
            holder.number = (TextView) view.findViewById(R.id.number_tv);
            holder.name = (TextView) view.findViewById(R.id.name_tv);
            holder.money = (TextView) view.findViewById(R.id.money_tv);
            holder.paid = (TextView) view.findViewById(R.id.paid_tv);
            holder.VATAmount = (TextView) view.findViewById(R.id.VATAmount_tv);
            holder.unpaid = (TextView) view.findViewById(R.id.unpaid_tv);
            holder.preparer = (TextView) view.findViewById(R.id.preparer_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each field is set on every call, including recycled rows, so no text from an earlier
        // entry remains.
        holder.title.setText(datas.get(i).title);
        holder.status.setText(datas.get(i).statusStr);
        // A null or unparsable color is logged and the status falls back to the layout's
        // default color.
        try {
            holder.status.setTextColor(Color.parseColor(datas.get(i).color));
        } catch (Exception e) {
            e.printStackTrace();
            holder.status.setTextColor(holder.defaultStatusColors);
        }
        holder.number.setText(datas.get(i).numberStr);
        holder.name.setText(datas.get(i).name);
        // money is shown as stored, while the other amount fields use their prepared display
        // strings.
        holder.money.setText(datas.get(i).money);
        holder.paid.setText(datas.get(i).paidStr);
        holder.VATAmount.setText(datas.get(i).VATAmountStr);
        holder.unpaid.setText(datas.get(i).unpaidStr);
        holder.preparer.setText(datas.get(i).preparerStr);
        return view;
    }

    private class ViewHolder {
        TextView title, status, number, name, money, paid, VATAmount, unpaid, preparer;
        /**
         * Kept per row because the default is read from that row's own freshly inflated status
         * view.
         */
        ColorStateList defaultStatusColors;
    }

}
