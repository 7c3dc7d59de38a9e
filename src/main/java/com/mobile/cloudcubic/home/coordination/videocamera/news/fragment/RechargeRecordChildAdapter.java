/*
 * Binds a list of SmsDetailBean rows to recycled list item views, filling three text views and
 * hiding two others on every bind.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;

import java.util.List;

public class RechargeRecordChildAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's later changes to this list show up on the next adapter
     * refresh.
     */
    private List<SmsDetailBean> beanList;

    public RechargeRecordChildAdapter(Context context, List<SmsDetailBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called and never reads the list.
        return beanList==null ? 0: beanList.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and looks up child views only when no recycled view is passed in; the holder
        // kept in the tag lets reused rows skip findViewById.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.home_sms_detail_child_item,null);
            holder.sendTimeTv=(TextView) convertView.findViewById(R.id.tv_send_time);
            holder.mDetailsTx=(LinearLayout) convertView.findViewById(R.id.details_tx);
            holder.sendCountTv=(TextView) convertView.findViewById(R.id.tv_count_send);
            holder.dateTv=(TextView) convertView.findViewById(R.id.tv_date);
            holder.accountTypeTv=(TextView) convertView.findViewById(R.id.tv_account_type);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        SmsDetailBean bean = beanList.get(position);
        // Both views are hidden on every bind, so no row ever shows them, whether it is new or
        // recycled.
        holder.mDetailsTx.setVisibility(View.GONE);
        holder.accountTypeTv.setVisibility(View.GONE);
        // The content text goes into sendTimeTv, and below the sendTime text goes into dateTv.
        holder.sendTimeTv.setText(bean.content);
        // The count is shown with the suffix 次 appended; for example, 3 becomes "3次".
        holder.sendCountTv.setText(bean.sendCount+"次");
        holder.dateTv.setText(bean.sendTime);
        return convertView;
    }

    private class ViewHolder{
        TextView sendTimeTv,sendCountTv,accountTypeTv,dateTv;
        LinearLayout mDetailsTx;
    }
}
