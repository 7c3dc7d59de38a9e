/*
 * Binds recharge packages into a RecyclerView: price with a smaller currency sign, count,
 * struck-through hint text and an optional discount tag. Single selection is tracked in
 * lastposition, which starts at 0 so the first package begins highlighted. A click on a row or its
 * price notifies the listener and sends payloads 1 and 2. That way the payload overload repaints
 * only the newly selected row and the old one. A full bind derives each row's highlight from
 * lastposition again.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.util.List;

/**
 * @description：充值
 */
public class PanoramaRechargeAdapter extends RecyclerView.Adapter<PanoramaRechargeAdapter.RechargeHolder> implements View.OnClickListener {

    private Context context;
    private List<PanoramaReChargeEntity> list;
    private LayoutInflater inflater;

    public PanoramaRechargeAdapter(Context context, List<PanoramaReChargeEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RechargeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // With a null parent the item root's layout_* attributes are not applied when inflating.
        return new RechargeHolder(inflater.inflate(R.layout.mine_panorama_panoramarecharge_type, null));
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position) {
        // Both currency signs are stripped and ¥ is prefixed again, so "￥99" and "99" both show as
        // "¥99".
        String mPrice = "¥" + list.get(position).price.replace("￥", "").replace("¥", "");
        SpannableStringBuilder builder = new SpannableStringBuilder(mPrice);
        holder.priceTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The span covers only index 0, the ¥ sign, and sizes it to 16 dip because the second
        // argument is true.
        builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 把需要调整的字符串赋予新的大小
        holder.tv_count.setText(list.get(position).smsCount);
        holder.priceTv.setText(builder);
        holder.tv_original_price.setText(list.get(position).hintStr);
        holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_original_price.getPaint().setAntiAlias(true);//抗锯齿
        holder.parentLine.setOnClickListener(this);
        holder.priceTv.setOnClickListener(this);
        // The position tag is what onClick reads to know which package was tapped.
        holder.parentLine.setTag(position);
        holder.priceTv.setTag(position);
        // A null or empty discount text hides the tag, so recycled holders never show another
        // row's discount.
        if (TextUtils.isEmpty(list.get(position).isDiscount)) {
            holder.discount_tx.setVisibility(View.GONE);
        } else {
            holder.discount_tx.setVisibility(View.VISIBLE);
            holder.discount_tx.setText(list.get(position).isDiscount);
        }

        // A full rebind highlights lastposition and clears the highlight of any other row.
        if (position == lastposition) {
            select(holder);
        } else {
            holder.priceTv.setTextColor(context.getResources().getColor(R.color.wuse50));
            holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_border));
        }
    }

    private void select(RechargeHolder holder) {
        holder.priceTv.setTextColor(Color.parseColor("#FFEA594C"));
        holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_bg_border));
    }

    //按payload局部刷新选中状态
    @Override
    public void onBindViewHolder(RechargeHolder holder, int position, List<Object> payloads) {
        // Without payloads a full bind runs; otherwise only the first payload counts: 1
        // highlights, 2 resets, any other value leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int tag = (int) payloads.get(0);
            switch (tag) {
                case 1://获取焦点
                    select(holder);
                    break;
                case 2://失去焦点
                    holder.priceTv.setTextColor(context.getResources().getColor(R.color.wuse50));
                    holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_border));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class RechargeHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLine;
        TextView priceTv, tv_original_price, discount_tx, tv_count;

        public RechargeHolder(View itemView) {
            super(itemView);
            discount_tx = itemView.findViewById(R.id.discount_tx);
            priceTv = itemView.findViewById(R.id.tv_price);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_original_price = itemView.findViewById(R.id.tv_original_price);
            parentLine = itemView.findViewById(R.id.line_partent);
        }
    }

    /**
     * Index of the highlighted row; onClick updates it and a full bind reads it.
     */
    private int lastposition = 0;

    //切换选中项
    @Override
    public void onClick(View v) {
        // Example: with lastposition 0, tapping row 2 calls listener.select(2), repaints row 2
        // highlighted and row 0 plain, then stores 2; tapping the selected row again triggers
        // nothing.
        int xclascal = (int) v.getTag();
        if (xclascal != lastposition) {
            if (listener != null)
                listener.select(xclascal);
            notifyItemChanged(xclascal, 1);
            notifyItemChanged(lastposition, 2);
        }
        lastposition = xclascal;
    }

    SelectChangListener listener;

    public void setListener(SelectChangListener listener) {
        this.listener = listener;
    }

    /**
     * Optional callback that receives the newly selected package position on each change of
     * selection.
     */
    public interface SelectChangListener {
        void select(int position);
    }
}
