/*
 * Shows a table of finance rows for each person, giving contract name, receivable, paid, discount
 * and unpaid amounts. The list's first entry is styled as a header with a grey background and dark
 * text, and every later row uses a white background and a different text color. Each entry's
 * isUnpaid flag set to 1 hides the unpaid column for that row.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;

import java.util.List;

public class InternalControlQuotaAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<FinanceInfo> mList;

    public InternalControlQuotaAdapter(Context context, List<FinanceInfo> mList) {
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty table instead of a NullPointerException.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    private class ViewHolder {
        TextView beneficiaryTv, receivableTv, paidTv, discountTv, unpaidTv,contractname_tx;
        LinearLayout mItemColorLinear;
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
            convertView = layoutInflater.inflate(R.layout.home_material_purchase_newpurchase_internal_control_quota_item, null);
            holder.mItemColorLinear = (LinearLayout) convertView.findViewById(R.id.item_color_linear);
            holder.contractname_tx = (TextView) convertView.findViewById(R.id.contractname_tx);
            holder.beneficiaryTv = (TextView) convertView.findViewById(R.id.beneficiary_name_tx);
            holder.receivableTv = (TextView) convertView.findViewById(R.id.receivable_money_tx);
            holder.paidTv = (TextView) convertView.findViewById(R.id.paid_money_tx);
            holder.discountTv = (TextView) convertView.findViewById(R.id.discount_money_tx);
            holder.unpaidTv = (TextView) convertView.findViewById(R.id.unpaid_money_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set every color on each bind, because a recycled view may last have shown
        // the header row or a body row.
        if (position == 0) {
            holder.mItemColorLinear.setBackgroundColor(context.getResources().getColor(R.color.background_all));
            holder.beneficiaryTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));//人名
            holder.contractname_tx.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));//合同
            holder.receivableTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));//应收款
            holder.paidTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));//已付款
            holder.discountTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));//折扣
            holder.unpaidTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));//未付
        } else {
            holder.mItemColorLinear.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            holder.beneficiaryTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.contractname_tx.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.receivableTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.paidTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.discountTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.unpaidTv.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        holder.contractname_tx.setText(mList.get(position).contractname);//合同
        holder.beneficiaryTv.setText(mList.get(position).name);
        holder.receivableTv.setText(mList.get(position).receivable);//应收款
        holder.paidTv.setText(mList.get(position).paid);//已收款
        holder.discountTv.setText(mList.get(position).discount);//折扣
        // Visibility is set in both directions on every bind, so a recycled row does not keep a
        // hidden column. The unpaid text is still set while hidden.
        if (mList.get(position).isUnpaid == 1) {
            holder.unpaidTv.setVisibility(View.GONE);
        } else {
            holder.unpaidTv.setVisibility(View.VISIBLE);
        }
        holder.unpaidTv.setText(mList.get(position).unpaid);//未付
        return convertView;
    }
}
