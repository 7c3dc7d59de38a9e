/*
 * Shows a list of worker groups, each a header row that expands into a nested list of that group's
 * worker entries, and routes taps on those entries to picker screens or to local edits. Each bind
 * builds a fresh CorrectWorkerItemAdapter over the group's own mList and wires a ClickListener
 * whose callbacks read and change that same list through the captured outer position. Worker, node
 * and add taps open selection screens with startActivityForResult on the hosting Activity, each
 * with its own request code, so the replies go to that Activity and not to this adapter. Deleting
 * an entry or toggling a header changes the model in place and then calls notifyItemChanged to
 * redraw the row.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorker;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorkerItem;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:现场修改工人
 **/
public class CorrectWorkerAdapter extends RecyclerView.Adapter<CorrectWorkerAdapter.  WorkerViewHolder> {

    private Activity context;
    private int projectId;
    /**
     * Each CorrectWorker keeps its inner entries in mList; getList returns this same list object.
     */
    private List<CorrectWorker> followDetailList;//外层数组
    public CorrectWorkerAdapter(Activity context, List<CorrectWorker> followDetailList,int projectId) {
        this.projectId=projectId;
        this.followDetailList = followDetailList;
        this.context = context;
    }

    @Override
    public WorkerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WorkerViewHolder holder = new WorkerViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_node_worker_correctworker_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final WorkerViewHolder holder, final int position, List<Object> payloads) {
        // Payloads are ignored, so every partial update still rebinds the whole row, including
        // building a new inner adapter.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final WorkerViewHolder holder, final int position) {
        // A new layout manager and inner adapter are made on every bind; because the inner adapter
        // wraps the group's mList directly, edits made through the callbacks below appear once the
        // row is rebound.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        holder.recyvPic.setLayoutManager(linearLayoutManager);
        // The inner list does not take part in nested scrolling, so it does not scroll on its own
        // inside the outer list.
        holder.recyvPic.setNestedScrollingEnabled(false);
        CorrectWorkerItemAdapter fileAdapter = new CorrectWorkerItemAdapter(context, followDetailList.get(position).mList);
        holder.recyvPic.setAdapter(fileAdapter);
        fileAdapter.setClickPic(new CorrectWorkerItemAdapter.ClickListener() {
            @Override
            public void onClickWorker(int positionChild) {
                // The checks run in order: an entry with isforbidEdit 1 shows its own
                // isforbidEditStr message, then an entry with isApplyFee 1 is refused with a fixed
                // message; the picker opens only when neither flag is 1.
                if(followDetailList.get(position).mList.get(positionChild).isforbidEdit==1){
                    ToastUtils.showShortCenterToast(context, followDetailList.get(position).mList.get(positionChild).isforbidEditStr);
                }else {
                    if(followDetailList.get(position).mList.get(positionChild).isApplyFee==1){
                        ToastUtils.showShortCenterToast(context, "已申请费用，不允许修改工人");

                    }else {
                        Intent intent = new Intent(context, XZPersonnelActivity.class);
                        ArrayList<CorrectWorkerItem> followDetailItemMList = followDetailList.get(position).mList;
                        String ids = "";
                        for (int p = 0; p < followDetailItemMList.size(); p++) {
                            if (ids.equals("")) {
                                ids = followDetailItemMList.get(p).workerId;
                            } else {
                                ids = ids + "," + followDetailItemMList.get(p).workerId;
                            }
                        }
                        intent.putExtra("ids", "");
                        intent.putExtra("stockerId", followDetailList.get(position).id);
                        // The bundle carries the project id and both indices, so a handler of
                        // request code 257 can find this group and entry again.
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 24);
                        bundle.putInt("id", projectId);
                        bundle.putInt("position", position);
                        bundle.putInt("positionChild", positionChild);
                        intent.putExtra("data", bundle);
                        intent.putExtra("module", 2);
                        intent.putExtra("correctSelect",1);
                        context.startActivityForResult(intent, 257);
                    }
                }

            }

            @Override
            public void onClickNode(int positionChild) {
                // Opens the node picker for this entry; stockerId, projectId and both indices go
                // as top-level extras rather than in a bundle, and the reply comes back under
                // request code 309.
                Intent intent = new Intent(context, SelectProgressNodeActivity.class);
                ArrayList<CorrectWorkerItem> mList = followDetailList.get(position).mList;
                String ids = "";
                for (int p = 0; p < mList.size(); p++) {
                    if(p==positionChild){
                        String nodIds = mList.get(p).nodeId;
                    }else {
                        if (ids.equals("")) {
                            ids = mList.get(p).nodeId;
                        } else {
                            ids = ids + "," + mList.get(p).nodeId;
                        }
                    }
                }
                intent.putExtra("ids", "");
                intent.putExtra("selectIds", "");
                intent.putExtra("projectId", projectId);
                intent.putExtra("stockerId", followDetailList.get(position).id);
                intent.putExtra("position", position);
                intent.putExtra("positionChild", positionChild);
                context.startActivityForResult(intent, 309);
            }


            @Override
            public void add(int positionChild) {
                // Adding an entry opens the person picker with the group's workerIds joined by
                // commas, for example ids 5, 8 and 9 give "5,8,9"; the first id goes in without a
                // leading comma because ids starts empty.
                Intent intent = new Intent(context, SelectCorrectWorkerPersonActivity.class);
                intent.putExtra("stockerId", followDetailList.get(position).id);
                ArrayList<CorrectWorkerItem> followDetailItemMList = followDetailList.get(position).mList;
                String ids = "";
                for (int p = 0; p < followDetailItemMList.size(); p++) {
                    if (ids.equals("")) {
                        ids = followDetailItemMList.get(p).workerId;
                    } else {
                        ids = ids + "," + followDetailItemMList.get(p).workerId;
                    }
                }
                intent.putExtra("ids", ids);
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                bundle.putInt("projectId", projectId);
                bundle.putInt("type", 2);
                intent.putExtra("data", bundle);
                context.startActivityForResult(intent, 732);
            }

            @Override
            public void delete(int positionChild) {
                // Removes the entry from the shared mList and rebinds the outer row, which
                // rebuilds the inner adapter over the shortened list.
                followDetailList.get(position).mList.remove(positionChild);
                notifyItemChanged(position);
                ToastUtils.showShortCenterToast(context,"删除成功");
            }

        });
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isExpanded on the model and rebinds the row; the arrow, background and
                // list visibility are drawn from this flag in the block below, not set here.
                CorrectWorker correctWorker = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) {
                    //列表当前是展开的，点击时需要收起来
                    correctWorker.isExpanded = false;
                } else {
                    //列表当前是收起的，点击时需要展开
                    correctWorker.isExpanded = true;
                }
                followDetailList.set(position, correctWorker);
                notifyItemChanged(position);
            }
        });
        // Expanded rows show the inner list with the arrow at 0 degrees and the half-border
        // background; collapsed rows hide it with GONE, turn the arrow 180 degrees and use the
        // full border.
        if (followDetailList.get(position).isExpanded) {
            //当前列表展开，将箭头向上
            holder.arrowIcon.setRotation(0);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            //当前列表收起，将箭头向下
            holder.arrowIcon.setRotation(180);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it change what this adapter
     * shows.
     */
    public List<CorrectWorker> getList() {
        return followDetailList;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }
    /**
     * Holds the header views and the nested RecyclerView for one group row.
     */
    public class WorkerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;

        public WorkerViewHolder(View view) {
            super(view);
            recyvPic = (RecyclerView) view.findViewById(R.id.recyv);
            standardTv = (TextView) view.findViewById(R.id.tv_standard);
            arrowIcon = view.findViewById(R.id.id_arrows_icon);
            line_standard=(LinearLayout)view.findViewById(R.id.line_standard);
        }

    }
}
