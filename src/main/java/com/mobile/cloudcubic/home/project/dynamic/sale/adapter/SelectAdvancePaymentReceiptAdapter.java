/*
 * Shows receipts for the user to pick one; tapping a row returns its id, title and current unpaid
 * text to the calling Activity and closes it. The unpaid amount can be edited on each row. Edits
 * are written back into the shared list by a TextWatcher, so the returned writeOffAmount is what
 * the user typed. Each bind replaces the row's watcher so that recycled views write to the
 * position they now show.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.util.List;

/**
 * 关联开始款单
 */

public class SelectAdvancePaymentReceiptAdapter extends BaseAdapter {
    private Activity mContext;
    private List<BillReceipt> datas;

    public SelectAdvancePaymentReceiptAdapter(Activity mContext, List<BillReceipt> datas) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_project_sale_new_sale_select_advance_payment_receipt_item, null);
            viewHolder.item_click_linear = (LinearLayout) convertView.findViewById(R.id.item_click_linear);
            viewHolder.title = (TextView) convertView.findViewById(R.id.order_name);
            viewHolder.status = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money_tv);
            viewHolder.paid = (TextView) convertView.findViewById(R.id.paid_tv);
            viewHolder.date = (TextView) convertView.findViewById(R.id.order_date_tv);
            viewHolder.unpaid = (EditText) convertView.findViewById(R.id.unpaid_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item_click_linear.setTag(position);
        // A new listener is made on each bind and captures this bind's final position, so a
        // recycled view returns the row it shows now.
        viewHolder.item_click_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("BillingId", datas.get(position).id);
                intent.putExtra("BillingName", datas.get(position).title);
                intent.putExtra("writeOffAmount", datas.get(position).unpaidStr);
                // The caller receives result code 293 with these three extras, and this Activity
                // then finishes.
                mContext.setResult(293, intent);
                mContext.finish();
            }
        });

        viewHolder.title.setText(datas.get(position).title);
        viewHolder.status.setText(datas.get(position).statusStr);
        try {
            // If the color is null or badly formatted, the exception is caught and printed, and
            // the text keeps whatever color the view already had.
            viewHolder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.name.setText(datas.get(position).name);
        viewHolder.money.setText(datas.get(position).money);
        viewHolder.paid.setText(datas.get(position).paidStr);
        viewHolder.date.setText(datas.get(position).VATAmountStr);
        // The watcher from the previous bind is removed before setText, so this text is not
        // written into an old position.
        if (viewHolder.unpaidWatcher != null) {
            // Removing the old watcher first means this setText is not written into the position
            // of the view's previous row.
            viewHolder.unpaid.removeTextChangedListener(viewHolder.unpaidWatcher);
        }
        viewHolder.unpaid.setText(datas.get(position).unpaidStr);
        // One watcher is kept per view and replaced on every bind, so its captured position
        // always matches the current row.
        viewHolder.unpaidWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The typed text is stored in the row's entry; the set call puts the same object
                // back at its index.
                BillReceipt received = datas.get(position);
                received.unpaidStr = s.toString();
                datas.set(position, received);
            }
        };
        viewHolder.unpaid.addTextChangedListener(viewHolder.unpaidWatcher);
        return convertView;
    }

    private class ViewHolder {
        LinearLayout item_click_linear;
        TextView title;
        TextView status;
        TextView name;
        TextView money;
        TextView paid;
        TextView date;
        EditText unpaid;
        /**
         * The watcher currently attached to unpaid, kept so that the next bind can remove it.
         */
        TextWatcher unpaidWatcher;
    }
}
