/*
 * Shows a list of HomeItem entries as icon-and-name rows and turns a tap into a screen launch
 * chosen by the row's position. onBindViewHolder stores each row's position as the view's tag and
 * makes the adapter itself the click listener, so onClick reads that tag back to decide what to
 * open. Row 0 opens the recharge screen, row 1 opens the add-device screen with the value last
 * passed to setResiduecount, and taps on any other row do nothing.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.DeviceRechargeNewActivity;
import com.mobile.cloudcubic.home.sms.bean.HomeItem;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class VideoMonitoringAccountItemAdapter extends RecyclerView.Adapter<VideoMonitoringAccountItemAdapter.ViewHolder> implements View.OnClickListener{
    private List<HomeItem> mList;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Sent as the "count" extra to the add-device screen; it stays null until setResiduecount is
     * called.
     */
    private String residuecount;//当前余量

    public VideoMonitoringAccountItemAdapter(Activity context, List<HomeItem> data) {
        mList = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The value is read when row 1 is tapped, not when rows are bound, so it can be updated at any
     * time before the tap.
     */
    public void setResiduecount(String residuecount) {
        this.residuecount = residuecount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_sms_home_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reset on every bind because recycled row views move to new positions, and onClick relies
        // on this tag being the current position.
        holder.item.setTag(position);
        holder.item.setOnClickListener(this);
        // Gives the icon container equal width and height, both computed by Utils.getUISize with
        // the same factor.
        DynamicView.dynamicSizeLinear(Utils.getUISize(context, 0.40), Utils.getUISize(context, 0.40), holder.mIconSmsLiner);

        holder.imageView.setImageResource(mList.get(position).icon);
        holder.name.setText(mList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Unboxes the Integer position stored as the tag in onBindViewHolder.
        int index = (int) v.getTag();
        switch (index) {
            case 0://充值
                intent = new Intent(context, DeviceRechargeNewActivity.class);
                context.startActivity(intent);
                break;
            case 1://添加
                intent = new Intent(context, AddDeviceNewActivity.class);
                intent.putExtra("count", residuecount);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Looks up the icon, label and icon container once per inflated row so binding does not search
     * the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView name;
        public View item;
        public LinearLayout mIconSmsLiner;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            imageView = itemView.findViewById(R.id.icon_sms_img);
            name = itemView.findViewById(R.id.sms_name_tx);
            mIconSmsLiner = itemView.findViewById(R.id.icon_sms_liner);
        }
    }
}
