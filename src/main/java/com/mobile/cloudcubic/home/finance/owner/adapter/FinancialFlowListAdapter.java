/*
 * Binds ProjectPayment entries to financial-flow rows showing the name, the content as the project
 * name, money1 in the time field and money2 as the amount. The amount is colored by whether its
 * text contains a minus sign. Rows are recycled through a ViewHolder kept in the view tag, and a
 * null list yields zero rows.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class FinancialFlowListAdapter extends BaseAdapter {
    private List<ProjectPayment> mList;
    private Context context;
    private LayoutInflater layoutInflater;

    public FinancialFlowListAdapter(Context context, List<ProjectPayment> mList) {
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
            view = layoutInflater.inflate(R.layout.home_finance_owner_financialflow_financialflowlist_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.project_payment_name);
            holder.projectName = (TextView) view.findViewById(R.id.project_name);
            holder.time = (TextView) view.findViewById(R.id.financialflow_time);
            holder.money = (TextView) view.findViewById(R.id.financialflow_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(mList.get(i).name);
        holder.projectName.setText(mList.get(i).content);
        // The time view is filled from money1, not from a separate time field.
        holder.time.setText(mList.get(i).money1);
        // An empty or null money2 skips the color change, so a recycled row keeps the previous
        // row's money color while its text is cleared. A "-" anywhere counts: "-200.00" gets
        // wuse388, while "300.00" gets wuse37.
        if (!TextUtils.isEmpty(mList.get(i).money2)) {
            if (mList.get(i).money2.contains("-")) {
                holder.money.setTextColor(context.getResources().getColor(R.color.wuse388));
            } else {
                holder.money.setTextColor(context.getResources().getColor(R.color.wuse37));
            }
        }
        holder.money.setText(mList.get(i).money2);

        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView projectName;
        TextView time;
        TextView money;
    }
}
