/*
 * ListView adapter that shows each CustomerTrends row as a name, its number text and its
 * percentage. Row views are inflated from the layout id passed to the constructor and reused
 * through a holder stored in the view tag, so that layout must contain all four ids looked up
 * here. The icon depends only on the row position, not on the data.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

public class CustomerTrendsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CustomerTrends> custlist;
    /**
     * Layout id given by the caller, inflated for each new row.
     */
    private int resourceId;
    public Activity mContext;

    public CustomerTrendsAdapter(Activity context, List<CustomerTrends> clist, int translucentcheckid){
        super();
        custlist = clist;
        mContext = context;
        resourceId = translucentcheckid;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return custlist.size();
    }

    @Override
    public Object getItem(int position) {
        return custlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // Inflated with no parent, so the layout root's own layout params are not applied
            // against the list.
            convertView = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();

            viewHolder.proportion_circle = (CircleImageView)convertView.findViewById(R.id.proportion_circle);
            viewHolder.proportion_name = (TextView) convertView.findViewById(R.id.proportion_name);
            viewHolder.proportionnumber_chart = (TextView) convertView.findViewById(R.id.proportionnumber_chart);
            viewHolder.proportion_chart = (TextView) convertView.findViewById(R.id.proportion_chart);
            // The holder is kept in the view's tag so a reused convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first four rows get a chart icon; later rows show no icon.
        if (position == 0) {
            viewHolder.proportion_circle.setImageResource(R.drawable.icon_chart1);
        } else if (position == 1) {
            viewHolder.proportion_circle.setImageResource(R.drawable.icon_chart4);
        } else if (position == 2) {
            viewHolder.proportion_circle.setImageResource(R.drawable.icon_chart3);
        } else if (position == 3) {
            viewHolder.proportion_circle.setImageResource(R.drawable.icon_chart2);
        } else {
            // Clearing is needed because a reused view may still show the icon of one of the first
            // four rows.
            viewHolder.proportion_circle.setImageDrawable(null);
        }
        viewHolder.proportion_name.setText(custlist.get(position).name);
        viewHolder.proportionnumber_chart.setText(custlist.get(position).progressNum);
        // progress is a float, so a value of 25 prints as "25.0%".
        viewHolder.proportion_chart.setText(custlist.get(position).progress + "%");

        return convertView;
    }

    class ViewHolder {
        public CircleImageView proportion_circle;
        public TextView proportion_name;
        public TextView proportionnumber_chart;
        public TextView proportion_chart;
    }

}
