/*
 * Binds ProjectPayment entries into the same row layout the paid list uses, with a ViewHolder
 * cached in each row's tag. Unlike that list, the status badge stays visible for every entry. Its
 * colors are parsed exactly as supplied, inside a try block that drops any exception, so a color
 * string the parser rejects leaves the row showing without the new color.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class ProjectPaymentDetailsAdapter extends BaseAdapter{

    private Context context;
    private List<ProjectPayment> mList;
    private LayoutInflater layoutInflater;

    public ProjectPaymentDetailsAdapter(Context context, List<ProjectPayment> list) {
        this.context = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // Zero rows when no list was given.
        return mList==null?0:mList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate and look up the views only for a fresh row; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_finance_contractor_projectpayment_paidlist_item, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.project_payment_name);
            holder.status = (TextView) convertView.findViewById(R.id.project_payment_status);

            holder.contentstr = (TextView) convertView.findViewById(R.id.project_payment_content1str);
            holder.content = (TextView) convertView.findViewById(R.id.project_payment_content);

            holder.money1str = (TextView) convertView.findViewById(R.id.project_payment_money1str);
            holder.money1 = (TextView) convertView.findViewById(R.id.project_payment_money1);

            holder.money2str = (TextView) convertView.findViewById(R.id.project_payment_money2str);
            holder.money2 = (TextView) convertView.findViewById(R.id.project_payment_money2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(mList.get(position).name);
        holder.status.setText(mList.get(position).statusStr);
        holder.contentstr.setText(mList.get(position).contentStr);
        holder.content.setText(mList.get(position).content);

        holder.money1str.setText(mList.get(position).money1Str);
        holder.money1.setText(mList.get(position).money1);

        holder.money2str.setText(mList.get(position).money2Str);
        holder.money2.setText(mList.get(position).money2);
        try {
            // Resetting the background resource on every bind gives the badge a fresh drawable, so
            // a recycled row does not keep the previous row's tint. It also runs first, so if the
            // text color fails to parse, the badge falls back to the resource's own color.
            holder.status.setBackgroundResource(R.drawable.shape_home_design_details_fragment_designprogress_status);
            // No "#" is added here, so hex values must already be full color strings such as
            // "#1F79FF" for parseColor to accept them.
            holder.status.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
            ((GradientDrawable) holder.status.getBackground().mutate()).setColor(Color.parseColor(mList.get(position).statusbackcolor));
        } catch (Exception e) {
        }
        return convertView;
    }

    private class ViewHolder{
        TextView name,status,contentstr,content,money1str,money1,money2str,money2;
    }

}
