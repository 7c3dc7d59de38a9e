/*
 * Binds a list of ServiceInfo records to the rows of a ListView, reusing each inflated row through
 * a holder stored in its tag so its child views are looked up only once. Each row shows the
 * record's title, content and time, next to a fixed drawable and a fixed type label.
 */
package com.mobile.cloudcubic.home.aftersale.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceInfo;

import java.util.List;

public class OwnerInfoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ServiceInfo> list;

    public OwnerInfoAdapter(Context context, List<ServiceInfo> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing, and getView reads the list by
        // index, trusting this count to keep the index in range.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Callers get no item object or id from this adapter, so click handlers must work from the
        // row position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means the ListView has no row to recycle, so one is inflated and its holder
        // built; otherwise the holder saved by setTag is reused.
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row is not attached here; the ListView attaches
            // it once getView returns.
            view = inflater.inflate(R.layout.home_after_sale_owner_fragment_item, null);
            holder.contentIv = (ImageView) view.findViewById(R.id.iv_content);
            holder.titleTv = (TextView) view.findViewById(R.id.tv_title);
            holder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            holder.statusTv = (TextView) view.findViewById(R.id.tv_status);
            holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            holder.typeTv = (TextView) view.findViewById(R.id.tv_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ServiceInfo sl = list.get(i);
        holder.contentIv.setImageDrawable(context.getResources().getDrawable(R.drawable.banner01));
        holder.titleTv.setText(sl.title);
        holder.contentTv.setText(sl.content);
        // The time is followed by a separator so that it reads as one line with the type label set
        // next, for example "2018-12-12 10:10 | " followed by the label.
        holder.timeTv.setText(sl.time+" | ");
        holder.typeTv.setText("维修");
        return view;
    }

    private class ViewHolder {
        ImageView contentIv;
        TextView titleTv, contentTv, statusTv, timeTv, typeTv;
    }
}
