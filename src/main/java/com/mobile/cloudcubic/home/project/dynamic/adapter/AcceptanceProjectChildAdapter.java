/*
 * Feeds a pinned-section list of acceptance records in which entries whose type is 0 act as pinned
 * group headers and every other entry is a child row. getView picks one of two layouts by view
 * type, caches the looked-up views in a ViewHolder, then fills either the header fields (name and
 * submit status) or the child fields (stage, time, rectification remark and state). Any row whose
 * layout contains the look-all view gets its position stored as that view's tag and this adapter
 * as its click listener. onClick reads the tag back to find the entry and opens the details screen
 * with the fixed cspId and projectId.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.SingleAllAcceptanceDetails;
import com.mobile.cloudcubic.home.project.dynamic.entity.AcceptanceProjectChild;
import com.mobile.cloudcubic.widget.view.PinnedListView;

import java.util.List;

/**
 * Functions: 验收父类列表
 */
public class AcceptanceProjectChildAdapter extends BaseAdapter implements PinnedListView.PinnedSectionListAdapter, View.OnClickListener {
    private LayoutInflater mInflater;
    private List<AcceptanceProjectChild> datas;
    private Context context;
    /**
     * Set once in the constructor and passed unchanged to the details screen on every look-all
     * tap.
     */
    private int cspId, projectId;

    public AcceptanceProjectChildAdapter(Context context, List<AcceptanceProjectChild> datas, int cspId, int projectId) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.cspId = cspId;
        this.projectId = projectId;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries with type 0 map to view type 0, which isItemViewTypePinned reports as pinned,
        // and any other type value maps to 1. Each conditional yields the same value in both arms,
        // so the pinned check does not change the result.
        if (datas.get(position).type == 0) {
            return isItemViewTypePinned(0) ? 0 : 0;
        } else {
            return isItemViewTypePinned(1) ? 1 : 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the two values getItemViewType returns, so the list recycles header and child
        // rows separately and a reused view always carries a holder built for its own layout.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder holder = null;
        if (rowView == null) {
            holder = new ViewHolder();
            // Only the child layout looks up the rectification view, so rectificationTv stays null
            // in header holders; the lookups after the branch run for both layouts.
            if (getItemViewType(position) == 1) {
                rowView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_child_item, parent, false);
                holder.rectificationTv = (TextView) rowView.findViewById(R.id.rectification_follow_up_child_list_item);
            } else {
                rowView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_child_top_item, parent, false);
            }
            holder.lookAllView = rowView.findViewById(R.id.id_look_all);
            holder.acceptanceCount = (TextView) rowView.findViewById(R.id.id_acceptance_time_count);
            holder.acceptanceDate = (TextView) rowView.findViewById(R.id.id_acceptance_date);
            holder.stageName = (TextView) rowView.findViewById(R.id.stage_name);
            holder.childDate = (TextView) rowView.findViewById(R.id.acceptance_date);
            holder.acceptanceState = (TextView) rowView.findViewById(R.id.acceptance_state);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        if (getItemViewType(position) == 1) {
            holder.stageName.setText(datas.get(position).childname);
            holder.childDate.setText(datas.get(position).time);
            // When remouldRemark is null, the text view is cleared.
            if (datas.get(position).remouldRemark != null) {
                holder.rectificationTv.setText(datas.get(position).remouldRemark);
            } else {
                holder.rectificationTv.setText("");
            }
            holder.acceptanceState.setText(datas.get(position).stateStr);
            // Only state 1 (green) and state 0 (red) set a background; any other state leaves
            // whatever background the recycled view last had.
            if (datas.get(position).state == 1) {
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            } else if (datas.get(position).state == 0) {
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            }
        } else {
            holder.acceptanceCount.setText(datas.get(position).name);
            // submitState 1 shows the status text in the gray prompt colour, and any other value
            // shows it in the wuse37 colour.
            if (datas.get(position).submitState == 1) {
                holder.acceptanceDate.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else {
                holder.acceptanceDate.setTextColor(context.getResources().getColor(R.color.wuse37));
            }
            holder.acceptanceDate.setText(datas.get(position).submitStateStr);
        }
        if (holder.lookAllView != null) {
            // The tag is reset on every bind because a recycled view may now stand for a different
            // position; onClick casts it back to int.
            holder.lookAllView.setTag(position);
            holder.lookAllView.setOnClickListener(this);
        }
        return rowView;
    }

    class ViewHolder {
        private View lookAllView;
        public TextView acceptanceCount, acceptanceDate;
        public TextView stageName;//验收阶段名称
        public TextView childDate;//验收的时间
        public TextView rectificationTv;//整改跟进
        public TextView acceptanceState;//验收状态
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_look_all://查看所有
                // Depends on the Integer tag set in getView; the entry at that position supplies
                // submitState, and its num is sent as acceptId.
                int poition = (int) view.getTag();
                Intent intent = new Intent(context, SingleAllAcceptanceDetails.class);
                intent.putExtra("submitState", datas.get(poition).submitState);
                intent.putExtra("cspId", cspId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("acceptId", datas.get(poition).num);
                // If SingleAllAcceptanceDetails is already on the back stack, the activities above
                // it are finished instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
        }
    }
}
