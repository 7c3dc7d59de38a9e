/*
 * Renders a list of ChangeScreen filter options as centered text chips. A chip looks selected when
 * its state is 1: blue-border background and the wuse37 color. Any other state gets the
 * gray-border background and wuse34. getItem returns the entry itself and the item id is simply
 * its position. Padding, text size and gravity are applied on every bind, so recycled chips always
 * match.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class EvaluateScreenAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ChangeScreen> general;

    public EvaluateScreenAdapter(Activity context, List<ChangeScreen> general) {
        mContext = context;
        this.general = general;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int i) {
        return general.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A holder is created only when a row is inflated. Every later bind reads it back from the
        // view's tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_customer_allcustomerlist_screen_item,
                    null);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name_tx);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Only a state of exactly 1 counts as selected. Both branches set color and background, so
        // a recycled chip never keeps the other look.
        if (general.get(i).state == 1){
            holder.name.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.name.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
        }else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.wuse34));
            holder.name.setBackgroundResource(R.drawable.munifame_grayborder_white_radius2);
        }
        holder.name.setText(general.get(i).name);
        // 12 dp of vertical padding is converted to pixels for this screen's density. setTextSize
        // without a unit takes 16 as sp.
        holder.name.setPadding(0, Utils.dip2px(mContext,12),0,Utils.dip2px(mContext,12));
        holder.name.setTextSize(16);
        holder.name.setGravity(Gravity.CENTER);
        return view;
    }

    class ViewHolder {
        public TextView name;
    }
}
