/*
 * Fills a list with one row per SmsDetailBean, showing its content, send count, send time and
 * title. The row's details area opens SmsCountEmployeesActivity for that bean's id. getView
 * recycles rows through a ViewHolder kept as the row's tag. Each bind also stores the bean on the
 * details view, so the shared onClick handler reads the bean back from the clicked view instead of
 * tracking positions.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.activity.SmsCountEmployeesActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;

import java.util.List;

public class SmsChildAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<SmsDetailBean> beanList;
    private LayoutInflater inflater;

    public SmsChildAdapter(Context context, List<SmsDetailBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives; getView reads
        // beanList directly and relies on getCount reporting no rows in that case.
        return beanList == null ? 0 : beanList.size();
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
        ViewHolder holder = null;
        // Child views are looked up once, when a row is first inflated, and cached in a ViewHolder
        // tag; recycled rows take the cached holder, so the findViewById calls are skipped for
        // them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_sms_detail_child_item, null);
            holder = new ViewHolder();
            holder.sendTimeTv = convertView.findViewById(R.id.tv_send_time);
            holder.mDetailsTx = convertView.findViewById(R.id.details_tx);
            holder.sendCountTv = convertView.findViewById(R.id.tv_count_send);
            holder.dateTv = convertView.findViewById(R.id.tv_date);
            holder.accountTypeTv = convertView.findViewById(R.id.tv_account_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmsDetailBean detailBean = beanList.get(position);
        // The details area is shown only when isDetails equals 3; the else branch matters because
        // a recycled row may still be VISIBLE from the bean it showed before.
        if (detailBean.isDetails == 3) {
            holder.mDetailsTx.setVisibility(View.VISIBLE);
        } else {
            holder.mDetailsTx.setVisibility(View.GONE);
        }
        // The tag is reset on every bind, so a recycled row's click reads the bean it shows now,
        // not the one it was built for.
        holder.mDetailsTx.setTag(detailBean);
        holder.mDetailsTx.setOnClickListener(this);
        holder.sendTimeTv.setText(detailBean.content);
        // The count is shown with a fixed suffix appended.
        holder.sendCountTv.setText(detailBean.sendCount + "条");
        holder.dateTv.setText(detailBean.sendTime);
        holder.accountTypeTv.setText(detailBean.title);
        return convertView;
    }


    @Override
    public void onClick(View view) {
        // Only the details view registers this adapter as its click listener, and getView always
        // sets its tag first, so the cast below finds a SmsDetailBean.
        if (view.getId() == R.id.details_tx) {
            SmsDetailBean bean = (SmsDetailBean) view.getTag();
            Intent mIntent = new Intent(context, SmsCountEmployeesActivity.class);
            // Only the bean's id is passed to the activity, under the key "id".
            mIntent.putExtra("id", bean.id);
            context.startActivity(mIntent);
        }
    }

    private class ViewHolder {
        TextView sendTimeTv, sendCountTv, dateTv, accountTypeTv;
        LinearLayout mDetailsTx;
    }
}
