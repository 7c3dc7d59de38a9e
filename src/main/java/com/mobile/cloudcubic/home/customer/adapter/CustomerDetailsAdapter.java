/*
 * Feeds a list of CustomerDetails records into an AdapterView, showing each record as a row of two
 * fixed labels, each followed by that record's company name or company address. getView inflates
 * the layout passed to the constructor only when no recycled row is offered. It then caches the
 * four TextViews in a ViewHolder stored as the row's tag, so later binds skip the view lookups.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.CustomerDetails;

import java.util.List;

public class CustomerDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private int resourceId;
    private LayoutInflater inflater;
    /**
     * Held by reference, so edits to the caller's list show up once the adapter is told the data
     * changed. getCount and getItem read it directly, so it must not be null.
     */
    private List<CustomerDetails> details;
    /**
     * Caches the four TextViews of one inflated row. It is created once per inflated view and read
     * back through the view tag.
     */
    class ViewHolder{
        TextView yunbi_name;
        TextView yunbi_sum;
        TextView add_yunbi;
        TextView yunbi_time;

        public ViewHolder(TextView yunbi_name, TextView yunbi_sum, TextView add_yunbi, TextView yunbi_time) {
            this.yunbi_name = yunbi_name;
            this.yunbi_sum = yunbi_sum;
            this.add_yunbi = add_yunbi;
            this.yunbi_time = yunbi_time;
        }
    }
    public CustomerDetailsAdapter(Context context, List<CustomerDetails> objects, int resourceId) {
        mContext = context;
        details=objects;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerDetails yunbiDetails = (CustomerDetails) getItem(position);
        TextView yunbi_name;
        TextView yunbi_sum;
        TextView add_yunbi;
        TextView yunbi_time;
        if (convertView == null) {
            // A null parent means the layout root's own layout parameters are not applied. The
            // ViewHolder is then attached as the tag so the else branch can reuse it.
            convertView = inflater.inflate(resourceId, null);
            yunbi_name = (TextView)convertView.findViewById(R.id.yunbi_name);
            yunbi_sum = (TextView)convertView.findViewById(R.id.yunbi_sum);
            add_yunbi = (TextView)convertView.findViewById(R.id.add_yunbi);
            yunbi_time = (TextView)convertView.findViewById(R.id.yunbi_time);
            ViewHolder viewHolder = new ViewHolder(yunbi_name,yunbi_sum,add_yunbi,yunbi_time);
            convertView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            yunbi_name = viewHolder.yunbi_name;
            yunbi_sum = viewHolder.yunbi_sum;
            add_yunbi = viewHolder.add_yunbi;
            yunbi_time = viewHolder.yunbi_time;
        }
        // The label texts are rewritten on every bind, while the two value fields take the record
        // at this position.
        yunbi_name.setText("单位名称:");
        yunbi_sum.setText(yunbiDetails.getCompanyName());
        add_yunbi.setText("单位地址:");
        yunbi_time.setText(yunbiDetails.getCompanyAddress());
        return convertView;
    }
}
