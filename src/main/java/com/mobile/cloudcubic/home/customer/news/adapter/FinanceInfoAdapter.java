/*
 * Fills a ListView of finance rows, each showing the contract name, beneficiary, receivable, paid,
 * discount and unpaid values from a FinanceInfo. Rows alternate between two colour schemes by
 * position, giving a striped table. Views are looked up once per inflated row and cached in a
 * ViewHolder kept as the view tag.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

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

/*
 * 金额信息adapter
 */
public class FinanceInfoAdapter extends BaseAdapter {
    private Context context;
    private List<FinanceInfo> mList;
    private LayoutInflater layoutInflater;

    /**
     * Keeps the caller's list by reference, so changes to it show after the adapter is notified.
     */
    public FinanceInfoAdapter (Context context, List<FinanceInfo> financeInfos){
        this.context = context;
        this.mList = financeInfos;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list produces no rows instead of throwing.
        return mList == null ? 0 : mList.size();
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
        // Only a brand-new row is inflated and has its six views looked up. A recycled convertView
        // reuses the holder from its tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_customer_financeinfo_item,null);
            holder.mItemColorLinear = (LinearLayout) convertView.findViewById(R.id.item_color_linear);
            holder.contractname_tx = (TextView) convertView.findViewById(R.id.contractname_tx);
            holder.beneficiaryTv = (TextView) convertView.findViewById(R.id.beneficiary_name_tx);
            holder.receivableTv = (TextView) convertView.findViewById(R.id.receivable_money_tx);
            holder.paidTv = (TextView) convertView.findViewById(R.id.paid_money_tx);
            holder.discountTv = (TextView) convertView.findViewById(R.id.discount_money_tx);
            holder.unpaidTv = (TextView) convertView.findViewById(R.id.unpaid_money_tx);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        /********交替颜色********/
        if (position % 2 == 0) {
            holder.mItemColorLinear.setBackgroundColor(context.getResources().getColor(R.color.LightBlue));
            holder.beneficiaryTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.contractname_tx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.receivableTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.paidTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.discountTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.unpaidTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        } else {
            holder.mItemColorLinear.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            holder.beneficiaryTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.contractname_tx.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.receivableTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.paidTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.discountTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.unpaidTv.setTextColor(context.getResources().getColor(R.color.wuse41));
        }

        // All six values are re-set on every bind, so a recycled row shows only the current item's
        // data.
        holder.contractname_tx.setText(mList.get(position).contractname);
        holder.beneficiaryTv.setText(mList.get(position).name);
        holder.receivableTv.setText(mList.get(position).receivable);
        holder.paidTv.setText(mList.get(position).paid);
        holder.discountTv.setText(mList.get(position).discount);
        holder.unpaidTv.setText(mList.get(position).unpaid);

        return convertView;
    }

    /**
     * Caches the striped container and the six value TextViews for one row.
     */
    private class ViewHolder{
        LinearLayout mItemColorLinear;
        TextView contractname_tx,beneficiaryTv,receivableTv,paidTv,discountTv,unpaidTv;
    }
}
