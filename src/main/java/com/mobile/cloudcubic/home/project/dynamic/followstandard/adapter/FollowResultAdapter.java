/*
 * Shows filled-in data as collapsible sections for viewing. Each FollowDetails becomes a header
 * with its title, plus a nested ListViewScrollH bound to a FollowResultItemAdapter over that
 * section's followDetailInfoList. Tapping a header flips isExpanded in the shared list and rebinds
 * only that row. Unlike AddFollowAdapter, nothing is read back from the views.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.widget.view.ListViewScrollH;

import java.util.List;

/**
 * 查看数据填写列表
 */

public class FollowResultAdapter extends RecyclerView.Adapter<FollowResultAdapter.FollowResultHolder> {
    private List<FollowDetails> followDetailList;
    private Activity context;

    public FollowResultAdapter(Activity context,  List<FollowDetails> followDetailList) {
        this.followDetailList = followDetailList;
        this.context = context;
    }
    @Override
    public FollowResultAdapter.FollowResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowResultAdapter.FollowResultHolder holder = new FollowResultAdapter.FollowResultHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_flollowresult_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(FollowResultAdapter.FollowResultHolder holder, final int position, List<Object> payloads) {
        // Payloads are ignored, so every partial update does a full bind.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final FollowResultAdapter.FollowResultHolder holder, final int position) {
        // A new FollowResultItemAdapter is built on every bind from the current section's rows.
        FollowResultItemAdapter adapter = new FollowResultItemAdapter(context, followDetailList.get(position).followDetailInfoList);
        holder.recyvPic.setAdapter(adapter);
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FollowDetails object is changed in place and set back at the same index, so
                // the caller's list sees the new isExpanded.
                FollowDetails followDetails = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) { //isExpande点击是否展开布尔值
                    followDetails.isExpanded = false;
                } else {
                    followDetails.isExpanded = true;
                }
                followDetailList.set(position, followDetails);
                notifyItemChanged(position);// 更新UI（图标和伸展视图）
            }
        });

        // Here expanded means the arrow is turned 180 degrees and the list is visible. Collapsed
        // resets the arrow to 0 and hides the list.
        if (followDetailList.get(position).isExpanded){
            holder.arrowIcon.setRotation(180);
            holder.recyvPic.setVisibility(View.VISIBLE);
        }else{
            holder.arrowIcon.setRotation(0);
            holder.recyvPic.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the caller's list itself, with the current isExpanded values.
     */
    public List<FollowDetails> getList() {
        return followDetailList;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }

    public class FollowResultHolder extends RecyclerView.ViewHolder {
        ListViewScrollH recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;
        public FollowResultHolder(View itemView) {
            super(itemView);
            recyvPic = (ListViewScrollH) itemView.findViewById(R.id.recyv);
            standardTv = (TextView) itemView.findViewById(R.id.tv_standard);
            arrowIcon= itemView.findViewById(R.id.id_arrows_icon);
            line_standard= (LinearLayout)  itemView.findViewById(R.id.line_standard);
        }
    }


}
