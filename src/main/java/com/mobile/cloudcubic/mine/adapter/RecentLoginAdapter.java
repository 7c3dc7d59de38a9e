/*
 * Lists recent login records from a list of CompanyMember, showing login time, device, method and
 * address each behind a gray label, plus a status string. Each label and its value are joined into
 * one marked-up string and passed through Utils.isContentHtml, so only the label part is gray.
 * Rows reuse a ViewHolder kept in the view tag.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.CompanyMember;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class RecentLoginAdapter extends BaseAdapter {

    private List<CompanyMember> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public RecentLoginAdapter(Context context, List<CompanyMember> mList) {
        this.mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than the member, so code that needs the record behind a row has to
        // index the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_recent_login_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_member);
            holder.status = (TextView)convertView.findViewById(R.id.mac_status);
            holder.mac = (TextView) convertView.findViewById(R.id.mac_member);
            holder.method = (TextView) convertView.findViewById(R.id.method_tx);
            holder.address = (TextView) convertView.findViewById(R.id.address_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only the label sits inside the font tag with color #9E9E9E; the value follows outside it
        // and keeps the text view's own color.
        holder.name.setText(Utils.isContentHtml("<font color='#9E9E9E'>登录时间：</font>"+mList.get(i).createTime));
        holder.status.setText(mList.get(i).statusStr);
        holder.mac.setText(Utils.isContentHtml("<font color='#9E9E9E'>登录设备：</font>"+mList.get(i).name+""));
        holder.method.setText(Utils.isContentHtml("<font color='#9E9E9E'>登录方式：</font>"+mList.get(i).method+""));
        holder.address.setText(Utils.isContentHtml("<font color='#9E9E9E'>登录地址：</font>"+mList.get(i).address+""));
        return convertView;
    }

    class ViewHolder{
        public TextView name,status,method,address,mac;

    }

}
