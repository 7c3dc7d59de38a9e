/*
 * Shows a RecyclerView of labels as single-choice options, where each item's checkStatus picks a
 * selected or an unchecked background image. A click on an item's container clears checkStatus on
 * every entry, sets it on the clicked one, reports the position to the LabelItemClickListener if
 * one is set, and then redraws the whole list. The selection is kept in the passed-in beans, so
 * the caller reads it from the same list.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;

import java.util.List;

/**
 * 合同标签适配器
 */
public class ContractLabelItemAdapter extends RecyclerView.Adapter<ContractLabelItemAdapter.ViewHolder> implements View.OnClickListener {
    private List<CalendrCustomChildBean> mList;
    private Context context;
    private LayoutInflater inflater;

    public ContractLabelItemAdapter(Context context, List<CalendrCustomChildBean> dataList) {
        this.mList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_design_details_contract_addcustom_definedadd_contract_label_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CalendrCustomChildBean itemBean = mList.get(position);
        // Only checkStatus equal to 1 counts as selected; any other value shows the unchecked
        // icon.
        if (itemBean.checkStatus==1) {
            //选中的背景
            holder.labelView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
        } else {
            holder.labelView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
        }
        holder.labelTx.setText(itemBean.remark);
        // onClick reads this tag back to learn which entry was tapped.
        holder.labelLinear.setTag(position);
        holder.labelLinear.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout labelLinear;
        public View labelView;
        public TextView labelTx;

        public ViewHolder(View itemView) {
            super(itemView);
            labelLinear = itemView.findViewById(R.id.label_linear);
            labelView = itemView.findViewById(R.id.label_view);
            labelTx = itemView.findViewById(R.id.label_tx);
        }
    }

    /**
     * Item ids are simply the positions.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Clearing every entry before marking the tapped one leaves at most one entry at 1 after a
        // click, and tapping the selected item keeps it selected. notifyDataSetChanged runs after
        // the listener, so the redraw also shows any list changes the listener made.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).checkStatus = 0;
        }
        mList.get(position).checkStatus = 1;
        if (mListener != null) {
            mListener.onItemClick(position);
        }
        notifyDataSetChanged();
    }

    private LabelItemClickListener mListener;

    public void setOnItemClickListener(LabelItemClickListener listener) {
        mListener = listener;
    }

    public interface LabelItemClickListener {
        void onItemClick(int position);
    }
}
