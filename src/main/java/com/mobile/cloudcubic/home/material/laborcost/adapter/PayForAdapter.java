/*
 * Lists payment records from PayInfo entries, one row each with payer name, mobile number, date,
 * order and actual amount, and a divider between rows. Items are inflated against the parent
 * without being attached, and the divider is hidden only for the final row.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.PayInfo;

import java.util.ArrayList;

public class PayForAdapter extends RecyclerView.Adapter<PayForAdapter.Holder> {
    private ArrayList<PayInfo> list;
    private Context context;

    public PayForAdapter(Context context, ArrayList<PayInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the item's XML layout params, and
        // RecyclerView attaches the view itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_pay_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        PayInfo info =   list.get(position);

        // Only the last position hides the divider. With a single record, position 0 is also the
        // last, so no divider is shown at all.
        holder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);

        holder.payPeopleTv.setText(info.payName);
        holder.moblieTv.setText(info.payUserMobile);
        holder.payDateTv.setText(info.payDate);
        holder.payOrderTv.setText(info.payOrder);
        holder.payRealTv.setText(info.realPrice);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        View lineView;
        TextView payPeopleTv;
        TextView payDateTv;
        TextView payOrderTv;
        TextView payRealTv;
        TextView moblieTv;

        public Holder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line_view);
            payPeopleTv = itemView.findViewById(R.id.tv_pay_people);
            payDateTv = itemView.findViewById(R.id.tv_pay_date);
            payOrderTv = itemView.findViewById(R.id.tv_pay_order);
            payRealTv = itemView.findViewById(R.id.tv_pay_real);
            moblieTv = itemView.findViewById(R.id.tv_mobile);

        }
    }
}
