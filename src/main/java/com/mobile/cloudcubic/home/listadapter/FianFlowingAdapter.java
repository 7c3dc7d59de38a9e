/*
 * Shows a list of FianFlowingWater entries as rows, reusing recycled rows through a ViewHolder
 * kept in the view's tag. Each row carries year and month, a type-and-project title, company,
 * balance and an amount. The constructor reverses the given list in place before any row is drawn,
 * so rows appear in the opposite order from how the caller built the list.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.information.entity.FianFlowingWater;

import java.util.Collections;
import java.util.List;

/**
 * 资金流水
 */
public class FianFlowingAdapter extends BaseAdapter {
    private Context mContext;
    private List<FianFlowingWater> general;
    private LayoutInflater inflater;
    private int resourceId;

    public FianFlowingAdapter(Context mContext, List<FianFlowingWater> general, int resourceId) {
        this.mContext = mContext;
        this.general = general;
        // Reverses the caller's own list, not a copy: for [a, b, c] the caller's list becomes [c,
        // b, a] and row 0 shows c. Building a second adapter on the same list would reverse it
        // back.
        Collections.reverse(general);
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FianFlowingWater xiyu = (FianFlowingWater) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.year_tx = (TextView) convertView.findViewById(R.id.year_tx);
            holder.month_tx = (TextView) convertView.findViewById(R.id.month_tx);
            holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
            holder.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);
            holder.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
            holder.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);
            holder.yjinname = (TextView) convertView.findViewById(R.id.right_wuse_tx);
            holder.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.year_tx.setText(xiyu.getYear());
        holder.month_tx.setText(xiyu.getMonth());
        // Type name and project are joined with no separator.
        holder.cohetitle_tx.setText(xiyu.getByTypeName() + xiyu.getProject());
        holder.coheconter_tx.setText(xiyu.getCompanyname());
        holder.zaojiaoname.setText("余额:");
        // Prefixing an empty string turns the balance into text whatever its type.
        holder.zaojiamoney.setText("" + xiyu.getYe());
        holder.yjinname.setText("");
        // Every "+" and every ".00000" is removed from the price text: "+120.00000" shows as
        // "120", while "-5.50000" stays unchanged because it holds neither.
        holder.yjinmoney.setText("" + xiyu.getRealPrice().replace("+", "").replace(".00000", ""));

        return convertView;
    }

    class ViewHolder {
        private TextView cohetitle_tx, coheconter_tx, zaojiaoname, zaojiamoney,
                yjinname, yjinmoney, year_tx, month_tx;
    }

}
