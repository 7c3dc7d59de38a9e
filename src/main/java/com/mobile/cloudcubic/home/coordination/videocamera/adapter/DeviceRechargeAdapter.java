/*
 * Shows recharge options as selectable cards in a RecyclerView and tracks one selected row. Each
 * bind tags the card and price views with their position and sends their clicks to the adapter's
 * own onClick. That handler tells the optional listener, then requests partial rebinds with
 * payload 1 for the new row and 2 for the old one. The payload overload of onBindViewHolder turns
 * those flags into highlight or plain styling without redoing the full bind.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.ReChargeType;

import java.util.List;

public class DeviceRechargeAdapter extends RecyclerView.Adapter<DeviceRechargeAdapter.RechargeHolder>
        implements View.OnClickListener{
    private List<ReChargeType> list;
    private Context context;
    private LayoutInflater inflater;
    SelectChangListener listener;

    /**
     * Index of the row treated as selected. It starts at 0, matching the highlight the full bind
     * gives row 0, and is overwritten on every click.
     */
    private int lastposition = 0;



    public DeviceRechargeAdapter(Context context, List<ReChargeType> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RechargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RechargeHolder holder = new RechargeHolder(inflater.inflate(R.layout.home_coordination_videocamera_news_camera_recharge_type_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position) {
        // Type 1 rows show the preferential badge with a smaller price size of 18. Other rows hide
        // the badge with GONE and use 24.
        if (list.get(position).type == 1) {
            holder.mPreferentialView.setVisibility(View.VISIBLE);
            holder.priceTv.setTextSize(18);
            holder.mPreferentialView.setBackgroundResource(R.mipmap.icon_preferential_view);
        }else{
            holder.mPreferentialView.setVisibility(View.GONE);
            holder.priceTv.setTextSize(24);
        }
        holder.priceTv.setText(list.get(position).name);
        // The price is wrapped in a fixed label and currency unit, so a price of 30 shows as the
        // label, then 30, then the unit.
        holder.resultTv.setText("售价:" + list.get(position).price+"元");
        holder.parentLine.setOnClickListener(this);
        holder.priceTv.setOnClickListener(this);
        // The tags hold the bound position so onClick can read it back. A recycled view gets a
        // fresh tag on each bind.
        holder.parentLine.setTag(position);
        holder.priceTv.setTag(position);
        // A full bind applies the highlight only to row 0 and sets no plain colors here.
        if(position == 0){
            select(holder);
        }

    }

    private void select(RechargeHolder holder) {
        holder.priceTv.setTextColor(context.getResources().getColor(R.color.white));
        holder.resultTv.setTextColor(context.getResources().getColor(R.color.white));
        holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_bg));
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read: 1
        // highlights the row, and 2 restores the plain text colors and border background.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            int flag = (int)payloads.get(0);
            if(flag==1){
                select(holder);
            } else if(flag==2){
                holder.priceTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                holder.resultTv.setTextColor(context.getResources().getColor(R.color.Black_Important_text_title));
                holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_border));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    class RechargeHolder extends RecyclerView.ViewHolder {
        TextView priceTv;
        TextView resultTv;
        LinearLayout parentLine;
        View mPreferentialView;


        public RechargeHolder(View itemView) {
            super(itemView);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            resultTv = (TextView) itemView.findViewById(R.id.tv_result);
            parentLine = (LinearLayout) itemView.findViewById(R.id.line_partent);
            mPreferentialView = itemView.findViewById(R.id.preferential_view);
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with lastposition 0, a tap on row 3 calls the listener with 3, rebinds row 3
        // with flag 1 and row 0 with flag 2, then stores 3. Tapping the row that is already
        // selected sends nothing.
        int position = (int) v.getTag();
        if (position != lastposition) {
            if(listener!=null) {
                listener.select(position);
            }
            notifyItemChanged(position,1);
            notifyItemChanged(lastposition,2);

        }
        lastposition=position;
    }

    /**
     * Receives the newly chosen position. It fires only when the tapped row differs from the last
     * one.
     */
    public interface SelectChangListener {
        void select(int position);
    }


    public void setListener(SelectChangListener listener) {
        this.listener = listener;
    }
}
