/*
 * Shows recharge packages as selectable cards in a RecyclerView, each with an optional discount
 * badge, a formatted price and a count line. Clicks on the card, the price or the count all go to
 * onClick. It reads the row index from the view's tag, notifies the optional listener, and asks
 * for partial rebinds: payload 1 for the new row and 2 for the previous one. The click handler and
 * the full bind share lastposition, so a full rebind redraws the highlight on whichever row was
 * last chosen.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.ReChargeTypeNew;

import java.util.List;

public class DeviceRechargeNewAdapter extends RecyclerView.Adapter<DeviceRechargeNewAdapter.RechargeHolder>
        implements View.OnClickListener{
    private List<ReChargeTypeNew> list;
    private Context context;
    private LayoutInflater inflater;
    SelectChangListener listener;

    /**
     * Selected row index. It starts at 0, so the first package is highlighted before any click.
     */
    private int lastposition = 0;



    public DeviceRechargeNewAdapter(Context context, List<ReChargeTypeNew> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RechargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RechargeHolder holder = new RechargeHolder(inflater.inflate(R.layout.home_coordination_videocamera_news_camera_rechargenew_type_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position) {
        // A positive youhuiCount shows the badge with the youhui text. Otherwise the badge is set
        // to INVISIBLE, which still keeps its space in the layout.
        if (list.get(position).youhuiCount > 0) {
            holder.mPreferentialView.setVisibility(View.VISIBLE);
            holder.mPreferentialView.setBackgroundResource(R.mipmap.icon_device_youhui_bg);
            holder.mPreferentialView.setText(list.get(position).youhui);
        }else{
            holder.mPreferentialView.setVisibility(View.INVISIBLE);
        }
        // Every full-width or half-width yen sign in price is removed and a single "¥ " prefix is
        // added, so "￥68" and "68" both become "¥ 68". The span below then sizes only that first
        // character.
        SpannableStringBuilder fontPrice1 = new SpannableStringBuilder("¥ " + list.get(position).price.replace("￥", "").replace("¥", ""));
        holder.priceTv.setMovementMethod(LinkMovementMethod.getInstance());
        fontPrice1.setSpan(new AbsoluteSizeSpan(13,true), 0, 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否则为像素。
        holder.priceTv.setText(fontPrice1);
        SpannableStringBuilder fontPrice2 = new SpannableStringBuilder(list.get(position).smsCount);
        holder.resultTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.resultTv.setText(fontPrice2);
        holder.parentLine.setOnClickListener(this);
        holder.priceTv.setOnClickListener(this);
        holder.parentLine.setTag(position);
        holder.priceTv.setTag(position);
        holder.resultTv.setOnClickListener(this);
        holder.resultTv.setTag(position);
        // Unlike the payload path, the full bind sets both the highlighted and the plain
        // background, chosen by comparing with lastposition.
        if(position == lastposition){
            select(holder);
        } else {
            holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_border));
        }

    }

    /**
     * The highlight changes only the background and leaves the text colors as they are.
     */
    private void select(RechargeHolder holder) {
        holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_device_yellow_bg));
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read. Flag 2 resets both text colors and the border
        // background, and any other value changes nothing.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            int flag = (int)payloads.get(0);
            if(flag==1){
                select(holder);
            } else if(flag==2){
                holder.priceTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                holder.resultTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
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
        TextView mPreferentialView;


        public RechargeHolder(View itemView) {
            super(itemView);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            resultTv = (TextView) itemView.findViewById(R.id.tv_result);
            parentLine = (LinearLayout) itemView.findViewById(R.id.line_partent);
            mPreferentialView = (TextView) itemView.findViewById(R.id.preferential_view);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the last bind. Tapping the selected row again sends no
        // callback or rebind, and lastposition keeps its value.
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
     * Called with the newly selected position before the two rebinds are queued.
     */
    public interface SelectChangListener {
        void select(int position);
    }


    public void setListener(SelectChangListener listener) {
        this.listener = listener;
    }
}
