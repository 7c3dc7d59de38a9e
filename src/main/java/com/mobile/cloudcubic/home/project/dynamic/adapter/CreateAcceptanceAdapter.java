/*
 * A RecyclerView adapter for acceptance groups. Each row has a header with a title and an arrow,
 * above an expandable list driven by a CreateAcceptanceItemAdapter. That adapter is built from the
 * group's mList and the project, csp and accept ids given to this adapter. Tapping a header flips
 * the group's isExpanded flag and calls notifyItemChanged. The rebind then rotates the arrow and
 * shows or hides the inner list. setAcceptId changes only the id given to item adapters created by
 * later binds.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptance;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.List;

public class CreateAcceptanceAdapter extends RecyclerView.Adapter<CreateAcceptanceAdapter.AcceptanceViewHolder>{
    private Context context;
    private List<CreateAcceptance> followDetailList;
    /**
     * These ids are passed unchanged to every item adapter this adapter creates.
     */
    private int cspId,acceptId,projectId;
    private int isMustUploadFile;

    public CreateAcceptanceAdapter(Context context, List<CreateAcceptance> followDetailList,int projectId,int cspId,int acceptId,int isMustUploadFile){
        this.followDetailList = followDetailList;
        this.context = context;
        this.cspId = cspId;
        this.acceptId=acceptId;
        this.projectId = projectId;
        this.isMustUploadFile = isMustUploadFile;
    }

    @Override
    public AcceptanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new AcceptanceViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_create_acceptance_item,null));
    }

    @Override
    public void onBindViewHolder(final AcceptanceViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored, so a partial update still rebinds the whole row.
        onBindViewHolder(holder,position);
    }

    @Override
    public void onBindViewHolder(final AcceptanceViewHolder holder, final int position) {
        // A new item adapter is made on each bind, so each rebind uses the current acceptId and
        // mList.
        holder.mListView.setAdapter(new CreateAcceptanceItemAdapter(context,followDetailList.get(position).mList,projectId,cspId,acceptId,isMustUploadFile));
        // The first group's first inner group is opened on each bind when it has entries; this is
        // separate from isExpanded, which only shows or hides the whole list.
        if(position == 0 && followDetailList.get(position).mList.size()>0) {
            holder.mListView.expandGroup(0);
        }
        holder.standardTv.setText(followDetailList.get(position).title);

        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the group bean and writes the same object back into the list.
                final CreateAcceptance bean = followDetailList.get(position);
                if(followDetailList.get(position).isExpanded){
                    bean.isExpanded = false;
                }else{
                    bean.isExpanded=true;
                }
                followDetailList.set(position, bean);
                // Rebinding this row applies the new flag to the arrow and the list visibility
                // below.
                notifyItemChanged(position);
            }
        });

        // Expanded rows point the arrow up (180 degrees) and show the list; collapsed rows reset
        // it to 0 and hide the list.
        if(followDetailList.get(position).isExpanded){
            holder.arrowIcon.setRotation(180);
            holder.mListView.setVisibility(View.VISIBLE);
        }else{
            holder.arrowIcon.setRotation(0);
            holder.mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows already bound keep their old item adapters until they are bound again.
     */
    public void setAcceptId(int acceptId){
        this.acceptId=acceptId;
    }
    @Override
    public int getItemCount() {
        // followDetailList must not be null, since its size is read directly.
        return followDetailList.size();
    }

    public class AcceptanceViewHolder extends RecyclerView.ViewHolder {
        TextView standardTv;
        MyExpandListView mListView;
        View arrowIcon;
        LinearLayout line_standard;
        public AcceptanceViewHolder(View itemView) {
            super(itemView);
            mListView = (MyExpandListView) itemView.findViewById(R.id.id_expandlistview);
            standardTv = (TextView) itemView.findViewById(R.id.tv_standard);
            arrowIcon = itemView.findViewById(R.id.id_arrows_icon);
            line_standard = (LinearLayout) itemView.findViewById(R.id.line_standard);
        }
    }

}
