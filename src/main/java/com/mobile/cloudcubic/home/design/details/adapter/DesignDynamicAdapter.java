/*
 * Shows design-phase activity records as cards with two people, counts, a status badge, a log line
 * and a nested, non-scrolling list of mark entries. Taps on a card go through onClick, which reads
 * the Integer position tag set during binding and, according to the record's module number, opens
 * a detail screen or switches a page of DesignSummaryActivity. The card's menu calls back into
 * onItemClick, which either opens the comment screen or sends a collect or cancel-collect GET
 * request. The response to that request goes to the HttpManagerIn passed to the constructor under
 * request code 732.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.BudgetDetailsActivity;
import com.mobile.cloudcubic.home.design.details.DesignDynamicDetailsActivity;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.ProgressAddFollowUpActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDelayDeclarationActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDetailsActivity;
import com.mobile.cloudcubic.home.design.details.budget.BudgetingDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageMenuItem;
import com.mobile.cloudcubic.widget.view.RotateTextView;

import java.util.List;

/**
 * 深化设计动态适配器
 */
public class DesignDynamicAdapter extends RecyclerView.Adapter<DesignDynamicAdapter.ViewHolder> implements View.OnClickListener, MessageMenuItem.onItemClickListenner {

    private Context context;
    /**
     * Receives the response of both collect requests; the adapter itself never reads a response.
     */
    private HttpManagerIn callIn; //请求接口
    private List<DynamicBean> lists;
    /**
     * Added to every intent and request URL built in this adapter.
     */
    private int projectId;

    public DesignDynamicAdapter(Context context, List<DynamicBean> lists,int projectId, HttpManagerIn callIn) {
        this.context = context;
        this.lists = lists;
        this.projectId = projectId;
        this.callIn = callIn;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_design_details_fragment_designdynamic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DesignDynamicAdapter.ViewHolder holder, final int position) {
        DynamicBean bean = lists.get(position);
        // The tag and click target are set again on every bind, so a recycled menu reports the row
        // it now shows.
        holder.menuItemTv.setTag(position);
        holder.menuItemTv.setItemClick(this);
        // Only "跟进" rows set listeners here; other rows have them cleared so a recycled holder
        // does not keep them.
        if(lists.get(position).moduleName.equals("跟进")){ //只有模块是跟进需要展示最上方跟进数据
            holder.lookDynamic.setTag(position); //查看动态标签
            holder.lookDynamic.setOnClickListener(this);
            holder.contentRl.setTag(position);
            holder.contentRl.setOnClickListener(this);
        } else {
            holder.lookDynamic.setOnClickListener(null);
            holder.contentRl.setOnClickListener(null);
        }
        // The label follows isCollect: 1 shows the cancel label and any other value the collect
        // label, matching the request chosen in onItemClick.
        if(lists.get(position).isCollect==1){
            holder.menuItemTv.setCollectText("取消");
        } else {
            holder.menuItemTv.setCollectText("收藏");
        }
        holder.describeView.setTag(position); //跳转详情标签
        holder.describeView.setOnClickListener(this);
        holder.moduleName.setText(bean.moduleName);
        holder.progressName.setText(bean.name);
        holder.titleTv.setText(bean.title);
        // TextUtils.isEmpty also treats null as empty, so a missing name shows as blank.
        holder.nameTv.setText(TextUtils.isEmpty(bean.realName)?"":bean.realName);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatars,holder.headIv,R.drawable.userhead_portrait);
        holder.nameTv02.setText(TextUtils.isEmpty(bean.realName1)?"":bean.realName1);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatars1,holder.headIv02,R.drawable.userhead_portrait);
        // The counts are ints; concatenating them with an empty string turns them into text,
        // because setText with a bare int would treat it as a string resource id.
        holder.nodeNumTv.setText(""+bean.nodeCount);
        holder.attachmentNumTv.setText(""+bean.attachmentCount);
        holder.commentNumTv.setText(""+bean.commentCount);
        holder.dateTv.setText(bean.createTime);
        // With no log content the line is hidden; otherwise it shows the log time and the content
        // separated by a tab.
        if (TextUtils.isEmpty(bean.logContent) && TextUtils.isEmpty(bean.logContent)) {
            holder.logContentTv.setVisibility(View.GONE);
        } else {
            holder.logContentTv.setVisibility(View.VISIBLE);
            holder.logContentTv.setText(bean.logTime + "\t" + bean.logContent);
        }
        // Only the text color gets a leading "#"; backColor is passed as stored.
        holder.statusTv.setText(bean.statusStr, bean.backColor, ("#" + bean.textColor)); //单据状态展示

        // A null or empty mark list hides the whole content area, which on follow-up rows is also
        // the tap target for the full activity list.
        if(bean.markList == null || bean.markList.size() == 0){ //标注列表
            holder.contentRl.setVisibility(View.GONE);
        }else{
            holder.contentRl.setVisibility(View.VISIBLE);
            // Vertical scrolling is turned off for the nested list, so drags on it are left to the
            // outer list.
            LinearLayoutManager layout = new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(layout);
            // A new child adapter is built on each bind from the row's mark list, cspId and module
            // plus the adapter's projectId, so a recycled card never shows another row's marks.
            DesignDynamicChildAdapter childAdapter = new DesignDynamicChildAdapter(context,bean.markList,lists.get(position).cspId,projectId,lists.get(position).module);
            holder.mListView.setAdapter(childAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // content_rl and ll_dynamic_parent both open DesignDynamicDetailsActivity for the row's
        // cspId and module; progress_item_project_ll opens a screen chosen by module; any other id
        // does nothing.
        if (id != R.id.content_rl) {
            if (id != R.id.ll_dynamic_parent) { //动态查看
                if (id == R.id.progress_item_project_ll) { //根据单据跳转详情页
                    final int position = (int) v.getTag();
                    Intent intent;
                    // Modules 1, 2 and 7 open ProgressDetailsActivity with type 1; 3 opens one of
                    // two budget screens; 4 and 5 only move the DesignSummaryActivity pager to
                    // pages 1 and 4; 6 opens the delay declaration; other values are ignored.
                    switch (lists.get(position).module) {
                        case 1:
                            intent = new Intent();
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("cspId", lists.get(position).cspId);
                            intent.putExtra("type", 1);
                            intent.setClass(context, ProgressDetailsActivity.class);
                            context.startActivity(intent);
                            break;

                        case 2:
                            intent = new Intent();
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("cspId", lists.get(position).cspId);
                            intent.putExtra("type", 1);
                            intent.setClass(context, ProgressDetailsActivity.class);
                            context.startActivity(intent);
                            break;
                        case 3:
                            // A non-zero isNewData selects BudgetingDetailsActivity; 0 selects
                            // BudgetDetailsActivity, which also gets the row's status as isStatus.
                            if (lists.get(position).isNewData != 0) {
                                intent = new Intent(context, BudgetingDetailsActivity.class);
                                intent.putExtra("id", lists.get(position).cspId);
                                intent.putExtra("projectId", projectId);
                            } else {
                                intent = new Intent(context, BudgetDetailsActivity.class);
                                intent.putExtra("id", lists.get(position).cspId);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("isStatus", lists.get(position).status);
                            }
                            context.startActivity(intent);
                            break;
                        case 4:
                            // mPager is a static field; when it is null the tap does nothing.
                            if (DesignSummaryActivity.mPager != null) {
                                DesignSummaryActivity.mPager.setCurrentItem(1);
                            }
                            break;
                        case 5:
                            if (DesignSummaryActivity.mPager != null) {
                                DesignSummaryActivity.mPager.setCurrentItem(4);
                            }
                            break;
                        case 6:
                            intent = new Intent(context, ProgressDelayDeclarationActivity.class);
                            intent.putExtra("isFree", 0);
                            intent.putExtra("projectId", projectId);
                            // Unlike the other cases, this passes the row's id, not its cspId.
                            intent.putExtra("id", lists.get(position).id);
                            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                            // instance of the target in the task instead of stacking another copy
                            // on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            break;
                        case 7:
                            intent = new Intent();
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("cspId", lists.get(position).cspId);
                            intent.putExtra("type", 1);
                            intent.setClass(context, ProgressDetailsActivity.class);
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Only follow-up rows get this listener, and they get the position tag with it, so
                // the tag read here is always set.
                int position = (int) v.getTag();
                Intent intent = new Intent(context, DesignDynamicDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", lists.get(position).cspId);
                intent.putExtra("module", lists.get(position).module);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else { //查看该单据下的所有动态
            int position = (int) v.getTag();
            Intent intent = new Intent(context, DesignDynamicDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", lists.get(position).cspId);
            intent.putExtra("module", lists.get(position).module);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The collect item toggles collection based on isCollect; the comment item opens the
        // follow-up screen for module 1 only and shows a toast otherwise; other menu ids are
        // ignored.
        int id = v.getId();
        if (id != R.id.collect_menu_item) { //收藏
            if(id == R.id.comment_menu_item){
                DynamicBean bean = lists.get(position);
                if(bean.module != 1){
                    ToastUtils.showShortToast(context, "该项暂不能评论");
                }else{
                    Intent intent = new Intent(context,ProgressAddFollowUpActivity.class);
                    intent.putExtra("typeId",1);
                    intent.putExtra("id",bean.cspId);
                    context.startActivity(intent);
                }
            }
        }else{
            DynamicBean dynamicBean = lists.get(position);
            // Both requests use request code 732, so callIn cannot tell add from cancel by the
            // code alone. isCollect is not changed here, so the menu label only flips after the
            // data changes and the row is rebound. Example: cspId 15, module 3, projectId 8 with
            // isCollect 1 requests action=cancelcollect&id=15&module=3&projectid=8.
            if(dynamicBean.isCollect==1){ //remove the fav 取消收藏
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=cancelcollect&id="
                        + dynamicBean.cspId + "&module=" + dynamicBean.module + "&projectid=" + projectId, 732, callIn);
            } else {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=addcollect&id="
                        + dynamicBean.cspId + "&module=" + dynamicBean.module + "&projectid=" + projectId, 732, callIn);
            }
        }
    }
    /**
     * Looks up each card's child views once per inflated layout; describeView, lookDynamic and
     * contentRl are the click targets that onClick tells apart by id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView headIv; //负责人头像
        public RecyclerView mListView; //动态列表
        public TextView projectName, projectDate, nameTv, dateTv; //时间
        public RotateTextView statusTv; //状态
        public TextView moduleName; //模块名称
        public TextView progressName, titleTv; //单据名称，单据标题
        public CircleImageView headIv02; //任务执行人头像
        public TextView nameTv02; //任务执行人名称
        public TextView nodeNumTv, attachmentNumTv, commentNumTv, logContentTv; //任务数量，文档数量，评论数量,日志内容
        public MessageMenuItem menuItemTv; //设置

        public View describeView, lookDynamic, contentRl;

        public ViewHolder(View itemView) {
            super(itemView);
            headIv = (CircleImageView) itemView.findViewById(R.id.head_project_details);
            mListView = (RecyclerView) itemView.findViewById(R.id.list_view_project_details_dynamic);
            nameTv = (TextView) itemView.findViewById(R.id.person_release_task);
            dateTv = (TextView) itemView.findViewById(R.id.release_date_project_dynamic);
            moduleName = (TextView) itemView.findViewById(R.id.left_lay);
            progressName = (TextView) itemView.findViewById(R.id.task_name_project_dynamic);
            headIv02 = (CircleImageView) itemView.findViewById(R.id.head_task_project_dynamic);
            nameTv02 = (TextView) itemView.findViewById(R.id.name_task_project_dynamic);
            nodeNumTv = (TextView) itemView.findViewById(R.id.nodeCount_project_dynamic);
            attachmentNumTv = (TextView) itemView.findViewById(R.id.attachmentCount_project_dynamic);
            commentNumTv = (TextView) itemView.findViewById(R.id.commentCount_project_dynamic);
            logContentTv = (TextView) itemView.findViewById(R.id.content_hit_project_dynamic);
            menuItemTv = (MessageMenuItem) itemView.findViewById(R.id.menu_item);
            describeView = itemView.findViewById(R.id.progress_item_project_ll);
            lookDynamic = itemView.findViewById(R.id.ll_dynamic_parent);
            statusTv = (RotateTextView) itemView.findViewById(R.id.progress_status_project_dynamic);
            titleTv = (TextView) itemView.findViewById(R.id.title);
            contentRl = itemView.findViewById(R.id.content_rl);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter positions, so an item's id changes when rows before it are inserted
        // or removed.
        return position;
    }
}
