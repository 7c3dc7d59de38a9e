/*
 * Binds the remarks under one dynamic entry as a nested RecyclerView. Each row shows the remark's
 * author, time and memo, and a further inner list of its attachments when it has any. The owning
 * entry's cspId, projectId and module are fixed at construction and shared by every row. Tapping
 * any row therefore opens the same details screen for that entry, not for the single remark.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.DesignDynamicDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProjectDynamicFileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

/**
 * One instance is the click listener for every row's click area, so all taps land in the single
 * onClick below.
 */
public class DesignDynamicChildAdapter extends RecyclerView.Adapter<DesignDynamicChildAdapter.ViewHolder> implements View.OnClickListener {
    class ViewHolder extends RecyclerView.ViewHolder {

        public MessageTextView message;
        public RecyclerView mListView;
        public View mView;

        public ViewHolder(View view) {
            super(view);
            message = (MessageTextView) view.findViewById(R.id.message_child_item);
            mListView = (RecyclerView) view.findViewById(R.id.listview_projectdynamic);
            mView = view.findViewById(R.id.item_click);
        }
    }

    private Context context;
    private List<ProjectDynamicRemarkBean> markList;
    /**
     * Ids of the owning entry, handed in by the parent adapter and sent unchanged as Intent extras
     * when a row is tapped.
     */
    private int cspId;
    private int projectId;
    private int module;

    public DesignDynamicChildAdapter(Context context, List<ProjectDynamicRemarkBean> markList, int cspId, int projectId, int module) {
        this.context = context;
        this.markList = markList;
        this.cspId = cspId;
        this.projectId = projectId;
        this.module = module;
    }

    @Override
    public DesignDynamicChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DesignDynamicChildAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_dynamic_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DesignDynamicChildAdapter.ViewHolder holder, int position) {
        ProjectDynamicRemarkBean bean = markList.get(position);
        // The memo gets a leading line break so it starts on its own line after the name and time.
        holder.message.setTimeMessage(bean.realName, bean.time, "\n" + bean.memo);
        // Rows without attachments hide the file list. Holders are recycled, so the GONE branch is
        // needed to clear a list left visible by an earlier row.
        if (bean.attaRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            // With vertical scrolling off, the attachment list does not scroll on its own and
            // moves with the outer list instead.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(layoutManager);
            // A new file adapter is built on each bind, holding this remark's own attaRows.
            ProjectDynamicFileAdapter adapter = new ProjectDynamicFileAdapter(context, bean.attaRows);
            holder.mListView.setAdapter(adapter);
        } else {
            holder.mListView.setVisibility(View.GONE);
        }
        holder.mView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null remark list is treated as empty and shows zero rows.
        return markList == null ? 0 : markList.size();
    }


    @Override
    public void onClick(View view) {
        // Only item_click is handled; any other view routed here does nothing.
        switch (view.getId()) {
            case R.id.item_click:
                Intent intent = new Intent(context, DesignDynamicDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                intent.putExtra("module", module);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
