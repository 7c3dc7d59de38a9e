/*
 * Fills rows of a bill-receipt selection list from BillReceipt entries, reusing recycled rows
 * through a ViewHolder kept as the row's tag. The holder records the status label's layout color
 * at inflation, and getView falls back to it whenever the item's color string cannot be parsed.
 * Every other field is copied straight into its TextView on each bind.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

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
 * 选择单据回款列表配置器
 */
public class SelectBillReceiptListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount and getView read it live, so the caller's list and the rows must
     * change together.
     */
    private List<BillReceipt> datas;

    public SelectBillReceiptListAdapter(Context mContext, List<BillReceipt> datas) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_select_bill_receipt_list_item, null);
            holder.title = convertView.findViewById(R.id.order_name);
            holder.status = convertView.findViewById(R.id.order_status);
            // Taken before any item color is set, so it is the layout's original color and not one
            // left by an earlier item.
            holder.statusDefaultColors = holder.status.getTextColors();
            holder.number = convertView.findViewById(R.id.number_tv);
            holder.name = convertView.findViewById(R.id.name_tv);
            holder.money = convertView.findViewById(R.id.money_tv);
            holder.paid = convertView.findViewById(R.id.paid_tv);
            holder.VATAmount = convertView.findViewById(R.id.VATAmount_tv);
            holder.unpaid = convertView.findViewById(R.id.unpaid_tv);
            holder.preparer = convertView.findViewById(R.id.preparer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text field is set on each bind, so a recycled row never shows a previous item's
        // values.
        holder.title.setText(datas.get(position).title);
        holder.status.setText(datas.get(position).statusStr);
        // A null or malformed color string throws here; it is logged and the layout's default
        // color is restored.
        try {
            // No '#' is added here; "#1E90FF" parses, while "1E90FF" throws and takes the fallback
            // below.
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
            holder.status.setTextColor(holder.statusDefaultColors);
        }
        // Each value is already-formatted text from the entity; no arithmetic or formatting is
        // done here.
        holder.number.setText(datas.get(position).numberStr);
        holder.name.setText(datas.get(position).name);
        holder.money.setText(datas.get(position).money);
        holder.paid.setText(datas.get(position).paidStr);
        holder.VATAmount.setText(datas.get(position).VATAmountStr);
        holder.unpaid.setText(datas.get(position).unpaidStr);
        holder.preparer.setText(datas.get(position).preparerStr);
        return convertView;
    }

    /**
     * Created once per inflated row and reused for as long as the row is recycled.
     */
    private class ViewHolder {
        TextView title, status, number, name, money, paid, VATAmount, unpaid, preparer;
        ColorStateList statusDefaultColors;
    }

}
