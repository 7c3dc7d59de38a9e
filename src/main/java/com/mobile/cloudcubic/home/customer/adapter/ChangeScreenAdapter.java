/*
 * Shows filter options as single text cells, highlighting those whose state is 1 with different
 * text and background colours.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

public class ChangeScreenAdapter extends BaseAdapter{

    private Activity mContext;
    private List<ChangeScreen> general;

    public ChangeScreenAdapter(Activity mContext, List<ChangeScreen> general) {
        this.mContext = mContext;
        this.general = general;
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
        // The holder is created only when a cell is first inflated; recycled cells reuse the one
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_allcustomerlist_screen_item, null);
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name_tx);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Both branches set text and background colours, so a recycled cell never keeps the
        // highlight of the option it showed before.
        if(general.get(position).state == 1){
            holder.name.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.wuse34));
        }else{
            holder.name.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            holder.name.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
        }
        holder.name.setText(general.get(position).name);
        return convertView;
    }

    class ViewHolder {
        public TextView name;
    }
}
