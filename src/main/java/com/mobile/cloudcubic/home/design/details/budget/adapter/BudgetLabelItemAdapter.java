/*
 * Shows a field's options as a single-select list: each row shows a selected or unchecked icon
 * according to checkStatus, next to the remark text. Clicking a row clears checkStatus on every
 * item, sets it on the clicked one, passes the position to the optional listener and redraws every
 * row. The list is held by reference, so the check states are written straight into the caller's
 * beans.
 */
package com.mobile.cloudcubic.home.design.details.budget.adapter;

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

/**********************************************
 *
 * 类描述: 勾选单选框
 **********************************************/
public class BudgetLabelItemAdapter extends RecyclerView.Adapter<BudgetLabelItemAdapter.ViewHolder>
    implements View.OnClickListener {
    private List<CalendrCustomChildBean> mList;
    private Context context;
    private LayoutInflater inflater;
    private LabelItemClickListener mListener;

    public BudgetLabelItemAdapter(Context context, List<CalendrCustomChildBean> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_project_dynamic_budget_budgeting_label_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CalendrCustomChildBean bean = mList.get(position);
        if (bean.checkStatus == 1) holder.labelView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
        else holder.labelView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
        holder.labelTx.setText(bean.remark);
        // The position stored here is the index onClick reads back.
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
            labelLinear = (LinearLayout) itemView.findViewById(R.id.label_linear);
            labelView = itemView.findViewById(R.id.label_view);
            labelTx = (TextView) itemView.findViewById(R.id.label_tx);
        }
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        // Clearing every item first ensures at most one option is checked after the click.
        for (int j = 0; j < mList.size(); j++) {
            mList.get(j).checkStatus = 0;
        }
        mList.get(pos).checkStatus = 1;
        // The listener sees the new checkStatus already set, before the rows are redrawn.
        if (mListener != null) mListener.onItemClick(pos);
        // Redraws every row, because the click can uncheck any other row.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(LabelItemClickListener listener) {
        this.mListener = listener;
    }

    public interface LabelItemClickListener {
        void onItemClick(int pos);
    }
}
