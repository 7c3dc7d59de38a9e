/*
 * Shows the SMS home menu as RecyclerView rows of icon and label, and turns a tap on a row into
 * the launch of another screen. Each row's position is stored as the tag of its root view, and the
 * adapter itself is the click listener, so onClick reads that tag back to choose the screen. The
 * remaining-count string given through setResiduecount is forwarded only to the screen opened from
 * position 1.
 */
package com.mobile.cloudcubic.home.sms.adapter;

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
import com.mobile.cloudcubic.home.sms.activity.SmsCallChoiseCompanyActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsRechargeActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsRecordActitvity;
import com.mobile.cloudcubic.home.sms.activity.SmsTemplateActivity;
import com.mobile.cloudcubic.home.sms.bean.HomeItem;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class SmsHomeItemAdapter extends RecyclerView.Adapter<SmsHomeItemAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Backing items, held by reference, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<HomeItem> mList;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Stays null until setResiduecount is called, so a tap on position 1 before that sends a null
     * residueDay extra.
     */
    private String residuecount;

    public SmsHomeItemAdapter(Activity context, List<HomeItem> list) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setResiduecount(String residuecount) {
        this.residuecount = residuecount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_sms_home_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is rewritten on every bind because a recycled holder may now show a different
        // position.
        holder.item.setTag(position);
        holder.item.setOnClickListener(this);
        // Forces the icon container to equal width and height, both taken from Utils.getUISize
        // with the factor 0.4, on every bind.
        DynamicView.dynamicSizeLinear(Utils.getUISize(context, 0.4), Utils.getUISize(context, 0.4), holder.mIconSmsLiner);
        holder.imageView.setImageResource(mList.get(position).icon);
        holder.name.setText(mList.get(position).name);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int position = (int) view.getTag();
        // Actions are fixed to positions 0 to 3, so the order of mList must match them; a tap on
        // any other position does nothing.
        switch (position) {
            case 0://短信充值
                intent = new Intent(context, SmsRechargeActivity.class);
                context.startActivity(intent);
                break;
            case 1:
                intent = new Intent(context, SmsCallChoiseCompanyActivity.class);
                intent.putExtra("residueDay", residuecount);
                context.startActivity(intent);
                break;
            case 2://短信记录
                intent = new Intent(context, SmsRecordActitvity.class);
                context.startActivity(intent);
                break;
            case 3://短信模板
                intent = new Intent(context, SmsTemplateActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public ImageView imageView;
        public TextView name;
        public LinearLayout mIconSmsLiner;

        public ViewHolder(View v) {
            super(v);
            item = v;
            imageView = v.findViewById(R.id.icon_sms_img);
            name = v.findViewById(R.id.sms_name_tx);
            mIconSmsLiner =  v.findViewById(R.id.icon_sms_liner);
        }
    }
}
