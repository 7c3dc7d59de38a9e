/*
 * Binds the design-phase dynamic feed. Each ProjectDynamicBean row shows a project header or a
 * plain time, the author and avatar, counts, a log line, a status badge, a nested remark list run
 * by DesignDynamicChildAdapter, and a menu with comment and collect actions. Clickable views carry
 * their adapter position as a tag, and onClick reads it back to pick the bean and, by its module
 * value, the screen to open. Collect and cancel-collect go out as GET requests with the caller's
 * HttpManagerIn as callback. The adapter never changes isCollect itself, so the menu label changes
 * only when the row is bound again with new data.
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
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageMenuItem;
import com.mobile.cloudcubic.widget.view.RotateTextView;

import java.util.List;

/**
 * One instance is both the click listener for every tagged view and the menu's item listener. The
 * handlers find the row only through the view tag or the position argument.
 */
public class DesignDynamicParentAdapter extends RecyclerView.Adapter<DesignDynamicParentAdapter.ViewHolder> implements View.OnClickListener, MessageMenuItem.onItemClickListenner {
    class ViewHolder extends RecyclerView.ViewHolder {

        public MessageMenuItem menuItem;
        public RecyclerView mListView;
        public View projectItem;
        public View describeView;
        public View lookDynamic;
        public TextView projectName;
        public TextView projectDate;
        public TextView moduleName;
        public TextView progressName;
        public CircleImageView headIv;
        public CircleImageView toolsImg;
        public TextView nameTv;
        public TextView nodeNumTv;
        public TextView attachmentNumTv;
        public TextView commentNumTv;
        public TextView logContentTv;
        public RotateTextView statusTv;
        public View itemProject;
        public View contentRl;
        public View triangleBgView;
        public TextView timeProjectDynamic;

        public ViewHolder(View view) {
            super(view);
            menuItem = (MessageMenuItem) view.findViewById(R.id.menu_item);
            mListView = (RecyclerView) view.findViewById(R.id.list_view);
            projectItem = view.findViewById(R.id.project_item);
            describeView = view.findViewById(R.id.progress_describe_rl);
            lookDynamic = view.findViewById(R.id.content_item_project_dynamic);
            projectName = (TextView) view.findViewById(R.id.project_name);
            projectDate = (TextView) view.findViewById(R.id.date_project_dynamic);
            moduleName = (TextView) view.findViewById(R.id.left_lay);
            progressName = (TextView) view.findViewById(R.id.progress_name_project_dynamic);
            headIv = (CircleImageView) view.findViewById(R.id.head_project_dynamic);
            toolsImg = (CircleImageView) view.findViewById(R.id.tools_img);
            nameTv = (TextView) view.findViewById(R.id.name_project_dynamic);
            nodeNumTv = (TextView) view.findViewById(R.id.node_count_proect_dynamic);
            attachmentNumTv = (TextView) view.findViewById(R.id.attachment_count_proect_dynamic);
            commentNumTv = (TextView) view.findViewById(R.id.comment_count_proect_dynamic);
            moduleName = (TextView) view.findViewById(R.id.left_lay);
            logContentTv = (TextView) view.findViewById(R.id.log_content);
            statusTv = (RotateTextView) view.findViewById(R.id.progress_status_project_dynamic);
            itemProject = view.findViewById(R.id.item_project_dynamic);
            contentRl = view.findViewById(R.id.content_rl);
            triangleBgView = view.findViewById(R.id.triangle_bg_view);
            timeProjectDynamic = (TextView) view.findViewById(R.id.time_project_dynamic);
        }
    }

    private Context context;
    private List<ProjectDynamicBean> lists;
    /**
     * Receives the results of the collect and cancel-collect requests sent from onItemClick.
     */
    private HttpManagerIn callIn;

    public DesignDynamicParentAdapter(Context context, List<ProjectDynamicBean> lists, HttpManagerIn callIn) {
        this.context = context;
        this.lists = lists;
        this.callIn = callIn;
    }

    @Override
    public DesignDynamicParentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DesignDynamicParentAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_design_details_designdynamic_parent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DesignDynamicParentAdapter.ViewHolder holder, int position) {
        // Each clickable view stores the bound position as its tag, and onClick casts it back with
        // (int). Every such tag must therefore be the Integer set here.
        holder.projectItem.setTag(position);
        holder.projectItem.setOnClickListener(this);
        holder.describeView.setTag(position);
        holder.describeView.setOnClickListener(this);
        holder.lookDynamic.setTag(position);
        holder.lookDynamic.setOnClickListener(this);
        holder.contentRl.setTag(position);
        holder.contentRl.setOnClickListener(this);
        // With no project name, the project header row is hidden and the standalone time view
        // shows createTime. With a name, the header shows the name and the same createTime, and
        // the standalone time view is hidden. Both branches set both views because holders are
        // recycled.
        if (TextUtils.isEmpty(lists.get(position).projectName)) {
            holder.itemProject.setVisibility(View.GONE);
            holder.timeProjectDynamic.setVisibility(View.VISIBLE);
        } else {
            holder.itemProject.setVisibility(View.VISIBLE);
            holder.timeProjectDynamic.setVisibility(View.GONE);
        }
        holder.toolsImg.setImageBitmap(Utils.readBitMap(context, R.mipmap.icon_tools_02));
        holder.projectName.setText(lists.get(position).projectName);//项目名称
        holder.projectDate.setText(lists.get(position).createTime);//创建时间
        holder.timeProjectDynamic.setText(lists.get(position).createTime);
        holder.moduleName.setText(lists.get(position).moduleName);
        // Concatenating with an empty string turns the value into text before it is set, as with
        // the counts below.
        holder.progressName.setText(lists.get(position).name + "");//进度名称
        // A null or empty author name is shown as an empty string.
        holder.nameTv.setText(TextUtils.isEmpty(lists.get(position).realName) ? "" : lists.get(position).realName);//创建人
        // The avatar path is appended to Utils.host. userhead_portrait is the placeholder drawable
        // passed to the loader.
        ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.host + lists.get(position).avatars, holder.headIv, R.drawable.userhead_portrait);
        holder.nodeNumTv.setText(lists.get(position).nodeCount + "");
        holder.attachmentNumTv.setText(lists.get(position).attachmentCount + "");
        holder.commentNumTv.setText(lists.get(position).commentCount + "");
        // The log line is the log time, a tab, then the log content.
        holder.logContentTv.setText(lists.get(position).logTime + "\t" + lists.get(position).logContent);
        // Only the text colour gets a leading "#" here; backColor is passed as stored.
        holder.statusTv.setText(lists.get(position).statusStr, lists.get(position).backColor, "#" + lists.get(position).textColor);
        // A null or empty remark list hides both the nested list and its triangle background view.
        // Otherwise both are shown and a child adapter is attached.
        if (lists.get(position).markList == null || lists.get(position).markList.size() == 0) {
            holder.mListView.setVisibility(View.GONE);
            holder.triangleBgView.setVisibility(View.GONE);
        } else {
            holder.mListView.setVisibility(View.VISIBLE);
            holder.triangleBgView.setVisibility(View.VISIBLE);
            // Vertical scrolling is switched off so the nested remarks move with the outer feed
            // rather than scrolling on their own.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(layoutManager);
            // The child adapter gets this entry's cspId, projectId and module, so every remark row
            // opens this entry's details.
            DesignDynamicChildAdapter adapter = new DesignDynamicChildAdapter(context, lists.get(position).markList, lists.get(position).cspId, lists.get(position).projectId, lists.get(position).module);
            holder.mListView.setAdapter(adapter);
        }
        // isCollect equal to 1 marks a collected entry, so the menu offers to cancel. Any other
        // value offers to collect.
        if (lists.get(position).isCollect == 1) {//是否收藏
            holder.menuItem.setCollectText("取消");
        } else {
            holder.menuItem.setCollectText("收藏");
        }
        holder.menuItem.setTag(position);
        holder.menuItem.setItemClick(this);
    }

    @Override
    public int getItemCount() {
        // A null feed list is treated as empty and shows zero rows.
        return lists == null ? 0 : lists.size();
    }


    @Override
    public void onClick(View view) {
        int position;
        Intent intent;
        switch (view.getId()) {
            case R.id.project_item://项目名称点击
                // The tag set in onBindViewHolder gives the row whose project summary opens.
                position = (int) view.getTag();
                intent = new Intent(context, DesignSummaryActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target activity already in the
                // task is brought forward with the activities above it cleared, instead of a
                // second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", lists.get(position).projectId);
                context.startActivity(intent);
                break;
            case R.id.progress_describe_rl://进度描述点击
                position = (int) view.getTag();
                // Routes by module. Values 1, 2 and 7 open ProgressDetailsActivity with type 1, 3
                // opens a budget screen and 6 opens the delay declaration. A value of 0 or any
                // other value opens nothing.
                switch (lists.get(position).module) {
                    case 0:
                        break;
                    case 1:
                        intent = new Intent();
                        intent.putExtra("projectId", lists.get(position).projectId);
                        intent.putExtra("cspId", lists.get(position).cspId);
                        intent.putExtra("type", 1);
                        intent.setClass(context, ProgressDetailsActivity.class);
                        context.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent();
                        intent.putExtra("projectId", lists.get(position).projectId);
                        intent.putExtra("cspId", lists.get(position).cspId);
                        intent.putExtra("type", 1);
                        intent.setClass(context, ProgressDetailsActivity.class);
                        context.startActivity(intent);
                        break;
                    case 3://预算费用
                        // An isNewData of 0 opens BudgetDetailsActivity and passes the entry
                        // status as isStatus. Any other value opens BudgetingDetailsActivity
                        // without a status. Both pass cspId under the key "id", not "cspId"; for
                        // example, module 3 with isNewData 1 opens BudgetingDetailsActivity.
                        if (lists.get(position).isNewData == 0) {
                            intent = new Intent(context, BudgetDetailsActivity.class);
                            intent.putExtra("projectId", lists.get(position).projectId);
                            intent.putExtra("id", lists.get(position).cspId);
                            intent.putExtra("isStatus", lists.get(position).status);
                        } else {
                            intent = new Intent(context, BudgetingDetailsActivity.class);
                            intent.putExtra("projectId", lists.get(position).projectId);
                            intent.putExtra("id", lists.get(position).cspId);
                        }
                        context.startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(context, ProgressDelayDeclarationActivity.class);
                        // isFree is always 0 from this feed, and cspId again travels under the key
                        // "id".
                        intent.putExtra("isFree", 0);
                        intent.putExtra("projectId", lists.get(position).projectId);
                        intent.putExtra("id", lists.get(position).cspId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent();
                        intent.putExtra("projectId", lists.get(position).projectId);
                        intent.putExtra("cspId", lists.get(position).cspId);
                        intent.putExtra("type", 1);
                        intent.setClass(context, ProgressDetailsActivity.class);
                        context.startActivity(intent);
                        break;
                }
                break;
            // The look-dynamic view and the content area fall through to the same handler. It
            // opens the details screen with the entry's projectId, cspId and module, the same
            // extras the child rows send.
            case R.id.content_item_project_dynamic://点击查看动态
            case R.id.content_rl://点击跳转到动态详情界面
                position = (int) view.getTag();
                intent = new Intent(context, DesignDynamicDetailsActivity.class);
                intent.putExtra("projectId", lists.get(position).projectId);
                intent.putExtra("cspId", lists.get(position).cspId);
                intent.putExtra("module", lists.get(position).module);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.comment_menu_item://评论
                ProjectDynamicBean bean = lists.get(position);
                // Only module 1 entries accept comments. Any other module shows a toast and
                // returns before an Intent is built.
                if (bean.module != 1) {
                    ToastUtils.showShortToast(context, "该项暂不能评论");
                    return;
                }
                Intent intent = new Intent(context, ProgressAddFollowUpActivity.class);
                // typeId is always 1 here, and the entry's cspId is passed as "id".
                intent.putExtra("typeId", 1);
                intent.putExtra("id", bean.cspId);
                context.startActivity(intent);
                break;
            case R.id.collect_menu_item://收藏
                bean = lists.get(position);
                // The action follows the current isCollect: 1 sends cancelcollect, anything else
                // sends addcollect. For cspId 15, module 1, projectId 8 and isCollect 0, the query
                // ends "action=addcollect&id=15&module=1&projectid=8". Both requests use code 732
                // and the same callIn.
                if (bean.isCollect == 1) {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=cancelcollect&id=" + bean.cspId + "&module=" + bean.module + "&projectid=" + bean.projectId, 732, callIn);
                } else {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=addcollect&id=" + bean.cspId + "&module=" + bean.module + "&projectid=" + bean.projectId, 732, callIn);
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the row's place in the list rather than its
        // bean.
        return position;
    }
}
