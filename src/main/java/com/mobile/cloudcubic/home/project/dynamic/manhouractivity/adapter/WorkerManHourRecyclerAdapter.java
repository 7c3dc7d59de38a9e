/*
 * Shows the workers who need hours reported in a RecyclerView with six text fields per row, and
 * reports row taps by position. The adapter is the click listener of every row: onBindViewHolder
 * stores the position in the row's tag, and onClick reads it back and passes it to the WorkManHour
 * callback set through setWorkManHour. The list given to the constructor is kept as is and
 * returned by getListData, so caller and adapter share one list.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;

import java.util.List;

/**
 * 获取需要报工的工人信息
 */
public class WorkerManHourRecyclerAdapter extends RecyclerView.Adapter<WorkerManHourRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<WrokerHourBeans> mList;
    private LayoutInflater inflater;

    public WorkerManHourRecyclerAdapter(Context context, List<WrokerHourBeans> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still gives the root its layout params.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_project_dynamic_man_hour_new_item, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.itemView.setOnClickListener(this);
        // The tag is reset on every bind because rows are recycled; a row reused for position 7
        // must report 7, not the position it first held.
        holder.itemView.setTag(i);

        holder.mMacnineName.setText(mList.get(i).stockerName);
        holder.mWorkerName.setText(mList.get(i).userName);
        holder.mWorkerDate.setText(mList.get(i).dateTime);
        holder.mWorkerTime.setText(mList.get(i).workTime);
        holder.mWorkerPrice.setText(mList.get(i).unitPrice);
        holder.mWorkerMoney.setText(mList.get(i).totalPrice);
    }

    /**
     * Returns the adapter's own list, so changes made through it need a notify call to show.
     */
    public List<WrokerHourBeans> getListData() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView mMacnineName, mWorkerName, mWorkerDate, mWorkerTime, mWorkerPrice, mWorkerMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mMacnineName = itemView.findViewById(R.id.tv_machine_name);
            mWorkerName = itemView.findViewById(R.id.tv_worker_name);
            mWorkerDate = itemView.findViewById(R.id.tv_worker_date);
            mWorkerTime = itemView.findViewById(R.id.tv_worker_time);
            mWorkerPrice = itemView.findViewById(R.id.tv_worker_price);
            mWorkerMoney = itemView.findViewById(R.id.tv_worker_money);
        }
    }

    private WorkManHour workPerson;

    public interface WorkManHour {
        void onClick(int i);
    }

    @Override
    public void onClick(View v) {
        // Taps made while no callback is set are dropped.
        if (workPerson != null) {
            workPerson.onClick((Integer) v.getTag());
        }
    }

    public void setWorkManHour(WorkManHour workPerson) {
        this.workPerson = workPerson;
    }
}
