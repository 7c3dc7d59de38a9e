/*
 * Shows NotReport entries in an AdapterView, one row per entry with a name, a department and a
 * head image loaded through ImagerLoaderUtil. Rows are recycled through a ThisHolder kept in each
 * view's tag.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.NotReport;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;

import java.util.List;

public class NotReoprtAdapter extends BaseAdapter {
    private Context context;
    private List<NotReport> list;
    private LayoutInflater inflater;

    public NotReoprtAdapter(Context context, List<NotReport> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return list == null ? 0 : list.size();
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
        ThisHolder holder;
        // Inflating only when convertView is null lets the AdapterView reuse rows, and the holder
        // stored in the tag avoids repeated findViewById.
        if (convertView == null) {
            holder = new ThisHolder();
            convertView = inflater.inflate(R.layout.home_workreport_report_not_item, null);
            holder.nameTv = convertView.findViewById(R.id.tv_nickName);
            holder.departmentTv = convertView.findViewById(R.id.tv_department);
            holder.notSubTv = convertView.findViewById(R.id.tv_not_sub);
            holder.headIv = convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        } else {
            holder = (ThisHolder) convertView.getTag();
        }
        NotReport report = list.get(position);
        holder.nameTv.setText(report.name);
        holder.departmentTv.setText(report.department);
        // The userhead value and the target view are passed to the ImagerLoaderUtil instance
        // obtained from this context, together with R.drawable.userhead_portrait.
        ImagerLoaderUtil.getInstance(context).displayMyImage(report.userhead, holder.headIv, R.drawable.userhead_portrait);

        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is first inflated.
     */
    private class ThisHolder {
        public ImageHeadView headIv;
        public TextView nameTv;
        public TextView departmentTv;
        public TextView notSubTv;
    }
}
