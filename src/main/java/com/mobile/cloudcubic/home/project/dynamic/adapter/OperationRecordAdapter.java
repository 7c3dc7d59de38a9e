/*
 * Lists operation log entries, one row per DynamicDetailsBean, each showing the entry's time and
 * content. Every row also draws a LinearView marker whose image depends on the row position. Each
 * row's child views are found once, then kept in a holder set as the view's tag for reuse.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicDetailsBean;
import com.mobile.cloudcubic.widget.view.LinearView;

import java.util.List;

/**
 * 操作记录列表适配器
 */
public class OperationRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<DynamicDetailsBean> datas;

    public OperationRecordAdapter(Context context, List<DynamicDetailsBean> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return datas == null ? 0 : datas.size();
    }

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
        // Read before the recycle check, so a new row and a reused row are bound the same way.
        DynamicDetailsBean dynamicDetails = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_dynamic_details_operation_record_item, null);
            holder = new ViewHolder();
            holder.liView = (LinearView) convertView.findViewById(R.id.linear_view);
            holder.mOperationRecordTv = (TextView) convertView.findViewById(R.id.operation_record_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the row at index 3 gets the record icon; every other row gets the selected dot. The
        // position is also passed to setCircleBg.
        if (position == 3) {
            holder.liView.setCircleBg(R.mipmap.icon_record, position);
        } else {
            holder.liView.setCircleBg(R.drawable.dot_selected, position);
        }

        // Time and content are joined by a tab; for example, logTime "10:00" and logContent
        // "Approved" give "10:00\tApproved".
        holder.mOperationRecordTv.setText(dynamicDetails.logTime+"\t"+dynamicDetails.logContent);

        return convertView;
    }

    class ViewHolder {
        private LinearView liView;
        private TextView mOperationRecordTv;

        private View dotView;
        private View linearView;
    }
}
