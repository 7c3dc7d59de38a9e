/*
 * Backs a list of watermark entries with one row each, showing the entry's title and content
 * joined by a full-width colon. Rows are reused through a ViewHolder stored as the view's tag,
 * which is created only when no old view is handed in.
 */
package com.mobile.cloudcubic.continuitycamera;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkEntity;

import java.util.List;

/**
 * 连拍的时候，选择的标签ADAPTER
 */

public class ContinuityCameraWaterMarkAdapter extends BaseAdapter {

    private List<WaterMarkEntity> general;
    private Activity mContext;

    public ContinuityCameraWaterMarkAdapter(Activity mContext,List<WaterMarkEntity> l) {
        this.mContext=mContext;
        general = l;
    }

    @Override
    public int getCount() {
        // Counts the list handed to the constructor; it is the caller's own list, so changes to it
        // appear on the next refresh.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.continuitycamera_continutitycamera_new_watermark_item, null);
            ViewHolder holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // An empty or null name or content is replaced by its placeholder text, so an entry with
        // no name and content "B" reads "标题未填写：B".
        holder.name.setText((TextUtils.isEmpty(general.get(position).name) ? "标题未填写" : general.get(position).name) + "：" +
                (TextUtils.isEmpty(general.get(position).content) ? "内容未填写" : general.get(position).content));
        // The logo image is hidden on every row, whatever the entry holds.
        holder.logo.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public ImageView logo;
    }
}
