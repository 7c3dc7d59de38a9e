/*
 * Shows DataIndex entries as rows, each with a name, a count string, a proportion string and an up
 * or down icon. The text comes straight from the entity's preformatted strings, so no number
 * formatting happens here. Every bind sets both the icon and the divider visibility, so a recycled
 * row never keeps the previous item's state.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;

import java.util.List;

public class DataIndexAdapter extends RecyclerView.Adapter<DataIndexAdapter.ViewHolder> implements View.OnClickListener {

    private List<DataIndex> mList;
    private LayoutInflater inflater;
    private Activity context;

    public DataIndexAdapter(Activity context, List<DataIndex> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DataIndexAdapter.ViewHolder holder = new DataIndexAdapter.ViewHolder(inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_item_fragment, null));
        return holder;
    }

    /**
     * The position doubles as the item id.
     */
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.nameTx.setText(mList.get(position).name);

        holder.countTx.setText(mList.get(position).countStr);
        holder.proportionTx.setText(mList.get(position).proportionStr);

        // An isProportion value of 1 shows the down icon, and every other value, including 0,
        // shows the up icon.
        if(mList.get(position).isProportion==1){
            holder.proportionView.setBackgroundResource(R.mipmap.icon_data_down);
        }else {
            holder.proportionView.setBackgroundResource(R.mipmap.icon_data_up);
        }
        // (position+1)%2==1 holds for even positions, so positions 0, 2 and 4 show the divider,
        // and 1, 3 and 5 hide it.
        if((position+1)%2==1){
            holder.lineView.setVisibility(View.VISIBLE);
        }else {
            holder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so mList must be non-null.
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTx;
        public TextView countTx;
        public TextView proportionTx;
        public View proportionView;
        public View lineView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTx = (TextView) itemView.findViewById(R.id.name_tx);
            countTx = (TextView) itemView.findViewById(R.id.count_tx);
            proportionTx = (TextView) itemView.findViewById(R.id.proportion_tx);
            proportionView = itemView.findViewById(R.id.proportion_view);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
    }
}
