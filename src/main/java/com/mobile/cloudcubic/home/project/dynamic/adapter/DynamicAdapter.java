/*
 * Binds the project dynamic feed: each row shows one DynamicBean's people, counts, status and
 * latest log, and nests a non-scrolling DynamicChildAdapter for its remarks. Clickable views in a
 * row carry the row position as their tag and share this adapter as listener, so onClick and the
 * swipe menu's onItemClick look the bean up again in lists. onClick opens either the full dynamic
 * detail or a screen specific to the entry's module. The swipe menu either opens a comment screen
 * chosen by module or sends a collect or uncollect GET request whose result goes to callIn under
 * request code 732.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageMenuItem;
import com.mobile.cloudcubic.widget.view.RotateTextView;

import java.util.List;

/************************
 * 项目动态 主页面 adapter
 ***************************/

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> implements View.OnClickListener, MessageMenuItem.onItemClickListenner {

    /**
     * Used both to inflate rows and to start every detail activity from the click handlers.
     */
    private Context context;
    /**
     * Held by reference; the positions stored in view tags index into this list when a click
     * arrives.
     */
    private List<DynamicBean> lists;
    /**
     * The project the feed belongs to; it is sent with every navigation intent and collect
     * request.
     */
    private int projectId;
    /**
     * Receives the responses of the collect and uncollect requests; this adapter does not process
     * them itself.
     */
    private HttpManagerIn callIn;

    public DynamicAdapter(Context context, List<DynamicBean> lists, int projectId, HttpManagerIn callIn) {
        this.context = context;
        this.lists = lists;
        this.projectId = projectId;
        this.callIn = callIn;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_dynamic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DynamicBean bean = lists.get(position);
        // Each tagged view records the adapter position at bind time so the shared listeners can
        // find the bean; rebinding a reused holder overwrites the tag.
        holder.menuItemTv.setTag(position);
        holder.menuItemTv.setItemClick(this);
        holder.lookDynamic.setTag(position);
        holder.lookDynamic.setOnClickListener(this);
        holder.contentRl.setTag(position);
        holder.contentRl.setOnClickListener(this);

        // isCollect 1 means the entry is already collected, so the menu offers the cancel action;
        // onItemClick reads the same flag to choose between cancelcollect and addcollect.
        if (lists.get(position).isCollect == 1) {
            holder.menuItemTv.setCollectText("取消");
        } else {
            holder.menuItemTv.setCollectText("收藏");
        }
        // Entries whose module name is either of these two get a non-interactive description area.
        // All three flags are set in both branches so a recycled holder does not keep the previous
        // row's state.
        if (bean.moduleName.equals("跟进") || bean.moduleName.equals("巡检")) {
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

        holder.moduleName.setText(bean.moduleName);
        holder.progressName.setText(bean.name);
        holder.titleTv.setText(bean.title);
        // A null or empty name becomes an empty string, so a reused row never keeps the previous
        // entry's name.
        holder.nameTv.setText(TextUtils.isEmpty(bean.realName) ? "" : bean.realName);
        ImagerLoaderUtil imageLoader = ImagerLoaderUtil.getInstance(context);
        // userhead_portrait is passed as the default image for the avatar.
        imageLoader.displayMyImage(bean.avatars, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv02.setText(TextUtils.isEmpty(bean.realName1) ? "" : bean.realName1);
        imageLoader.displayMyImage(bean.avatars1, holder.headIv02, R.drawable.userhead_portrait);
        // Counts are turned into strings first; an int passed to setText would be taken as a
        // string resource id.
        holder.nodeNumTv.setText("" + bean.nodeCount);
        holder.attachmentNumTv.setText("" + bean.attachmentCount);
        holder.commentNumTv.setText("" + bean.commentCount);
        holder.dateTv.setText(bean.createTime);
        // With no log content the line is hidden; otherwise it shows the log time and content
        // separated by a tab.
        if (TextUtils.isEmpty(bean.logContent) && TextUtils.isEmpty(bean.logContent)) {
            holder.logContentTv.setVisibility(View.GONE);
        } else {
            holder.logContentTv.setVisibility(View.VISIBLE);
            holder.logContentTv.setText(bean.logTime + "\t" + bean.logContent);
        }
        // Status colour: yellow for the not-started text, cyan for the under-construction text,
        // and the gray label colour for any other value.
        if(bean.statusStr.equals("未开工")){
            holder.statusTv.setText(bean.statusStr, R.color.Yellow);
        }else if(bean.statusStr.equals("施工中")){
            holder.statusTv.setText(bean.statusStr, R.color.Cyan);
        }else {
            holder.statusTv.setText(bean.statusStr, R.color.Gray_Auxiliary_Label_Prompt);
        }
        // A null or empty markList hides the nested list; otherwise a new child adapter is built
        // on every bind.
        if (bean.markList == null || bean.markList.size() == 0) {
            holder.mListView.setVisibility(View.GONE);
        } else {
            holder.mListView.setVisibility(View.VISIBLE);
            // Vertical scrolling is turned off so the inner list lays out all its remarks inside
            // the row and the outer feed does the scrolling; nested scrolling is disabled below
            // for the same reason.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(layoutManager);
            holder.mListView.setNestedScrollingEnabled(false);
            // The child adapter gets this entry's cspId and module plus projectId, so a tap on a
            // remark can open the same detail screens as the row.
            DynamicChildAdapter adapter = new DynamicChildAdapter(context, bean.markList, lists.get(position).cspId, projectId, lists.get(position).module);
            holder.mListView.setAdapter(adapter);
        }

        holder.findAllContentTx.setTag(position);
        holder.findAllContentTx.setOnClickListener(this);
        // Example: a replyCount of 5 shows the link with 5 in its text; below 3 the link is
        // hidden.
        holder.findAllContentTx.setText("查看全部" + bean.replyCount + "条跟进内容");
        if (bean.replyCount < 3) {
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lists == null ? 0 : lists.size();
    }

    /**
     * Looked up once per inflated row and then reused across binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public MessageMenuItem menuItemTv;  //右滑按钮

        public TextView projectName;
        public View contentRl;  //处理跟进内容

        public CircleImageView headIv;  //头像
        public TextView nameTv;  //姓名
        public TextView dateTv;  //跟进时间
        public TextView moduleName;  //模块名称
        public TextView progressName;  //日志名称
        public TextView titleTv;  //日志名称
        public CircleImageView headIv02;  //头像
        public TextView nameTv02;  //姓名
        public TextView nodeNumTv;  //跟进节点数
        public TextView attachmentNumTv;  //跟进附件数
        public TextView commentNumTv;  //跟进评论数
        public TextView logContentTv;  //部分跟进内容
        public View describeView;  //日志详情
        public View lookDynamic;  //查看日志详情
        public TextView projectDate;  //跟进日期

        //多条跟进
        public RecyclerView mListView;  //跟进列表
        public TextView findAllContentTx;  //查看所有跟进
        //日志状态
        public RotateTextView statusTv;

        public ViewHolder(View view) {
            super(view);
            headIv = (CircleImageView) view.findViewById(R.id.head_project_details);
            mListView = view.findViewById(R.id.list_view_project_details_dynamic);
            nameTv = view.findViewById(R.id.person_release_task);
            dateTv = view.findViewById(R.id.release_date_project_dynamic);
            moduleName = view.findViewById(R.id.left_lay);
            progressName = view.findViewById(R.id.task_name_project_dynamic);
            headIv02 = view.findViewById(R.id.head_task_project_dynamic);
            nameTv02 = view.findViewById(R.id.name_task_project_dynamic);
            nodeNumTv = view.findViewById(R.id.nodeCount_project_dynamic);
            attachmentNumTv = view.findViewById(R.id.attachmentCount_project_dynamic);
            commentNumTv = view.findViewById(R.id.commentCount_project_dynamic);
            logContentTv = view.findViewById(R.id.content_hit_project_dynamic);
            menuItemTv = view.findViewById(R.id.menu_item);
            describeView = view.findViewById(R.id.progress_item_project_ll);
            lookDynamic = view.findViewById(R.id.ll_dynamic_parent);
            statusTv = view.findViewById(R.id.progress_status_project_dynamic);
            titleTv = view.findViewById(R.id.title);
            contentRl = view.findViewById(R.id.content_rl);
            findAllContentTx = view.findViewById(R.id.find_all_content_tx);
        }
    }

    //查看日志详情
    @Override
    public void onClick(View view) {
        // Routing depends on the view id; the tag read in each branch is the position stored in
        // onBindViewHolder.
        switch (view.getId()) {
            // These three views all open the full dynamic detail of the entry, identified by
            // projectId, cspId and module.
            case R.id.ll_dynamic_parent://查看日志详情
            case R.id.content_rl://处理跟进内容
            case R.id.find_all_content_tx:
                int tagPosition = (int) view.getTag();
                Intent intent = new Intent(context, ProjectDynamicDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", lists.get(tagPosition).cspId);
                intent.putExtra("module", lists.get(tagPosition).module);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the detail activity is already in the task, the
                // activities above it are finished instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case R.id.progress_item_project_ll://日志详情
                int position = (int) view.getTag();
                // The module picks the screen; values with no case here, such as 3, do nothing on
                // this tap.
                switch (lists.get(position).module) {
                    //进度
                    case 1:
                        Intent newSinglePlanIntent = new Intent();
                        newSinglePlanIntent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                        newSinglePlanIntent.putExtra("projectId", projectId);
                        newSinglePlanIntent.putExtra("cspId", lists.get(position).cspId);
                        context.startActivity(newSinglePlanIntent);
                        break;
                    //验收
                    case 2:
                        // isBZ 1 opens the standard acceptance list for the entry; any other value
                        // opens the acceptance follow-up details with type 1 and the cspId passed
                        // as id.
                        if (lists.get(position).isBZ == 1) {
                            Intent standardIntent = new Intent(context, StandardAcceptanceListActivity.class);
                            standardIntent.putExtra("projectId", projectId);
                            standardIntent.putExtra("cspId", lists.get(position).cspId);
                            standardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(standardIntent);
                        } else {
                            Intent go_checkIntent = new Intent();
                            go_checkIntent.putExtra("projectId", projectId);
                            go_checkIntent.putExtra("type", 1);
                            go_checkIntent.putExtra("id", lists.get(position).cspId);
                            go_checkIntent.setClass(context, AcceptanceFollowUpDeatilsActivity.class);
                            context.startActivity(go_checkIntent);
                        }
                        break;
                    //整改信息
                    case 4:
                        Intent rectificationIntent = new Intent();
                        rectificationIntent.setClass(context, RectificationNewDetailsActivity.class);
                        rectificationIntent.putExtra("projectId", projectId);
                        // Rectification details are keyed by remouldId, not by cspId.
                        rectificationIntent.putExtra("id", lists.get(position).remouldId);
                        context.startActivity(rectificationIntent);
                        break;
                    //变更
                    case 5:
                        Intent changetIntent = new Intent(context, OwnerChangeConfirmDetailsActivity.class);
                        // Change details take projectChangeId, and the project id travels as a
                        // string under projectIdStr.
                        changetIntent.putExtra("id", lists.get(position).projectChangeId);
                        changetIntent.putExtra("projectIdStr", projectId + "");
                        context.startActivity(changetIntent);
                        break;
                }
                break;
        }
    }

    //右滑处理
    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG", "MenuItemClick:" + position);
        switch (view.getId()) {
            case R.id.comment_menu_item:  //评语
                DynamicBean bean = lists.get(position);
                Intent intent = new Intent();
                // Modules 1 and 2 both open AddedFollowUpActivity, told apart by type 0 or 1.
                // Module 3 passes its ids in a Bundle under data, with keys id and priid. Module 5
                // only shows a toast, and any other value, including 4, opens nothing.
                switch (bean.module) {
                    case 1:
                        intent.setClass(context, AddedFollowUpActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("id", lists.get(position).cspId);
                        context.startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(context, AddedFollowUpActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("id", lists.get(position).cspId);
                        context.startActivity(intent);
                        break;
                    case 3://巡检
                        intent.setClass(context, ImeCommentActivity.class);
                        Bundle mB = new Bundle();
                        mB.putInt("id", lists.get(position).cspId);
                        mB.putInt("priid", projectId);
                        intent.putExtra("data", mB);
                        context.startActivity(intent);
                        break;
                    case 5://变更
                        ToastUtils.showShortToast(context, "暂未开放此功能");
                        break;
                }
                break;
            case R.id.collect_menu_item:  //收藏
                DynamicBean itemBean = lists.get(position);
                // Both requests share request code 732, so callIn gets the same code for add and
                // cancel. isCollect is not changed here, so the menu label changes only once the
                // bean is updated and the row rebound.
                if (itemBean.isCollect == 1) {
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + itemBean.cspId + "&module=" + itemBean.module + "&projectid=" + projectId, 732, callIn);
                } else {
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + itemBean.cspId + "&module=" + itemBean.module + "&projectid=" + projectId, 732, callIn);
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }
}
