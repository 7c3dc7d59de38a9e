/*
 * Lists measurement opinions, one row per MeasureOpinion, each with a circular avatar, a name, a
 * time and the opinion text. Rows reuse recycled views through a holder kept in the view tag. The
 * avatar is loaded through the shared ImagerLoaderUtil instance, with userhead_portrait passed as
 * the fallback image.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

public class MeasureOpinionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MeasureOpinion> lists;
    private Context context;

    public MeasureOpinionAdapter(Context context, List<MeasureOpinion> lists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    /**
     * Holds the four views that are looked up once for each inflated row.
     */
    class ViewHolder {
        public CircleImageView mImg;
        public TextView mName;
        public TextView mTime;
        public TextView mOpinion;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_fragment_measure_freagment_opinion_item, null);
            holder = new ViewHolder();
            holder.mImg = (CircleImageView)convertView.findViewById(R.id.project_name_img);
            holder.mName = (TextView)convertView.findViewById(R.id.project_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mOpinion = (TextView) convertView.findViewById(R.id.opinion_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The loader gets the row's headImg on every bind, so a recycled view is pointed at the
        // current row's image instead of the one it showed before.
        ImagerLoaderUtil.getInstance(context).displayMyImage(lists.get(position).headImg, holder.mImg, R.drawable.userhead_portrait);
        holder.mName.setText(lists.get(position).name);
        holder.mTime.setText(lists.get(position).time);
        holder.mOpinion.setText(lists.get(position).opinion);
        return convertView;
    }
}
