/*
 * Fills a RecyclerView with workers, each item showing a head image and a name taken from
 * WorkerBeans. onCreateViewHolder inflates the item, and the holder looks up both views once.
 * onBindViewHolder then only sets the image and name for the given position. A null list counts as
 * empty.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WorkerBeans;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;

import java.util.List;

public class WorkerAdapter extends RecyclerView.Adapter<WorkerAdapter.WorkerViewHolder> {
    private List<WorkerBeans> workerBeansList;
    private Context context;

    public WorkerAdapter(Context context, List<WorkerBeans> workerBeansList) {
        this.context = context;
        this.workerBeansList = workerBeansList;
    }

    @Override
    public WorkerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item root's layout_ attributes are dropped and the
        // layout manager's default item size is used.
        WorkerViewHolder workerViewHolder = new WorkerViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_worker_manhour_item, null));
        return workerViewHolder;
    }

    @Override
    public void onBindViewHolder(WorkerViewHolder workerViewHolder, int i) {
        // Loads the head image with the userhead_portrait drawable passed alongside it. The list
        // index is the adapter position itself.
        ImagerLoaderUtil.getInstance(context).displayMyImage(workerBeansList.get(i).urlHead, workerViewHolder.headIv, R.drawable.userhead_portrait);
        workerViewHolder.nickNameTv.setText(workerBeansList.get(i).name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never asked to index into it.
        return workerBeansList == null ? 0 : workerBeansList.size();
    }

    class WorkerViewHolder extends RecyclerView.ViewHolder {
        public ImageHeadView headIv;
        public TextView nickNameTv;

        /**
         * Views are looked up once per holder, and later binds reuse them.
         */
        public WorkerViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.iv_head);
            nickNameTv = itemView.findViewById(R.id.tv_nickName);
        }
    }

}
