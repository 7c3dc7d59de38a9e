/*
 * Shows the worker entries of one group as rows and forwards taps on each row's worker, node, add
 * and delete areas to a single ClickListener, passing the row index. The index is stored as the
 * view tag in onBindViewHolder and read back in onClick, which this class implements for all four
 * areas. The list given to the constructor is kept by reference, so a caller that changes it sees
 * the change after the rows are rebound.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorkerItem;
import com.mobile.cloudcubic.utils.DynamicView;

import java.util.List;

/**
 * 描述: 现场修改工人
 **/
public class CorrectWorkerItemAdapter extends RecyclerView.Adapter<CorrectWorkerItemAdapter.WorkerItemViewHolder> implements View.OnClickListener {

    private Activity mContext;
    private List<CorrectWorkerItem> CorrectWorkerItemList;
    /**
     * Set through setClickPic; while it is null, taps do nothing.
     */
    private ClickListener mClick;

    public CorrectWorkerItemAdapter(Activity context, List<CorrectWorkerItem> list) {
        this.CorrectWorkerItemList = list;
        this.mContext = context;
    }

    @Override
    public WorkerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WorkerItemViewHolder holder = new WorkerItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_node_worker_correctworker_item_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkerItemViewHolder holder, int position) {
        // The first row gets the half-border background and, below, a hidden delete area, so the
        // first entry cannot be deleted from this list.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.itemView);
        // The title appends the 1-based row number to the entry name, for example name "Worker" at
        // index 2 shows "Worker3".
        holder.standardTitleTv.setText(CorrectWorkerItemList.get(position).name + (position + 1));
        holder.workerTv.setText(CorrectWorkerItemList.get(position).workerName);
        holder.nodeTx.setText(CorrectWorkerItemList.get(position).nodeName);
        holder.typeOfWorkTx.setText(CorrectWorkerItemList.get(position).ysStockerName);
        holder.amountTx.setText(CorrectWorkerItemList.get(position).budgetAmount);
        // Any isApplyFee value other than 0 is shown as yes.
        if (CorrectWorkerItemList.get(position).isApplyFee == 0) {
            holder.applicationTx.setText(CorrectWorkerItemList.get(position).applicationStr + "否");
        }else {
            holder.applicationTx.setText(CorrectWorkerItemList.get(position).applicationStr + "是");
        }
        if(position==0){
            holder.deleteLinear.setVisibility(View.GONE);
        }else {
            holder.deleteLinear.setVisibility(View.VISIBLE);
        }
        // Both areas are reset before the checks because a recycled holder keeps whatever its last
        // bind set.
        holder.mAddNodeLinear.setVisibility(View.GONE);
        holder.nodeLinear.setVisibility(View.VISIBLE);
        // The add area shows only when there is more than one entry and this entry has isAdd equal
        // to 1; with a single entry it stays hidden even if isAdd is 1.
        if (CorrectWorkerItemList.size() != 1) {
            if (CorrectWorkerItemList.get(position).isAdd == 1) {
                holder.mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                holder.mAddNodeLinear.setVisibility(View.GONE);
            }
        }
        // The tags hold the bound position for onClick; they are rewritten on every bind so a
        // recycled view reports its current row.
        holder.deleteLinear.setTag(position);
        holder.deleteLinear.setOnClickListener(this);
        holder.workerLinear.setTag(position);
        holder.workerLinear.setOnClickListener(this);
        holder.nodeLinear.setTag(position);
        holder.nodeLinear.setOnClickListener(this);
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        return CorrectWorkerItemList.size();
    }
    public List<CorrectWorkerItem> getList(){
        return CorrectWorkerItemList;
    }
    /**
     * Returns this so the call can be chained right after construction.
     */
    public CorrectWorkerItemAdapter setClickPic(ClickListener click) {
        this.mClick = click;
        return this;
    }
    public interface ClickListener {

        void onClickWorker(int position);

        void onClickNode(int position);

        void add(int position);

        void delete(int position);
    }

    @Override
    public void onClick(View v) {
        // Dispatch keys on the clicked view's id; the tag is cast to int because only the Integer
        // positions set in onBindViewHolder are stored on these views.
        switch (v.getId()) {
            case R.id.worker_name_linear:
                if (mClick != null) {
                    mClick.onClickWorker((int) v.getTag());
                }
                break;
            case R.id.node_name_linear:
                if (mClick != null) {
                    mClick.onClickNode((int) v.getTag());
                }
                break;
            case R.id.add_node_linear:
                if (mClick != null) {
                    mClick.add((int) v.getTag());
                }
                break;
            case R.id.delete_linear:
                if(mClick!=null){
                    mClick.delete((int)v.getTag());
                }
                break;

        }
    }

    /**
     * The field itemView here is a separate LinearLayout found by id and hides the ViewHolder's
     * own itemView, so the background and margin changes in onBindViewHolder go to that child
     * view.
     */
    public class WorkerItemViewHolder extends RecyclerView.ViewHolder {
        TextView standardTitleTv;
        TextView workerTv;
        TextView nodeTx;
        TextView typeOfWorkTx;
        TextView amountTx;
        TextView applicationTx;
        LinearLayout workerLinear;
        LinearLayout nodeLinear;
        LinearLayout itemView;
        LinearLayout deleteLinear;
        LinearLayout mAddNodeLinear;

        public WorkerItemViewHolder(View view) {
            super(view);
            standardTitleTv = (TextView) view.findViewById(R.id.cost_info);
            workerTv = (TextView) view.findViewById(R.id.worker_name_tx);
            nodeTx = (TextView) view.findViewById(R.id.node_name_tx);
            typeOfWorkTx = (TextView) view.findViewById(R.id.budget_type_of_work_tx);

            amountTx = (TextView) view.findViewById(R.id.budget_amount_tx);
            applicationTx = (TextView) view.findViewById(R.id.fee_application_tx);

            workerLinear = (LinearLayout) view.findViewById(R.id.worker_name_linear);
            nodeLinear = (LinearLayout) view.findViewById(R.id.node_name_linear);
            itemView = (LinearLayout) view.findViewById(R.id.item_view);
            deleteLinear = (LinearLayout) view.findViewById(R.id.delete_linear);
            mAddNodeLinear=(LinearLayout)view.findViewById(R.id.add_node_linear);

        }
    }
}
