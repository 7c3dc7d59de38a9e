/*
 * Binds ProjectPayment entries to paid-list rows showing a name, an optional content label/value
 * pair, two money label/value pairs and an optional status badge. The badge's background and text
 * colors come from each entry as strings. The background drawable is mutated per row so the colors
 * do not spread to other rows. Row views are recycled through a ViewHolder kept in the view tag,
 * so every optional part is explicitly shown or hidden on each bind. A null list yields zero rows.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class ProjectDepositListAdapter extends BaseAdapter {
    private List<ProjectPayment> mList;
    private Context context;
    private LayoutInflater layoutInflater;

    public ProjectDepositListAdapter(Context context, List<ProjectPayment> mList) {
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
            view = layoutInflater.inflate(R.layout.home_finance_contractor_projectpayment_paidlist_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.project_payment_name);
            holder.contentstr = (TextView) view.findViewById(R.id.project_payment_content1str);
            holder.content = (TextView) view.findViewById(R.id.project_payment_content);
            holder.money1str = (TextView) view.findViewById(R.id.project_payment_money1str);
            holder.money1 = (TextView) view.findViewById(R.id.project_payment_money1);
            holder.money2str = (TextView) view.findViewById(R.id.project_payment_money2str);
            holder.money2 = (TextView) view.findViewById(R.id.project_payment_money2);
            holder.statustx = (TextView) view.findViewById(R.id.project_payment_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(mList.get(i).name);
        // An empty or null contentStr hides both content views, and a non-empty one shows them
        // again, which is needed because a recycled row may have hidden them for an earlier entry.
        if (TextUtils.isEmpty(mList.get(i).contentStr)) {
            holder.contentstr.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
        } else {
            holder.contentstr.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            holder.contentstr.setText(mList.get(i).contentStr);
            holder.content.setText(mList.get(i).content);
        }
        holder.money1str.setText(mList.get(i).money1Str);
        holder.money1.setText(mList.get(i).money1);
        holder.money2str.setText(mList.get(i).money2Str);
        holder.money2.setText(mList.get(i).money2);
        // Only a status above 0 shows the badge. Entries at 0 or below hide it and leave its
        // colors as they were.
        if (mList.get(i).status > 0) {
            holder.statustx.setVisibility(View.VISIBLE);
            holder.statustx.setText(mList.get(i).statusStr);
            // Views inflated from the same resource share drawable state, so mutate() gives this
            // badge its own copy before recoloring. The cast requires the badge background to be a
            // GradientDrawable.
            GradientDrawable myGrad = (GradientDrawable) holder.statustx.getBackground().mutate();
            // Colors may arrive with or without a leading "#": "FF8800" is parsed as "#FF8800",
            // while any string containing "#" is passed unchanged. Both color fields must be
            // non-null when status is positive, since contains is called on them. Color.parseColor
            // throws on strings it cannot parse.
            if (mList.get(i).statusbackcolor.contains("#")) {
                myGrad.setColor(Color.parseColor(mList.get(i).statusbackcolor));
            } else {
                myGrad.setColor(Color.parseColor("#" + mList.get(i).statusbackcolor));
            }
            // Width 0 removes any border the shape had, leaving only the fill color.
            myGrad.setStroke(0, 0);
            if (mList.get(i).statusfontcolor.contains("#")) {
                holder.statustx.setTextColor(Color.parseColor(mList.get(i).statusfontcolor));
            } else {
                holder.statustx.setTextColor(Color.parseColor("#" + mList.get(i).statusfontcolor));
            }
        } else {
            holder.statustx.setVisibility(View.GONE);
        }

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
        TextView statustx;
    }
}
