/*
 * Binds ProjectPayment entries to rows that show a name and two label/value pairs
 * (money1Str/money1 and money2Str/money2). It uses the same item layout and binding as
 * TicketOpeningListAdapter. The content label and value in that layout are always hidden. Row
 * views are recycled through a ViewHolder kept in the view tag, and a null list yields zero rows.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class MainMaterialSalesListAdapter extends BaseAdapter {

    private List<ProjectPayment> mList;
    private Context context;
    private LayoutInflater layoutInflater;

    public MainMaterialSalesListAdapter(Context context, List<ProjectPayment> mList) {
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null means an empty list, so getView is only called for indices inside mList.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id lookup is provided; getView reads mList by position directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its seven child views are looked up once. Recycled rows reuse
        // them from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.home_finance_contractor_projectpayment_projectpaymentdetails_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.project_payment_name);
            holder.contentstr = (TextView) view.findViewById(R.id.project_payment_content1str);
            holder.content = (TextView) view.findViewById(R.id.project_payment_content);
            holder.money1str = (TextView) view.findViewById(R.id.project_payment_money1str);
            holder.money1 = (TextView) view.findViewById(R.id.project_payment_money1);
            holder.money2str = (TextView) view.findViewById(R.id.project_payment_money2str);
            holder.money2 = (TextView) view.findViewById(R.id.project_payment_money2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(mList.get(i).name);
        // The content pair is hidden on every bind, so recycled rows cannot show it and content
        // fields of the entries are ignored.
        holder.contentstr.setVisibility(View.GONE);
        holder.content.setVisibility(View.GONE);
        holder.money1str.setText(mList.get(i).money1Str);
        holder.money1.setText(mList.get(i).money1);
        holder.money2str.setText(mList.get(i).money2Str);
        holder.money2.setText(mList.get(i).money2);

        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView contentstr;
        TextView content;
        TextView money1str;
        TextView money1;
        TextView money2str;
        TextView money2;
    }
}
