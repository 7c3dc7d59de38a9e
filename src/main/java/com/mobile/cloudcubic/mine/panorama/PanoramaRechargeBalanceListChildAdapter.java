/*
 * Displays a list of SmsDetailBean rows in a ListView-style adapter, each showing the bean's
 * title, a "+N次" count and its send time. A details area is shown only for beans whose isDetails
 * is 3. The adapter registers itself as that area's click listener and stores the row's bean in
 * the view tag, so onClick can recover the bean from the tapped view alone.
 */
package com.mobile.cloudcubic.mine.panorama;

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

public class PanoramaRechargeBalanceListChildAdapter extends BaseAdapter implements View.OnClickListener{
    private List<SmsDetailBean> beanList;
    private LayoutInflater inflater;
    private Context context;
    public PanoramaRechargeBalanceListChildAdapter(Context context, List<SmsDetailBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for any position until a list
        // is supplied.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Uses the view-holder pattern. A new row is inflated once and its child lookups are
        // cached in the tag. A recycled row reuses the holder that getTag returns.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mine_panorama_panoramarechargebalancelist_child_item, null);
            holder = new ViewHolder();
            holder.sendTimeTv = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.mDetailsTx = (LinearLayout) convertView.findViewById(R.id.details_tx);
            holder.sendCountTv = (TextView) convertView.findViewById(R.id.tv_count_send);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.accountTypeTv = (TextView) convertView.findViewById(R.id.tv_account_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmsDetailBean bean = beanList.get(position);

        // Both branches set visibility because a recycled row keeps the visibility left by
        // whichever bean it showed before.
        if(bean.isDetails == 3){
            holder.mDetailsTx.setVisibility(View.VISIBLE);
        }else {
            holder.mDetailsTx.setVisibility(View.GONE);
        }
        // The bean rides on the view's tag so the shared listener can tell which row was tapped
        // without knowing its position.
        holder.mDetailsTx.setTag(bean);
        holder.mDetailsTx.setOnClickListener(this);
        holder.sendTimeTv.setText(bean.title);
        // For example, a sendCount of 5 is shown as "+5次".
        holder.sendCountTv.setText("+"+bean.sendCount+"次");
        holder.dateTv.setText(bean.sendTime);

        return convertView;
    }
    private class ViewHolder {
        TextView sendTimeTv;
        LinearLayout mDetailsTx;
        TextView sendCountTv;
        TextView dateTv;
        TextView accountTypeTv;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Only the details area is handled, and it reads back
        // the bean stored in getView.
        switch (view.getId()) {
            case R.id.details_tx:
                Object tag = view.getTag();
                SmsDetailBean smeDetail = (SmsDetailBean) tag;
                break;
            default:
                break;
        }
    }
}
