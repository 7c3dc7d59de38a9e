/*
 * Fills the service-complaint home list using the same row layout as the owner complaint list.
 * Each row shows the content, passed through Utils.isContentHtml, as the title, along with the
 * time, a colour-coded status badge and an evaluation badge. Each row inflates once and keeps its
 * children in a ViewHolder tag, so every bind resets text, colours and visibility. Here the status
 * colour codes are 0, 1 and 3.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.ComplaintInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 服务投诉 投诉首页列表
 */
public class ServiceComplaintHomeAdapter extends BaseAdapter {

    private Context context;
    private List<ComplaintInfo> list;
    private LayoutInflater inflater;

    public ServiceComplaintHomeAdapter(Context context, List<ComplaintInfo> list){
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position, so clicks must be resolved
     * against the constructor's list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.ownercomplaint_home_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = convertView.findViewById(R.id.tv_title);
            viewHolder.dateTv = convertView.findViewById(R.id.tv_date);
            viewHolder.statusTv1 = convertView.findViewById(R.id.tv_status1);
            viewHolder.statusTv2 = convertView.findViewById(R.id.tv_status2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ComplaintInfo complaintInfo = list.get(position);
        viewHolder.titleTv.setText(Utils.isContentHtml(complaintInfo.content));
        viewHolder.dateTv.setText(complaintInfo.time);
        viewHolder.statusTv1.setText(complaintInfo.statusStr);

        // The background is mutated before its colour is set, so recolouring one row's badge does
        // not tint the drawable other rows share. The cast requires a GradientDrawable shape.
        GradientDrawable drawable = (GradientDrawable) viewHolder.statusTv1.getBackground().mutate();
        // statusid 0, 1 and 3 set rankcolor, Blue_Btn_Tx_Stare and wuse50; statusid 2 or any other
        // value sets no badge colour here.
        switch (complaintInfo.statusid){
            case 0:
                viewHolder.statusTv2.setVisibility(View.GONE);
                drawable.setColor(context.getResources().getColor(R.color.rankcolor));
                break;
            case 1:
                viewHolder.statusTv2.setVisibility(View.VISIBLE);
                drawable.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                break;
            case 3:
                viewHolder.statusTv2.setVisibility(View.VISIBLE);
                drawable.setColor(context.getResources().getColor(R.color.wuse50));
                break;
        }

        // The evaluation badge stays visible only for statusid 2 with pjstatus 0, overriding the
        // visibility chosen in the switch. For instance, statusid 3 ends with it hidden.
        if (complaintInfo.pjstatus == 0 && complaintInfo.statusid == 2){
            viewHolder.statusTv2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusTv2.setVisibility(View.GONE);
        }
        viewHolder.statusTv2.setText(complaintInfo.strpj);
        GradientDrawable statuDrawable = (GradientDrawable) viewHolder.statusTv2.getBackground().mutate();
        // The evaluation badge is recoloured gray on every bind, whatever the status.
        statuDrawable.setColor(context.getResources().getColor(R.color.gray));

        return convertView;
    }

    class ViewHolder {
        public TextView titleTv;
        public TextView dateTv;
        public TextView statusTv1;
        public TextView statusTv2;
    }
}
