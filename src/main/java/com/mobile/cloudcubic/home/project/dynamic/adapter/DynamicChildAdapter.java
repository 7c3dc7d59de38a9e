/*
 * Lists the remarks under one dynamic entry, each as a MessageTextView line with its own
 * non-scrolling attachment list. The parent DynamicAdapter supplies the entry's cspId, module and
 * projectId. onClick uses module to choose between the remark's own rectification or change record
 * and the whole entry's detail screen. Each row's clickable area carries its position as its tag,
 * so the single shared listener can find the remark.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

/***************************
 * 动态 主页面 子 页面
 */

public class DynamicChildAdapter extends RecyclerView.Adapter<DynamicChildAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<ProjectDynamicRemarkBean> markList;
    /**
     * cspId, projectId and module identify the parent entry and are the same for every remark in
     * this list.
     */
    private int cspId;
    private int projectId;
    private int module;

    /**
     * Keeps the remark list by reference, together with the parent entry's ids.
     */
    public DynamicChildAdapter(Context context, List<ProjectDynamicRemarkBean> markList, int cspId, int projectId, int module) {
        this.context = context;
        this.markList = markList;
        this.cspId = cspId;
        this.projectId = projectId;
        this.module = module;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_dynamic_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectDynamicRemarkBean bean = markList.get(position);
        // A remark is shown as a reply only when it names a target and IsReply is 1; every other
        // case uses the plain layout of name, time and memo on a new line.
        if (bean.torealName == null) {
            holder.message.setTimeMessage(bean.realName, bean.time, "\n" + bean.memo);
        } else if (bean.IsReply == 1) {
            holder.message.setCommentMessage(bean.realName, "  " + bean.time + "\n回复 " + bean.torealName, bean.memo);
        } else {
            holder.message.setTimeMessage(bean.realName, bean.time, "\n" + bean.memo);
        }
        // attaRows is read without a null check, so it must be non-null; an empty list hides the
        // attachment list.
        if (bean.attaRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            // With scrolling off, all attachments lay out inside the remark row, as the parent
            // list does for remarks.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setNestedScrollingEnabled(false);
            holder.mListView.setLayoutManager(layoutManager);
            ProjectDynamicFileAdapter adapter = new ProjectDynamicFileAdapter(context, bean.attaRows);
            holder.mListView.setAdapter(adapter);
        } else {
            holder.mListView.setVisibility(View.GONE);
        }
        // The stored position lets onClick pick the remark; rebinding a reused holder overwrites
        // it.
        holder.mView.setTag(position);
        holder.mView.setOnClickListener(this);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public MessageTextView message;

        //附件
        public RecyclerView mListView;  //附件列表

        public View mView;

        public ViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.message_child_item);
            mListView = view.findViewById(R.id.listview_projectdynamic);
            mView = view.findViewById(R.id.item_click);
        }
    }

    @Override
    public int getItemCount() {
        // A null remark list counts as empty.
        return markList == null ? 0 : markList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_click:
                // Module 4 opens the rectification details for this remark's remouldId, and module
                // 5 the change details for its projectChangeId. Any other module opens the entry's
                // full detail by cspId, which is the same for every remark.
                if(module==4){
                    int Tag=(int)v.getTag();
                    Intent rectificationIntent= new Intent();
                    rectificationIntent.setClass(context,RectificationNewDetailsActivity.class);
                    rectificationIntent.putExtra("projectId",projectId);
                    rectificationIntent.putExtra("id",markList.get(Tag).remouldId);
                    context.startActivity(rectificationIntent);
                }else if(module==5){
                    Intent changetIntent = new Intent(context, OwnerChangeConfirmDetailsActivity.class);
                    changetIntent.putExtra("id", markList.get((int)v.getTag()).projectChangeId);
                    changetIntent.putExtra("projectIdStr", projectId + "");
                    context.startActivity(changetIntent);
                }else{
                    Intent intent = new Intent(context, ProjectDynamicDetailsActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", cspId);
                    intent.putExtra("module", module);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
