/*
 * Renders design progress nodes as a two-level expandable list: each ProgressNodeBean in lists is
 * a group row and each ChildNode in its chilRows is a child row. Both row kinds show a name, a
 * count and a status label whose icon and colour follow the status code, after which the bean's
 * hex colour strings override those colours when they parse. Each bind tags the clickable views
 * with their position. The adapter is the one click listener for all of them: it reads those tags
 * and either toggles a group in mListView or opens ProgressDetailsActivity for the tapped node,
 * using the projectId given at construction.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.ProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.List;

public class DesignProgressExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;
    private List<ProgressNodeBean> lists;
    private LayoutInflater mInflater;
    /**
     * Held so that onClick can ask whether a group is expanded, then expand or collapse it when
     * the group's toggle view is tapped.
     */
    private MyExpandListView mListView;
    /**
     * Sent unchanged as the projectId extra with every detail screen this adapter opens.
     */
    private int projectId;

    public DesignProgressExpandAdapter(Context context, MyExpandListView mListView, List<ProgressNodeBean> lists, int projectId) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mListView = mListView;
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    public int getGroupCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose chilRows is null reports no children, so it still shows as a row but never
        // yields child rows.
        return lists.get(groupPosition).chilRows == null ? 0 : lists.get(groupPosition).chilRows.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so ids carry no identity across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's views so a recycled convertView skips the findViewById lookups.
     */
    class GroupViewHolder {
        private View nodeItem, progressStatus;
        private TextView progressName;
        private TextView progressTx, numberTv,progress_child_number;
        private View contentClick;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProgressNodeBean bean = lists.get(groupPosition);
        GroupViewHolder groupViewHolder = null;
        // A fresh row is inflated and its holder stored as the view tag; a recycled row hands back
        // that same holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_fragment_progress_fragment_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.nodeItem = convertView.findViewById(R.id.node_item);
            groupViewHolder.contentClick =  convertView.findViewById(R.id.content_click_ll);
            groupViewHolder.progressName = (TextView) convertView.findViewById(R.id.progress_name);
            groupViewHolder.progress_child_number = (TextView) convertView.findViewById(R.id.progress_child_number);
            groupViewHolder.numberTv = (TextView) convertView.findViewById(R.id.progress_number);
            groupViewHolder.progressStatus =   convertView.findViewById(R.id.progress_status);
            groupViewHolder.progressTx = (TextView) convertView.findViewById(R.id.progress_status_tx);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The toggle view appears only when the node reports children: chilCount 0 hides it, and
        // any other value, even a negative one, shows it.
        if (bean.chilCount == 0) {
            groupViewHolder.nodeItem.setVisibility(View.GONE);
        }else{
            groupViewHolder.nodeItem.setVisibility(View.VISIBLE);
        }
        // The toggle image follows the expansion state the list passes in, so it is redrawn each
        // time the group is rebound after an expand or collapse.
        if (isExpanded) {
            groupViewHolder.nodeItem.setBackgroundResource(R.mipmap.bth_expand_nor);
        } else {
            groupViewHolder.nodeItem.setBackgroundResource(R.mipmap.bth_put_away_nor);
        }
        groupViewHolder.progressName.setText(bean.name == null ? "" : bean.name);
        // Time arrives as a number with a trailing "天" unit; for example "3天" shows "3" and "0天"
        // hides the counter. A value that does not parse, or a null time, hides the counter.
        String time = bean.time == null ? "" : bean.time.replace("天","");
        try {
            if (Integer.valueOf(time) > 0){
                groupViewHolder.progress_child_number.setVisibility(View.VISIBLE);
            }else {
                groupViewHolder.progress_child_number.setVisibility(View.GONE);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
            groupViewHolder.progress_child_number.setVisibility(View.GONE);
        }
        // The stripped text is written even when the counter is hidden, so a value that is not a
        // number is still set but stays invisible.
        groupViewHolder.progress_child_number.setText(""+time);
        groupViewHolder.numberTv.setText("" + bean.chilCount);
        groupViewHolder.progressTx.setText(bean.statusStr);
        // Status 0 and 1 each get their own icon and colour; every other value, negative ones
        // included, is drawn as completed. These text colours remain only if the fontColor parse
        // below fails.
        if (bean.status == 0) {
            groupViewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
            groupViewHolder.progressTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        } else if (bean.status == 1) {
            groupViewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_schedule_she_d);
            groupViewHolder.progressTx.setTextColor(context.getResources().getColor(R.color.wuse37));
        } else {
            groupViewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
            groupViewHolder.progressTx.setTextColor(context.getResources().getColor(R.color.wuse48));
        }
        // The status shape is applied first, then fontColor and backColor are parsed with "#"
        // prefixed, so "FF6600" becomes "#FF6600". The first failure ends the block: if fontColor
        // fails, the status colour above stays and the shape keeps its own fill. mutate() gives
        // this view its own drawable state, so changing the fill does not recolour other rows that
        // use the same resource.
        try{
            groupViewHolder.progressTx.setBackgroundResource(R.drawable.shape_home_design_details_fragment_designprogress_status);
            groupViewHolder.progressTx.setTextColor(Color.parseColor("#" + bean.fontColor));
            GradientDrawable gradientDrawable = (GradientDrawable) groupViewHolder.progressTx.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor("#" + bean.backColor));
        } catch (Exception e) {
        }
        // The tags carry the group position for onClick and are reset on every bind, because
        // recycled rows move to new positions.
        groupViewHolder.nodeItem.setTag(groupPosition);
        groupViewHolder.nodeItem.setOnClickListener(this);
        groupViewHolder.contentClick.setTag(groupPosition);
        groupViewHolder.contentClick.setOnClickListener(this);
        return convertView;
    }

    class ChildViewHolder {
        private View itemView, progressStatus;
        private TextView progressName;
        private TextView numberTv;
        private TextView progressTx;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildNode node = lists.get(groupPosition).chilRows.get(childPosition);
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_progress_child_item, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.itemView = convertView.findViewById(R.id.item_progress_child);
            childViewHolder.progressName = (TextView) convertView.findViewById(R.id.progress_name);
            childViewHolder.numberTv = (TextView) convertView.findViewById(R.id.progress_number);
            childViewHolder.progressStatus = convertView.findViewById(R.id.progress_status);
            childViewHolder.progressTx = (TextView) convertView.findViewById(R.id.progress_status_tx);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.progressName.setText(node.name == null ? "" : node.name);
        childViewHolder.numberTv.setText("" + node.chilCount);
        // The same three-way split as the group row: 0, 1, and every other value. These colours
        // remain only if the fontColor parse below fails.
        if (node.status == 0) {
            childViewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
            childViewHolder.progressTx.setTextColor(context.getResources().getColor(R.color.wuse48));
        } else if (node.status == 1) {
            childViewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_schedule_she_d);
            childViewHolder.progressTx.setTextColor(context.getResources().getColor(R.color.wuse37));
        } else {
            childViewHolder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
            childViewHolder.progressTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
        childViewHolder.progressTx.setText(node.statusStr);
        try{
            childViewHolder.progressTx.setBackgroundResource(R.drawable.shape_home_design_details_fragment_designprogress_status);
            childViewHolder.progressTx.setTextColor(Color.parseColor("#" + node.fontColor));
            GradientDrawable gradientDrawable = (GradientDrawable) childViewHolder.progressTx.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor("#" + node.backColor));
        }catch (Exception e){
        }
        // getDimension returns the dimension in pixels as a float, which is truncated here to an
        // int.
        int w = (int) context.getResources().getDimension(R.dimen.expand_menu_size);// item中view大小
        Rect r = new Rect(w, w, w, w);
        // A new delegate is built on each bind and replaces any earlier one on this itemView; it
        // forwards touches inside r to itemView.
        TouchDelegate delegate = new TouchDelegate(r, childViewHolder.itemView);
        childViewHolder.itemView.setTouchDelegate(delegate);
        // The child tag packs both positions as "group:child"; group 2, child 5 gives "2:5", which
        // onClick splits apart again.
        childViewHolder.itemView.setTag(groupPosition + ":" + childPosition);
        childViewHolder.itemView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three tappable views, so the view id picks the action and the
        // tag supplies the position.
        int id = v.getId();
        if (id == R.id.content_click_ll) {
            // Tapping a group's content opens that node's details; both detail intents built here
            // send type 1.
            int groupPosition = (int) v.getTag();
            Intent intent = new Intent();
            intent.setClass(context, ProgressDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", lists.get(groupPosition).id);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        } else if (id == R.id.node_item) {
            int groupPosition = (int) v.getTag();
            // Flips the group's state directly through mListView; the next getGroupView call
            // redraws the toggle image from isExpanded.
            if (mListView.isGroupExpanded(groupPosition)) {
                mListView.collapseGroup(groupPosition);
            } else {
                mListView.expandGroup(groupPosition);
            }
        } else if (id == R.id.item_progress_child) {
            String tag = (String) v.getTag();
            String[] tagArr = tag.split(":");
            // If the tag does not split into two integers, both positions stay at 0 and the first
            // child of the first group is opened.
            int groupPosition = 0;
            int childPosition = 0;
            try {
                groupPosition = Integer.parseInt(tagArr[0]);
                childPosition = Integer.parseInt(tagArr[1]);
            } catch (Exception e) {
            }
            Intent intent = new Intent();
            intent.setClass(context, ProgressDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", lists.get(groupPosition).chilRows.get(childPosition).id);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    }
}
