/*
 * Shows a list of strings in a RecyclerView, where each row holds two TextViews that receive the
 * same string. Only one of them is visible: the first row uses beneficiaryTv and every later row
 * uses contractname_tx. The index passed at construction picks the text size for all rows.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class FinancePlatformItemAdapter extends RecyclerView.Adapter<FinancePlatformItemAdapter.ViewHolder> {
    private Context context;
    /**
     * Public so callers can reach the backing list; they must notify the adapter after changing
     * it.
     */
    public List<String> list;
    private LayoutInflater inflater;
    /**
     * Only checked against 0: 0 gives 14sp text, and any other value gives 13sp.
     */
    private int index;
    public FinancePlatformItemAdapter(Context context, List<String> list,int index) {
        this.context=context;
        this.list = list;
        this.index = index;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        return new ViewHolder(inflater.inflate(R.layout.home_customer_financeplatforminfoitem_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.contractname_tx.setText(list.get(position));
        holder.beneficiaryTv.setText(list.get(position));
        // Both views are set every bind, so a recycled row switches correctly between the
        // first-row style and the others.
        if (position == 0){
            holder.contractname_tx.setVisibility(View.GONE);
            holder.beneficiaryTv.setVisibility(View.VISIBLE);
        }else {
            holder.contractname_tx.setVisibility(View.VISIBLE);
            holder.beneficiaryTv.setVisibility(View.GONE);
        }
        if (index == 0){
            // setTextSize(float) uses sp units.
            holder.contractname_tx.setTextSize(14);
            holder.beneficiaryTv.setTextSize(14);
        }else {
            holder.contractname_tx.setTextSize(13);
            holder.beneficiaryTv.setTextSize(13);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView  contractname_tx,beneficiaryTv;
        public ViewHolder(View itemView) {
            super(itemView);
            contractname_tx =  (TextView) itemView.findViewById(R.id.contractname_tx);
            beneficiaryTv =  (TextView) itemView.findViewById(R.id.beneficiary_name_tx);
        }
    }
}
