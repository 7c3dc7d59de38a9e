/*
 * Shows recharge packages as selectable tiles with a price and an SMS count, highlighting the
 * chosen tile. lastposition tracks the highlighted row, starting at 0 to match the highlight a
 * full bind gives row 0. A tap compares the tapped position with lastposition, tells the optional
 * SelectChangListener, and issues two partial updates whose payload 1 or 2 makes the payload-aware
 * onBindViewHolder restyle only the new and old tiles.
 */
package com.mobile.cloudcubic.home.sms.adapter;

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
import com.mobile.cloudcubic.home.sms.bean.ReChargeType;

import java.util.List;

public class SmsRechargeAdapter extends RecyclerView.Adapter<SmsRechargeAdapter.RechargeHolder> implements View.OnClickListener {
    private List<ReChargeType> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Index of the highlighted row; it starts at 0 because a full bind highlights row 0.
     */
    private int lastposition = 0;
    SelectChangListener listener;

    public SmsRechargeAdapter(Context context, List<ReChargeType> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RechargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RechargeHolder(inflater.inflate(R.layout.home_sms_recharge_type, null));
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position) {
        //设置字体大小
        SpannableStringBuilder style = new SpannableStringBuilder("¥" + list.get(position).price.replace("￥", "").replace("¥", ""));
        holder.priceTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the first character, the ¥ sign, is set to 16 dip; the amount keeps the TextView's
        // own size.
        style.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceTv.setText(style);
        holder.resultTv.setText(list.get(position).smsCount);
        //设置监听
        holder.parentLine.setOnClickListener(this);
        holder.priceTv.setOnClickListener(this);
        //设置tag
        holder.parentLine.setTag(position);
        holder.priceTv.setTag(position);
        //设置默认选择第一条
        if (position == 0) {
            select(holder);
        }
    }

    private void select(RechargeHolder holder) {
        holder.priceTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        holder.resultTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_bg));
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int pos, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise only the first payload is read, and
        // values other than 1 and 2 leave the tile as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, pos);
        } else {
            int tag = (int) payloads.get(0);
            switch (tag) {
                case 1:
                    select(holder);
                    break;
                case 2:
                    holder.priceTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                    holder.resultTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                    // Payload 2 keeps the text colour but swaps the munifame_yellow_bg background
                    // for munifame_yellow_border, unmarking the previous tile.
                    holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_border));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    //item点击设置监听
    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        //如果不相等才设置选中
        if (position != lastposition) {
            if (listener != null) {
                listener.select(position);
            }
            notifyItemChanged(position, 1);
            notifyItemChanged(lastposition, 2);
        }
        lastposition = position;


    }

    class RechargeHolder extends RecyclerView.ViewHolder {

        TextView priceTv;
        TextView resultTv;
        LinearLayout parentLine;

        public RechargeHolder(View view) {
            super(view);
            priceTv = view.findViewById(R.id.tv_price);
            resultTv = view.findViewById(R.id.tv_result);
            parentLine = view.findViewById(R.id.line_partent);
        }
    }

    //设置监听回去选中项
    public interface SelectChangListener {
        /**
         * Called with the newly selected position only when it differs from the current one.
         */
        void select(int pos);
    }

    public void setListener(SelectChangListener listener) {
        this.listener = listener;
    }

}
