/*
 * Binds ChildNode entries into the nested list that ProgressAdapter builds inside each parent row.
 * Each row shows the child's name, child count, a status icon, an optional second status icon, a
 * video state icon, the exception line with its optional colour and an owner label. It applies the
 * same value-to-drawable rules as the parent adapter. Clicking a row's item_progress_child view
 * opens SinglePlanOrNodeProgressDetailsActivity for that child's id and then passes the row
 * position to the optional ItemClickListener.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

public class ProgressChildAdapter extends RecycleAdapter implements View.OnClickListener{

    private ItemClickListener mListener;

    private Context context;
    private List<ChildNode> lists;
    /**
     * The parent adapter's projectId, forwarded into each details Intent.
     */
    private int projectId;

    public ProgressChildAdapter(Context context, List<ChildNode> lists, int projectId){
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_project_progress_child_item,parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewholder;
        ChildNode childNode = null;
        if (lists.size() > 0) {
            childNode = lists.get(position);
        }

        holder.progressName.setText(childNode.name == null ? "" : childNode.name);
        // As in the parent, appending an empty string keeps setText from treating the count as a
        // resource id.
        holder.numberTv.setText(childNode.chilCount + "");

        // Values 1 to 5 each pick a drawable; any other value uses the not-started drawable that
        // getAppPackType() selects, as in ProgressAdapter.
        if (childNode.status == 1) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else if (childNode.status == 2) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (childNode.status == 5) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
        } else if (childNode.status == 4) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
        } else if (childNode.status == 3) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
        } else {
            if (ProjectDisUtils.getAppPackType() == 13) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
            } else
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
        }
        // As in the parent adapter, progressStatus is made visible again here, so a recycled row
        // hidden for otherStatus 4 shows it again.
        holder.progressStatus.setVisibility(View.VISIBLE);
        holder.progressConstructionStatus.setVisibility(View.VISIBLE);
        // otherStatus 3 or 4 keeps the second icon visible with different drawables, and 4 also
        // hides the main icon, overriding the reset above.
        if (childNode.otherStatus == 3) {
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_delay);
        } else if(childNode.otherStatus == 4){
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
            holder.progressStatus.setVisibility(View.GONE);
        } else {
            holder.progressConstructionStatus.setVisibility(View.GONE);
        }

        // 0 hides the video icon; 1 and 2 show it with two different drawables.
        if(childNode.videoStutus == 0){
            holder.videoView.setVisibility(View.GONE);
        }else if(childNode.videoStutus == 1){
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setBackgroundResource(R.mipmap.icon_progress_video_live_in);
        }else if(childNode.videoStutus == 2){
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setBackgroundResource(R.mipmap.icon_progress_video_live);
        }

        if (!TextUtils.isEmpty(childNode.exception)) {
            holder.progressTx.setText(childNode.exception);
        } else {
            holder.progressTx.setText(childNode.exception);
        }

        if(!TextUtils.isEmpty(childNode.exceptionColor)){
            // A "#" is prepended when missing, so "1E90FF" becomes "#1E90FF" before parsing; an
            // empty value restores the captured default instead.
            holder.progressTx.setTextColor(Color.parseColor(childNode.exceptionColor.contains("#") ? childNode.exceptionColor : "#" + childNode.exceptionColor));
        }else{
            holder.progressTx.setTextColor(holder.defaultTxColor);
        }

        // If YZColor is empty, or malformed so that the catch swallows the parse error, the label
        // keeps its previous colour while still being shown.
        if(childNode.isHasYZ == 1){
            try {
                if (!TextUtils.isEmpty(childNode.YZColor)) {
                    if (childNode.YZColor.contains("#")) {
                        holder.ownerTx.setTextColor(Color.parseColor(childNode.YZColor));
                    } else {
                        holder.ownerTx.setTextColor(Color.parseColor("#" + childNode.YZColor));
                    }
                }
            } catch (Exception ex) {}
            holder.ownerTx.setVisibility(View.VISIBLE);
        }else {
            holder.ownerTx.setVisibility(View.GONE);
        }

        int expandMenuSize = (int) context.getResources().getDimension(R.dimen.expand_menu_size);
        Rect rect = new Rect(expandMenuSize, expandMenuSize, expandMenuSize, expandMenuSize);
        final TouchDelegate delegate = new TouchDelegate(rect, holder.itemView);
        holder.itemView.setTouchDelegate(delegate);

        // Tags the item_progress_child view with the position, which onClick reads back as the
        // index into lists; it is set on every bind because holders are recycled.
        holder.itemView.setTag(position);
        // The adapter itself is the listener, so onClick dispatches on the clicked view's id.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_progress_child:{
                // The tag is a list position, while lists.get(id).id is the child node's own id
                // sent as cspId.
                int id = (int) v.getTag();
                Intent it = new Intent();
                it.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                it.putExtra("projectId",projectId);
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
                context.startActivity(it);
                ((Activity) context).overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
            }break;
        }
        // Called after the switch with the same position tag, for any view routed to this
        // listener.
        if (mListener != null){
            mListener.onItemClick((int) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the item_progress_child view, not the root passed to super; inside this class it
         * hides the inherited itemView, so holder.itemView in onBindViewHolder means this inner
         * view.
         */
        View itemView;

        TextView progressName;
        TextView numberTv;
        View progressStatus;
        View progressConstructionStatus;
        View videoView;
        TextView progressTx;
        /**
         * Captured at construction, before any bind, so it holds the layout's original colours for
         * restoring.
         */
        ColorStateList defaultTxColor;
        TextView ownerTx;

        public ViewHolder(View view) {
            super(view);
            this.itemView = view.findViewById(R.id.item_progress_child);

            this.progressName = view.findViewById(R.id.progress_name);
            this.numberTv = view.findViewById(R.id.progress_number);
            this.progressStatus = view.findViewById(R.id.progress_status);
            this.progressConstructionStatus = view.findViewById(R.id.progress_construction_status);
            this.videoView = view.findViewById(R.id.progress_video);
            this.progressTx = view.findViewById(R.id.progress_status_tx);
            this.defaultTxColor = this.progressTx.getTextColors();
            this.ownerTx = view.findViewById(R.id.owner_tx);
        }
    }

    /**
     * Optional callback; ProgressAdapter hands these adapters straight to setAdapter without
     * setting one.
     */
    public void setOnItemClickListener(ItemClickListener mListener){
        this.mListener = mListener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
