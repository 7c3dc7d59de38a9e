/*
 * Binds a list of Cooperative records to list rows, one row per element. Each row shows a logo
 * image, the company name, address and telephone, and a status badge when the record's status is
 * positive. The list given to the constructor is kept by reference and read on every getCount and
 * getView call, so its contents at bind time decide what is shown. A row is inflated, and its
 * child views cached in a ViewHolder tag, only when no recycled row is offered.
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
import com.mobile.cloudcubic.home.finance.entity.Cooperative;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class CooperativeUnitAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Cooperative> mList;
    private Context mContext;

    public CooperativeUnitAdapter(Context context, List<Cooperative> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The list must not be null, because size is called on it with no check; an empty list
        // gives no rows.
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items: every position returns null, so callers read the list
        // they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.home_finance_contractor_deposit_cooperativeunit_item, null);
            holder = new ViewHolder();
            holder.img = view.findViewById(R.id.img_material_list_item);
            holder.name = view.findViewById(R.id.project_payment_name);
            holder.statustx=view.findViewById(R.id.status_tx);

            holder.contentStr = view.findViewById(R.id.project_payment_contentstr);
            holder.content = view.findViewById(R.id.project_payment_content);
            holder.money1Str = view.findViewById(R.id.project_payment_money1str);
            holder.money1 = view.findViewById(R.id.project_payment_money1);
            
            
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Passes the record's logo value, the cached image view and the default company logo
        // resource to the shared image loader for this context.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imglogo, holder.img, R.mipmap.icon_default_company_logo_nor);
        holder.name.setText(mList.get(position).companyName);
        holder.content.setText(mList.get(position).companyAddress);
        holder.money1.setText(mList.get(position).companyTel);
        // Any positive status shows the badge. The else branch hides it for zero or negative
        // status, and it has to run on every bind because a recycled row may still show the badge
        // from its earlier position.
        if (mList.get(position).status > 0) {
            holder.statustx.setVisibility(View.VISIBLE);
            holder.statustx.setText(mList.get(position).statusStr);
            // mutate gives this row's badge background its own drawable state, so recolouring it
            // does not change the badges of other rows built from the same resource. The cast
            // requires the badge background to be a GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) holder.statustx.getBackground().mutate();
            // The colour may arrive with or without '#': "FF8800" becomes "#FF8800" before
            // Color.parseColor, while "#FF8800" is parsed as is. The test is contains, not
            // startsWith.
            if (mList.get(position).statusbackcolor.contains("#"))
                drawable.setColor(Color.parseColor(mList.get(position).statusbackcolor));
            else
                drawable.setColor(Color.parseColor("#" + mList.get(position).statusbackcolor));
            // A zero-width stroke removes any border the background drawable defines.
            drawable.setStroke(0, 0);
            if (mList.get(position).statusfontcolor.contains("#"))
                holder.statustx.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
            else
                holder.statustx.setTextColor(Color.parseColor("#" + mList.get(position).statusfontcolor));
        } else {
            holder.statustx.setVisibility(View.GONE);
        }
        return view;
    }
    class ViewHolder {
        public ImageActi img;
        TextView name;
        TextView statustx;

        TextView contentStr;
        TextView content;
        TextView money1Str;
        TextView money1;
    }

}
