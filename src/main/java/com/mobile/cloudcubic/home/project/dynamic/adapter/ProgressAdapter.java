/*
 * Binds ProgressNodeBean parent nodes into a RecyclerView. Each row shows the node's name, child
 * count, status icons, an exception line with an optional colour, a video count and an owner
 * label, plus a nested RecyclerView of its chilRows built with ProgressChildAdapter. Expansion
 * lives in each bean's isExpanded flag: tapping the arrow view flips it and rebinds that row, and
 * onBindViewHolder then shows or hides the nested list from the flag. Tapping the content area
 * opens SinglePlanOrNodeProgressDetailsActivity for the node. Both clickable views carry their row
 * position as a tag, which onClick reads and also hands to the optional ItemClickListener after
 * its own handling.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

public class ProgressAdapter extends RecycleAdapter implements View.OnClickListener{

    private ItemClickListener mListener;

    private Context context;
    private List<ProgressNodeBean> lists;
    /**
     * Passed to every nested ProgressChildAdapter and put into each details Intent.
     */
    private int projectId;

    public ProgressAdapter(Context context, List<ProgressNodeBean> lists,int projectId){
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_project_progress_parent_item,parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewholder;
        ProgressNodeBean mpath = null;
        if (lists.size() > 0) {
            mpath = lists.get(position);
        }

        // INVISIBLE hides the arrow but keeps its space in the layout.
        if (mpath.chilCount == 0)
            holder.nodeItem.setVisibility(View.INVISIBLE);
        else
            holder.nodeItem.setVisibility(View.VISIBLE);

        if (mpath.chilRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            // Vertical scrolling and nested scrolling are both turned off for the inner list, so
            // it never scrolls vertically on its own inside the outer list.
            LinearLayoutManager llm = new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(llm);
            holder.mListView.setNestedScrollingEnabled(false);
            // A fresh child adapter is built on every bind, so the nested rows always come from
            // the current chilRows of this position.
            holder.mListView.setAdapter(new ProgressChildAdapter(context, mpath.chilRows, projectId));
        } else
            holder.mListView.setVisibility(View.GONE);

        // This runs after the chilRows check and overrides its visibility: a collapsed node hides
        // the list even when it has children, and an expanded one shows it even when chilRows is
        // empty.
        if (lists.get(position).isExpanded) {
            holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            holder.mListView.setVisibility(View.VISIBLE);
        } else {
            holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            holder.mListView.setVisibility(View.GONE);
        }

        holder.progressName.setText(mpath.name == null ? "" : mpath.name);
        // Appending an empty string turns the int into text; setText with a bare int would instead
        // look it up as a string resource id.
        holder.numberTv.setText(mpath.chilCount + "");

        // Status values 1 to 5 each pick their own drawable; any other value falls to one of two
        // not-started drawables, chosen by whether getAppPackType() returns 13.
        if (mpath.status == 1) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else if (mpath.status == 2) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (mpath.status == 5) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
        } else if (mpath.status == 4) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
        } else if (mpath.status == 3) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
        } else {
            if (ProjectDisUtils.getAppPackType() == 13) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
            } else
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
        }
        // Both icons are made visible first because a recycled holder can carry GONE from an
        // earlier row; the branches below then hide what this row doesn't need.
        holder.progressStatus.setVisibility(View.VISIBLE);
        holder.progressConstructionStatus.setVisibility(View.VISIBLE);
        // otherStatus 3 and 4 show the second icon with different drawables, and 4 also hides the
        // main status icon; any other value hides the second icon.
        if (mpath.otherStatus == 3) {
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_delay);
        } else if(mpath.otherStatus == 4){
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
            holder.progressStatus.setVisibility(View.GONE);
        } else {
            holder.progressConstructionStatus.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mpath.exception)) {
            holder.progressTx.setText(mpath.exception);
        } else {
            holder.progressTx.setText(mpath.exception);
        }

        // With no color given, the layout's default color is restored.
        if(!TextUtils.isEmpty(mpath.exceptionColor)){
            // A "#" is prepended when the string has none, so "FF0000" and "#FF0000" both parse to
            // the same colour.
            holder.progressTx.setTextColor(Color.parseColor(mpath.exceptionColor.contains("#") ? mpath.exceptionColor : "#" + mpath.exceptionColor));
        }else{
            holder.progressTx.setTextColor(holder.defaultTxColor);
        }

        // The video icon and its count show only for a positive videoCount; zero or a negative
        // count hides both.
        if(mpath.videoCount>0){
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoNumberTx.setVisibility(View.VISIBLE);
            holder.videoNumberTx.setText(mpath.videoCount+"");
        }else {
            holder.videoView.setVisibility(View.GONE);
            holder.videoNumberTx.setVisibility(View.GONE);
        }

        // If YZColor is empty, or malformed so that parseColor throws into the empty catch, the
        // label keeps its previous colour but is still shown.
        if(mpath.isHasYZ == 1){
            try {
                if (!TextUtils.isEmpty(mpath.YZColor)) {
                    if (mpath.YZColor.contains("#")) {
                        holder.ownerTx.setTextColor(Color.parseColor(mpath.YZColor));
                    } else {
                        holder.ownerTx.setTextColor(Color.parseColor("#" + mpath.YZColor));
                    }
                }
            } catch (Exception ex) {}
            holder.ownerTx.setVisibility(View.VISIBLE);
        }else {
            holder.ownerTx.setVisibility(View.GONE);
        }
        // These position tags are what onClick reads back; they are set on every bind so a
        // recycled holder points at its current row.
        holder.nodeItem.setTag(position);
        holder.nodeItem.setOnClickListener(this);

        holder.contentClick.setTag(position);
        holder.contentClick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.node_item: {
                // The tag was stored as an Integer in onBindViewHolder, and this unboxing relies
                // on that.
                int position = (int)v.getTag();
                ProgressNodeBean ProgressNodeBean = lists.get(position);
                if (ProgressNodeBean.isExpanded)
                    ProgressNodeBean.isExpanded = false;
                else
                    ProgressNodeBean.isExpanded = true;
                // The bean is the same object already held in the list, so set only writes it
                // back; notifyItemChanged makes onBindViewHolder redraw the arrow and the nested
                // list from the new flag.
                lists.set(position, ProgressNodeBean);
                notifyItemChanged(position);
            }
            break;
            case R.id.item_progress_child:{
                int id = (int) v.getTag();
                Intent it = new Intent();
                it.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                it.putExtra("projectId",projectId);
                // cspId is the node's own id, looked up through the position tag; type is always 1
                // from this adapter.
                it.putExtra("cspId", lists.get(id).id);
                it.putExtra("type",1);
                context.startActivity(it);
            }break;
            case R.id.content_click_ll:{
                int id = (int) v.getTag();
                Intent it = new Intent();
                it.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                it.putExtra("projectId",projectId);
                it.putExtra("cspId", lists.get(id).id);
                it.putExtra("type",1);
                // The transition override that follows casts context to Activity, so this branch
                // needs the adapter to have been built with an Activity context.
                context.startActivity(it);
                ((Activity) context).overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
            }break;
        }
        // Runs after the switch for any clicked view wired to this listener, passing the same
        // position tag.
        if (mListener != null){
            mListener.onItemClick((int) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View nodeItem;
        View contentClick;

        TextView progressName;
        TextView numberTv;
        TextView videoNumberTx;
        View progressStatus;
        View progressConstructionStatus;
        View videoView;
        TextView progressTx;
        /**
         * Read in the constructor before any bind changes the colour, so it holds the layout's
         * original colours for rows with no exceptionColor.
         */
        ColorStateList defaultTxColor;
        TextView ownerTx;

        RecyclerView mListView;

        public ViewHolder(View view) {
            super(view);
            this.nodeItem = view.findViewById(R.id.node_item);
            this.contentClick = view.findViewById(R.id.content_click_ll);

            this.progressName = view.findViewById(R.id.progress_name);
            this.numberTv = view.findViewById(R.id.progress_number);
            this.videoNumberTx = view.findViewById(R.id.video_number);
            this.progressStatus = view.findViewById(R.id.progress_status);
            this.progressConstructionStatus = view.findViewById(R.id.progress_construction_status);
            this.videoView = view.findViewById(R.id.video_view);
            this.progressTx = view.findViewById(R.id.progress_status_tx);
            this.defaultTxColor = this.progressTx.getTextColors();
            this.ownerTx = view.findViewById(R.id.owner_tx);
            this.mListView = view.findViewById(R.id.listview_projectdynamic);
        }
    }

    /**
     * Optional; with no listener set, clicks still do their built-in work.
     */
    public void setOnItemClickListener(ItemClickListener mListener){
        this.mListener = mListener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
