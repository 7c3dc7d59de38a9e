/*
 * Read-only counterpart of the add-standard list. Each row shows a
 * PatrolInspectionStandardGroupDetails title with a header that toggles isExpanded, and a nested
 * vertical list bound to a PatrolInspectionStandardDetailsItemAdapter over the group's mList. It
 * inflates the same row layout as the add screen but copies nothing back from the nested views.
 * Expanding or collapsing only flips the flag in the shared list and rebinds the row.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.PatrolInspectionStandardGroupDetails;

import java.util.List;

/**
 * @brief 巡检标准详情一级适配器
 */

public class PatrolInspectionStandardDetailsAdapter extends RecyclerView.Adapter<PatrolInspectionStandardDetailsAdapter.StandardDetailsViewHolder>{

    /**
     * The caller's list, changed in place by the expand toggle and returned by getList.
     */
    private List<PatrolInspectionStandardGroupDetails> followDetailList;
    private Activity context;

    public class StandardDetailsViewHolder extends RecyclerView.ViewHolder{
        RecyclerView recyvPic;
        View arrowIcon;
        TextView standardTv;
        LinearLayout line_standard;
        public StandardDetailsViewHolder(View itemView) {
            super(itemView);
            recyvPic = (RecyclerView) itemView.findViewById(R.id.recyv);
            standardTv = itemView.findViewById(R.id.tv_standard);
            arrowIcon = itemView.findViewById(R.id.id_arrows_icon);
            line_standard = (LinearLayout) itemView.findViewById(R.id.line_standard);
        }
    }

    public PatrolInspectionStandardDetailsAdapter(Activity context, List<PatrolInspectionStandardGroupDetails> list){
        this.followDetailList = list;
        this.context = context;
    }

    @Override
    public StandardDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new StandardDetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_acceptance_patrol_add_standard_item,null));
    }

    @Override
    public void onBindViewHolder(final StandardDetailsViewHolder holder, final int position, List<Object> payloads) {
        // Payloads are ignored, so every update rebinds the full row.
        onBindViewHolder(holder,position);
    }

    @Override
    public void onBindViewHolder(final StandardDetailsViewHolder holder, final int position) {
        // A new nested adapter is made on each bind, so notifyItemChanged after a toggle rebuilds
        // this group's child rows from mList.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.recyvPic.setNestedScrollingEnabled(false);
        PatrolInspectionStandardDetailsItemAdapter adapter = new PatrolInspectionStandardDetailsItemAdapter(context, followDetailList.get(position).mList, holder.recyvPic);
        holder.recyvPic.setAdapter(adapter);

        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isExpanded on the object at the bind-time position and stores the same
                // object back. notifyItemChanged then makes onBindViewHolder apply the new
                // visibility and border.
                PatrolInspectionStandardGroupDetails tempData = followDetailList.get(position);
                if(followDetailList.get(position).isExpanded){
                    tempData.isExpanded = false;
                }else {
                    tempData.isExpanded = true;
                }
                followDetailList.set(position,tempData);
                notifyItemChanged(position);
            }
        });
        // Expanded: arrow at 0 degrees, half border, nested list visible. Collapsed: arrow at 180
        // degrees, full border, and the list is GONE so it takes no space.
        if(followDetailList.get(position).isExpanded){
            holder.arrowIcon.setRotation(0f);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        }else {
            holder.arrowIcon.setRotation(180f);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    public List<PatrolInspectionStandardGroupDetails> getList(){
        return this.followDetailList;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }
}
