/*
 * Binds ProjectDynamicBean items to project-activity cards in a RecyclerView and sends taps on
 * them to detail, follow-up and summary screens. Binding stores the row position as the tag of
 * each clickable view and registers this adapter as their click listener and as the listener of
 * the card's MessageMenuItem. onClick and onItemClick take the position, pick a screen from the
 * view id and the bean's module code, and start it with the bean's ids. The collect entry instead
 * sends a GET request whose response goes to the HttpManagerIn passed to the constructor.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.ImeCommentActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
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
 *  工程动态的父布局adapter
 */

public class DynamicParentAdapter extends RecyclerView.Adapter<DynamicParentAdapter.ViewHolder> implements View.OnClickListener, MessageMenuItem.onItemClickListenner {

    /**
     * Used to inflate rows, load images, read resources and start every activity opened from a
     * card.
     */
    private Context context;
    /**
     * This callback receives the responses to the collect and cancel-collect requests. Request
     * code 732 tells those responses apart from others.
     */
    private HttpManagerIn callIn;
    /**
     * The caller's list, not a copy. Every position stored in a tag is an index into it.
     */
    private List<ProjectDynamicBean> lists;

    public DynamicParentAdapter(Context context,List<ProjectDynamicBean> list,HttpManagerIn callIn) {
        this.context = context;
        this.lists = list;
        this.callIn=callIn;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent here.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_parent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each clickable view carries its row position as its tag, because onClick is shared by
        // all rows and reads the index back from the view.
        holder.projectItem.setTag(position);
        holder.projectItem.setOnClickListener(this);

        // Rows with module name "跟进" or "巡检" get a disabled describe area, so it delivers no
        // clicks. Because holders are recycled, the other branch must turn enabled, clickable and
        // focusable back on and re-attach the tag and listener.
        if(lists.get(position).moduleName.equals("跟进")||lists.get(position).moduleName.equals("巡检")){
            holder.describeView.setEnabled(false);
            holder.describeView.setClickable(false);
            holder.describeView.setFocusable(false);
        } else {
            holder.describeView.setEnabled(true);
            holder.describeView.setClickable(true);
            holder.describeView.setFocusable(true);
            holder.describeView.setTag(position);
            holder.describeView.setOnClickListener(this);
        }
        holder.lookDynamic.setTag(position);
        holder.lookDynamic.setOnClickListener(this);
        holder.contentRl.setTag(position);
        holder.contentRl.setOnClickListener(this);
        //创建时间
        if(TextUtils.isEmpty(lists.get(position).projectName)){
            holder.itemProject.setVisibility(View.GONE);
            holder.timeProjectDynamic.setVisibility(View.VISIBLE);
        }else {
            holder.itemProject.setVisibility(View.VISIBLE);
            holder.timeProjectDynamic.setVisibility(View.GONE);
        }

        holder.toolsImg.setImageBitmap(Utils.readBitMap(context,R.mipmap.icon_tools_02));
        holder.projectName.setText(lists.get(position).projectName);
        holder.projectDate.setText(lists.get(position).createTime);
        holder.timeProjectDynamic.setText(lists.get(position).createTime);
        holder.moduleName.setText(lists.get(position).moduleName);
        holder.progressName.setText(""+lists.get(position).name);
        holder.nameTv.setText(TextUtils.isEmpty(lists.get(position).realName)?"":lists.get(position).realName);
        // The avatar URL is formed by prefixing the bean's avatars path with Utils.host, with a
        // placeholder image resource also passed.
        ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.host+lists.get(position).avatars,holder.headIv,R.drawable.userhead_portrait);
        holder.nodeNumTv.setText(""+lists.get(position).nodeCount);
        holder.attachmentNumTv.setText(""+lists.get(position).attachmentCount);
        holder.commentNumTv.setText(""+lists.get(position).commentCount);
        // The log line is the log time, a tab, then the log content.
        holder.logContentTv.setText(lists.get(position).logTime+"\t"+lists.get(position).logContent);
        // The status text is passed with a colour resource chosen by its value: "未开工" gets Yellow,
        // "施工中" gets Cyan, and any other status gets the grey prompt colour.
        if(lists.get(position).statusStr.equals("未开工")){
            holder.statusTv.setText(lists.get(position).statusStr,R.color.Yellow);
        }else  if(lists.get(position).statusStr.equals("施工中")){
            holder.statusTv.setText(lists.get(position).statusStr,R.color.Cyan);
        }else {
            holder.statusTv.setText(lists.get(position).statusStr,R.color.Gray_Auxiliary_Label_Prompt);
        }
        // The nested child list and its triangle background show only when markList is non-null
        // and non-empty. Otherwise both are hidden, which also clears what a recycled holder
        // showed before.
        if(lists.get( position).markList!=null&&lists.get(position).markList.size()!=0){
            holder.mListView.setVisibility(View.VISIBLE);
            holder.triangleBgView.setVisibility(View.VISIBLE);
            // Vertical scrolling is disabled so the child list lays out all of its rows inside the
            // card instead of scrolling on its own.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(layoutManager);
            holder.mListView.setNestedScrollingEnabled(false);
            // A new DynamicChildAdapter is built on each bind from this item's markList together
            // with its cspId, projectId and module.
            DynamicChildAdapter adapter = new DynamicChildAdapter(context,lists.get(position).markList,lists.get(position).cspId,lists.get(position).projectId,lists.get(position).module);
            holder.mListView.setAdapter(adapter);
        }else{
            holder.mListView.setVisibility(View.GONE);
            holder.triangleBgView.setVisibility(View.GONE);
        }
        // The menu's collect label follows isCollect. A value of 1 shows "取消" and any other value
        // shows "收藏".
        if (lists.get(position).isCollect == 1){
            holder.menuItem.setCollectText("取消");
        }else {
            holder.menuItem.setCollectText("收藏");
        }
        // This adapter is registered as the menu's listener, and onItemClick uses the position it
        // receives as an index into lists.
        holder.menuItem.setTag(position);
        holder.menuItem.setItemClick(this);

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        return lists == null ? 0 : lists.size();
    }

    /**
     * All card views bound above share this handler. The switch on the view id decides the action,
     * and the Integer tag set during binding gives the row.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int position;
        switch (v.getId()){
            // Both views open ProjectDynamicDetailsActivity with the item's projectId, cspId and
            // module. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task by clearing
            // the activities above it.
            case R.id.content_rl://工程摘要
            case R.id.content_item_project_dynamic://查看动态
                position = (Integer) v.getTag();
                intent = new Intent(context,ProjectDynamicDetailsActivity.class);
                intent.putExtra("projectId",lists.get(position).projectId);// 存入-工程Id
                intent.putExtra("cspId",lists.get(position).cspId);// 存入-标记id
                intent.putExtra("module",lists.get(position).module);// 存入-模块id
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case R.id.progress_describe_rl://查看动态
                position = (Integer) v.getTag();
                // The target depends on the module code, and any code other than 1, 2, 4 or 5
                // starts nothing.
                switch (lists.get(position).module){
                    case 2://质量验收
                        // For module 2, isBZ == 1 opens the standard acceptance list. Any other
                        // isBZ value opens the follow-up details screen with cspId under "id" and
                        // type 1.
                        if(lists.get(position).isBZ == 1){
                            intent = new Intent(context,StandardAcceptanceListActivity.class);
                            intent.putExtra("projectId",lists.get(position).projectId);
                            intent.putExtra("cspId",lists.get(position).cspId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                        else{
                            intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId",lists.get(position).projectId);
                            intent.putExtra("id",lists.get(position).cspId);
                            intent.putExtra("type",1);
                            intent.setClass(context, AcceptanceFollowUpDeatilsActivity.class);
                            context.startActivity(intent);

                        }
                        break;
                    case 4://整改
                        intent = new Intent();
                        intent.setClass(context, RectificationNewDetailsActivity.class);
                        intent.putExtra("projectId",lists.get(position).projectId);
                        // Rectification is looked up by remouldId rather than cspId.
                        intent.putExtra("id",lists.get(position).remouldId);
                        context.startActivity(intent);
                        break;
                    case 1://进度
                        intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                        intent.putExtra("projectId",lists.get(position).projectId);
                        intent.putExtra("cspId",lists.get(position).cspId);
                        context.startActivity(intent);
                        break;
                    case 5://客户确认
                        intent = new Intent(context, OwnerChangeConfirmDetailsActivity.class);
                        // The customer-confirmation screen takes projectChangeId as its id and
                        // receives the project id as a String under "projectIdStr".
                        intent.putExtra("id", lists.get(position).projectChangeId);
                        intent.putExtra("projectIdStr", "" + lists.get(position).projectId);
                        context.startActivity(intent);
                        break;
                }

                break;
            // Opens the project summary screen for this item's projectId.
            case R.id.project_item://工程摘要
                position = (Integer) v.getTag();
                intent = new Intent(context, ProjectSummaryNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", lists.get(position).projectId);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // One intent is created for every menu click but is used only by the comment entry's
        // cases.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.comment_menu_item://添加跟进
                ProjectDynamicBean bean = lists.get(position);
                // Modules 1 and 2 both open AddedFollowUpActivity, differing only in type (0 or
                // 1). Module 3 opens ImeCommentActivity with a "data" Bundle holding id and priid.
                // Module 5 shows a toast, and any other module does nothing.
                switch (bean.module){
                    case 1://单节点进度
                        intent.setClass(context, AddedFollowUpActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type",0);
                        intent.putExtra("projectId",lists.get(position).projectId);
                        intent.putExtra("id",lists.get(position).cspId);
                        context.startActivity(intent);
                        break;
                    case 2://质量验收
                        intent.setClass(context, AddedFollowUpActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type",1);//0、进度;1、验收
                        intent.putExtra("projectId",lists.get(position).projectId);
                        intent.putExtra("id",lists.get(position).cspId);
                        context.startActivity(intent);
                        break;
                    case 3://施工前点评
                        intent.setClass(context, ImeCommentActivity.class);
                        Bundle mImeCommentData = new Bundle();
                        mImeCommentData.putInt("id",lists.get(position).cspId);
                        mImeCommentData.putInt("priid",lists.get(position).projectId);
                        intent.putExtra("data",mImeCommentData);
                        context.startActivity(intent);

                        break;
                    case 5:
                        ToastUtils.showShortToast(context,"暂未开放此功能");
                        break;
                }
                break;
            case R.id.collect_menu_item://收藏
                ProjectDynamicBean bean1 = lists.get(position);
                // The collect entry toggles: isCollect 1 sends cancelcollect and anything else
                // sends addcollect, each with cspId, module and project id in the query. This
                // method leaves bean1.isCollect unchanged, so the menu label changes only when the
                // row is bound again.
                if(bean1.isCollect == 1){
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id="+bean1.cspId+"&module="+bean1.module+"&projectid="+bean1.projectId,732,callIn);
                } else {
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id="+bean1.cspId+"&module="+bean1.module+"&projectid="+bean1.projectId,732,callIn);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    /**
     * Looks up every child view of the card once, so binding only assigns data and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public RotateTextView statusTv;
        public TextView nameTv,commentNumTv,attachmentNumTv,nodeNumTv,projectName,projectDate;
        public TextView moduleName,progressName,timeProjectDynamic,logContentTv;
        public MessageMenuItem menuItem;
        public RecyclerView mListView;
        public CircleImageView headIv;
        public CircleImageView toolsImg;
        public View triangleBgView,lookDynamic,contentRl,projectItem,itemProject,describeView;
        public ViewHolder(View view) {
            super(view);
            menuItem = (MessageMenuItem) view.findViewById(R.id.menu_item);
            mListView = (RecyclerView) view.findViewById(R.id.list_view);
            headIv = (CircleImageView) view.findViewById(R.id.head_project_dynamic);
            toolsImg = (CircleImageView) view.findViewById(R.id.tools_img);
            projectItem = view.findViewById(R.id.project_item);
            describeView = view.findViewById(R.id.progress_describe_rl);
            lookDynamic = view.findViewById(R.id.content_item_project_dynamic);//查看动态
            contentRl = view.findViewById(R.id.content_rl);//工程摘要
            itemProject = view.findViewById(R.id.item_project_dynamic);//工程摘要部分
            timeProjectDynamic = (TextView) view.findViewById(R.id.time_project_dynamic);//创建时间
            projectName = (TextView) view.findViewById(R.id.project_name);
            projectDate = (TextView) view.findViewById(R.id.date_project_dynamic);//工程摘要底部的时间
            moduleName = (TextView) view.findViewById(R.id.left_lay);
            progressName = (TextView) view.findViewById(R.id.progress_name_project_dynamic);
            nameTv = (TextView) view.findViewById(R.id.name_project_dynamic);
            nodeNumTv = (TextView) view.findViewById(R.id.node_count_proect_dynamic);
            attachmentNumTv = (TextView) view.findViewById(R.id.attachment_count_proect_dynamic);
            commentNumTv = (TextView) view.findViewById(R.id.comment_count_proect_dynamic);
            moduleName = (TextView) view.findViewById(R.id.left_lay);
            logContentTv = (TextView) view.findViewById(R.id.log_content);//动态内容
            statusTv = (RotateTextView) view.findViewById(R.id.progress_status_project_dynamic);
            triangleBgView = view.findViewById(R.id.triangle_bg_view);
        }
    }
}
