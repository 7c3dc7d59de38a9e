/*
 * RecyclerView adapter for a two-level progress-node picker. Each parent row shows a name, a child
 * count, status icons and an exception text, plus a nested non-scrolling child list. The child
 * list is visible only while the node's isExpanded flag is true. Tapping the arrow flips
 * isExpanded and rebinds that row. Tapping the row content puts the node's id, name and an
 * isNodeStart flag into a result Intent with code 293 and finishes the hosting Activity. An
 * optional ItemClickListener is then given the tapped position.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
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
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * One instance serves as the click listener for every row; onClick recovers the row from the
 * position stored in the clicked view's tag.
 */
public class SelectProgressNodeAdapter extends RecycleAdapter implements View.OnClickListener {

    private Activity context;
    private List<ProgressNodeBean> lists;
    /**
     * Not used by this adapter itself; it is passed on to each SelectProgressNodeChildAdapter.
     */
    private int projectId;//项目Id

    public SelectProgressNodeAdapter(Activity context, List<ProgressNodeBean> t, int projectId) {
        // The same list goes to the base adapter and into lists, so the expand toggles made in
        // onClick are seen by both.
        super(context, t);
        this.context = context;
        this.lists = t;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_add_flollows_select_progress_node_parent_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProgressNodeBean progressNodeBean = null;
        if (lists.size() > 0) {
            progressNodeBean = lists.get(position);
        }
        // INVISIBLE rather than GONE hides the arrow for a node without children but keeps its
        // space, so names stay aligned.
        if (progressNodeBean.chilCount == 0) {
            viewHolder.nodeItem.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.nodeItem.setVisibility(View.VISIBLE);
        }
        SelectProgressNodeChildAdapter childAdapter;
        // chilRows must not be null. A fresh child adapter is built on each bind, and the
        // overridden layout manager refuses vertical scrolling so the nested list lays out at full
        // height inside the outer list.
        if (progressNodeBean.chilRows.size() > 0) {
            viewHolder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutBrandLastManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;//禁止滑动
                }
            };
            viewHolder.mListView.setLayoutManager(layoutBrandLastManager);
            viewHolder.mListView.setNestedScrollingEnabled(false);
            childAdapter = new SelectProgressNodeChildAdapter(context, progressNodeBean.chilRows, projectId);
            viewHolder.mListView.setAdapter(childAdapter);
        } else {
            viewHolder.mListView.setVisibility(View.GONE);
        }
        //下拉动画
        if (lists.get(position).isExpanded) {
            viewHolder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            viewHolder.mListView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            viewHolder.mListView.setVisibility(View.GONE);
        }
        viewHolder.progressName.setText(progressNodeBean.name == null ? "" : progressNodeBean.name);
        viewHolder.numberTv.setText(progressNodeBean.chilCount + "");
        //视频状态-待整改，视频状态-进度暂停，进度延期、完成、建设中、未开始
        if (progressNodeBean.status == 1) {
            viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else if (progressNodeBean.status == 2) {
            viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (progressNodeBean.status == 5) {
            viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
        } else if (progressNodeBean.status == 4) {
            viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);//进度暂停状态
        } else if (progressNodeBean.status == 3) {
            viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);//视频-进度延期状态
        } else {
            if (ProjectDisUtils.getAppPackType() == 13) {
                viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);//视频-未开始
            } else {
                viewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);//未开始

            }
        }

        //视频状态-进度延期，进度暂停
        viewHolder.progressStatus.setVisibility(View.VISIBLE);
        viewHolder.progressConstructionStatus.setVisibility(View.VISIBLE);
        if (progressNodeBean.otherStatus == 3) {
            viewHolder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_delay);
        } else if (progressNodeBean.otherStatus == 4) {
            viewHolder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);//进度暂停，进度延期的status为暂停状态
            viewHolder.progressStatus.setVisibility(View.GONE);//仅显示一个状态，显示进度暂停状态进度，不显示未开始或其他
        } else {
            viewHolder.progressConstructionStatus.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(progressNodeBean.exception)) {
                        viewHolder.progressTx.setText(progressNodeBean.exception);
        } else {
                        viewHolder.progressTx.setText(progressNodeBean.exception);
        }
        // The colour is applied only when present, otherwise the layout's default colour is
        // restored; an unparsable string throws from Color.parseColor.
        if (!TextUtils.isEmpty(progressNodeBean.exceptionColor)) {
            viewHolder.progressTx.setTextColor(Color.parseColor(progressNodeBean.exceptionColor));
        } else {
            viewHolder.progressTx.setTextColor(viewHolder.defaultTxColors);
        }
        //节点展开动画
        viewHolder.nodeItem.setTag(position);
        viewHolder.nodeItem.setOnClickListener(this);
        //点击时给父布局设置点击事件
        viewHolder.contentClick.setTag(position);
        viewHolder.contentClick.setOnClickListener(this);
    }

    //实现点击事件接口
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // node_item toggles expansion. item_progress_child and content_click_ll both end the
        // picker with a result. isNodeStart is 0 for status 1 or 2 and 1 for anything else; for
        // example, status 3 gives 1.
        switch (view.getId()) {
            case R.id.node_item://一级树形图
                int position = (int) view.getTag();
                //实例化点击获取的节点
                ProgressNodeBean bean = lists.get(position);
                //改变节点对象里的状态属性
                bean.isExpanded = !bean.isExpanded;
                // Writes the same object back; notifyItemChanged then rebinds only this row, which
                // applies the new arrow icon and child-list visibility.
                lists.set(position, bean);
                //更新对应图标
                notifyItemChanged(position);
                break;
            case R.id.item_progress_child://具体节点
            case R.id.content_click_ll://子节点内容
                int diatmPosition = (int) view.getTag();
                Intent intent = new Intent();
                if (lists.get(diatmPosition).status == 1) {
                    intent.putExtra("isNodeStart", 0);
                } else if (lists.get(diatmPosition).status == 2) {
                    intent.putExtra("isNodeStart", 0);
                } else {
                    intent.putExtra("isNodeStart", 1);
                }
                intent.putExtra("cspId", lists.get(diatmPosition).id);
                intent.putExtra("nodeName", lists.get(diatmPosition).name);
                // Result code 293 together with the extras reaches the Activity that started this
                // one for a result; finish closes the picker.
                context.setResult(293, intent);
                context.finish();
                break;
        }
        // Called after the switch for any click on these views, including one that has just
        // finished the Activity, with the tag read back as the position.
        if (mListener != null) {
            mListener.onItemClick((Integer) view.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View nodeItem;//子节点
        View contentClick;
        TextView progressName;//节点名称
        TextView numberTv;//计划节点（里程碑）
        TextView videoNumberTx;//视频次数
        View progressStatus;//进度-完成or未开始
        View progressConstructionStatus;//进度-延期or暂停
        View videoView;//视频
        TextView progressTx;//节点-状态，天数，时间
        /**
         * Read from progressTx in the constructor, before any bind changes the colour, so it holds
         * the layout's colours.
         */
        ColorStateList defaultTxColors;
        RecyclerView mListView;

        public ViewHolder(View itemView) {
            super(itemView);
            nodeItem = itemView.findViewById(R.id.node_item);
            contentClick = itemView.findViewById(R.id.content_click_ll);
            progressName = itemView.findViewById(R.id.progress_name);
            numberTv = itemView.findViewById(R.id.progress_number);
            videoNumberTx = itemView.findViewById(R.id.video_number);
            progressStatus = itemView.findViewById(R.id.progress_status);
            progressConstructionStatus = itemView.findViewById(R.id.progress_construction_status);
            videoView = itemView.findViewById(R.id.video_view);
            progressTx = itemView.findViewById(R.id.progress_status_tx);
            defaultTxColors = progressTx.getTextColors();
            mListView = (RecyclerView) itemView.findViewById(R.id.listview_projectdynamic);
        }
    }
}
