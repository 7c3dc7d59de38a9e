/*
 * Binds a list of AdditionalPatrolProject records to rows that show project name, address and
 * customer name, and reuses recycled rows through a ViewHolder kept in the view's tag.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;

import java.util.List;

public class AdditionalPatrolProjectAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Rows held by reference and read on each getCount, getItem and getView call.
     */
    private List<AdditionalPatrolProject> general;

    public AdditionalPatrolProjectAdapter(Activity mContext, List<AdditionalPatrolProject> general) {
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
        // Only new rows are inflated and tagged. New and recycled rows then both take their holder
        // from the tag, so all three texts are rewritten on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_accep_dispatch_additionalpatrolproject_item, null);
            ViewHolder vh = new ViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.name_tx);
            vh.address = (TextView) convertView.findViewById(R.id.address_tx);
            vh.client = (TextView) convertView.findViewById(R.id.client_tx);
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.name.setText(general.get(position).projectName);//项目名称
        vh.address.setText(general.get(position).projectAddress);//项目地址
        vh.client.setText(general.get(position).customerName);//客户名称
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView address;
        public TextView client;
    }
}
