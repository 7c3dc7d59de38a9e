/*
 * Shows approval categories as expandable groups. Each group has a name row whose arrow reflects
 * whether it is open, and at most one child row holding a grid of that category's approval items.
 * The grid is tagged with its group position, so the one shared item click handler can find the
 * tapped entry. Depending on the entry, it opens a process chooser, a front-approval chooser or
 * the approval screen directly. tabIndex is sent with every launch and can be changed later
 * through setTabIndex.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseFrontApprovalActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.List;

public class InitiateApprovalListAdapter extends BaseExpandableListAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mContext;
    private List<InitiateApproval> general;
    /**
     * Sent as the "tabIndex" extra on every launch, so setTabIndex affects only clicks made after
     * it is called.
     */
    private int tabIndex;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public InitiateApprovalListAdapter(Activity mContext, List<InitiateApproval> general, int tabIndex) {
        this.mContext = mContext;
        this.general = general;
        this.tabIndex = tabIndex;
    }

    @Override
    public int getGroupCount() {
        return general.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group has a single child row, the whole grid, when its applist is non-empty, and no
        // child at all when the list is empty. An empty category therefore expands to nothing.
        return general.get(i).applist.size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int i) {
        // getGroup and getChild return null, and the views read the list directly by position.
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are combined from the group and child positions, and hasStableIds is false, so
        // ids follow positions rather than data.
        return getCombinedChildId(i, i1);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_coordination_process_initiateapprovallist_item, null);
            GroupViewHolder holder = new GroupViewHolder();
            holder.mGroupNameTx = view.findViewById(R.id.group_name_tx);
            holder.mView = view.findViewById(R.id.id_approval_icon);
            view.setTag(holder);
        }
        // The holder is read back from the tag for both new and recycled views, so the code below
        // sets the text and arrow in either case.
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        holder.mGroupNameTx.setText(general.get(i).name);
        // b is the expanded flag: an open group shows the up arrow and a collapsed one shows the
        // down arrow.
        if (b) {
            holder.mView.setBackgroundResource(R.mipmap.icon_arrow_up);
        } else {
            holder.mView.setBackgroundResource(R.mipmap.icon_arrow_down);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_coordination_process_initiateapprovallist_child_grid_item, null);
            ViewHolder holder = new ViewHolder();
            holder.grid = view.findViewById(R.id.screen_grid_view);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // A fresh item adapter is set on every bind, even for a recycled row, so the grid always
        // shows the current group's applist.
        holder.grid.setAdapter(new InitiateApprovalItemAdapter(mContext, general.get(i).applist));
        // The tag holds the group index that onItemClick reads back; without it the handler could
        // not tell which group's applist the item index refers to.
        holder.grid.setTag(i);
        holder.grid.setOnItemClickListener(this);
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Unboxes the Integer group index set on the grid in getChildView.
        int groupPosition = (int) adapterView.getTag();
        // The checks run in order, so the workflow count wins over the front-work value. For
        // example, workFlowInfoCount 2 with isFrontWork 5 opens ChoiseProcessActivity. Count 1
        // with isFrontWork 5 opens ChoiseFrontApprovalActivity with frontId 5. Count 1 with
        // isFrontWork 0 opens ApprovalProcessActivity.
        if (general.get(groupPosition).applist.get(i).workFlowInfoCount > 1) {
            Intent intent = new Intent(mContext, ChoiseProcessActivity.class);
            intent.putExtra("fromId", general.get(groupPosition).applist.get(i).fromId);
            intent.putExtra("id", general.get(groupPosition).applist.get(i).id);
            intent.putExtra("title", general.get(groupPosition).applist.get(i).workFlowName);
            intent.putExtra("type", 1);
            intent.putExtra("tabIndex", tabIndex);
            mContext.startActivity(intent);
        } else if (general.get(groupPosition).applist.get(i).isFrontWork > 0) {
            Intent intent = new Intent(mContext, ChoiseFrontApprovalActivity.class);
            intent.putExtra("fromId", general.get(groupPosition).applist.get(i).fromId);
            intent.putExtra("id", general.get(groupPosition).applist.get(i).id);
            // The positive isFrontWork value itself is passed on as the front approval id.
            intent.putExtra("frontId", general.get(groupPosition).applist.get(i).isFrontWork);
            intent.putExtra("title", general.get(groupPosition).applist.get(i).workFlowName);
            intent.putExtra("tabIndex", tabIndex);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, ApprovalProcessActivity.class);
            intent.putExtra("fromId", general.get(groupPosition).applist.get(i).id);
            intent.putExtra("id", general.get(groupPosition).applist.get(i).fromId);
            intent.putExtra("title", general.get(groupPosition).applist.get(i).workFlowName);
            intent.putExtra("tabIndex",tabIndex);
            mContext.startActivity(intent);
        }
    }

    class ViewHolder {
        public GridViewScroll grid;
    }

    class GroupViewHolder {
        public TextView mGroupNameTx;
        public View mView;
    }
}
