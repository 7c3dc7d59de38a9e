/*
 * Binds a list of ProjectProgress records to list rows, one row per record, and reuses each
 * inflated row through a ViewHolder stored as the row's tag. getView turns each record's fields
 * into a status icon, a name, an optional project name, a plan text with an optional color, a time
 * text, and two counters that hide when empty or "0". The adapter is also the click listener for
 * those two counters. Each counter carries its row position as a tag, and onClick uses that tag to
 * look up the record and start a details or acceptance screen. The list is kept by reference, so
 * the owner's later edits to it appear after notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.AcceptanceProjectChildActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;

import java.util.List;

/**
 * 项目动态-项目进度适配器
 */
public class ProjectProgressAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<ProjectProgress> mList;
    private LayoutInflater mInflater;

    /**
     * The context must be an Activity, because onClick casts mContext to Activity to set the
     * follow-up transition.
     */
    public ProjectProgressAdapter(Context mContext, List<ProjectProgress> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_projectprogress_item, null);
            mHolder = new ViewHolder();
            mHolder.progressStatusView = convertView.findViewById(R.id.progress_status);
            mHolder.name = (TextView) convertView.findViewById(R.id.progress_name);
            mHolder.projectName = (TextView) convertView.findViewById(R.id.progress_projectname_tx);
            mHolder.day = (TextView) convertView.findViewById(R.id.progress_day);
            // Captured once, right after inflation and before any record sets a color, so it holds
            // the layout's own color for restoring on recycled rows.
            mHolder.dayDefaultColors = mHolder.day.getTextColors();
            mHolder.time = (TextView) convertView.findViewById(R.id.progress_time_tx);
            mHolder.followup = (TextView) convertView.findViewById(R.id.find_followup_tx);
            mHolder.acceptance = (TextView) convertView.findViewById(R.id.find_state_acceptance_tx);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Status 2 picks the construction icon and 1 the completed icon; any other value,
        // including the 0 that a missing status parses to, falls back to the not-started icon.
        if (mList.get(position).iconState == 2) {
            mHolder.progressStatusView.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (mList.get(position).iconState == 1) {
            mHolder.progressStatusView.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else {
            mHolder.progressStatusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
        }
        mHolder.name.setText(mList.get(position).nodeName);
        // A null or empty project name hides the line with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(mList.get(position).projectName)) {
            mHolder.projectName.setVisibility(View.GONE);
        } else {
            mHolder.projectName.setVisibility(View.VISIBLE);
            mHolder.projectName.setText(mList.get(position).projectName);
        }
        mHolder.day.setText(mList.get(position).planTime);
        // The text color is set when a color is supplied; otherwise the layout's own color is
        // restored so a recycled row does not keep the previous row's color.
        if (!TextUtils.isEmpty(mList.get(position).planColor)) {
            // Only the exact lowercase "#ffffff" is swapped for "#1F79FF" before parsing, so
            // "#ffffff" renders blue while "#FFFFFF" stays white; Color.parseColor throws
            // IllegalArgumentException on text it cannot parse.
            mHolder.day.setTextColor(Color.parseColor(mList.get(position).planColor.replace("#ffffff", "#1F79FF")));
        } else {
            mHolder.day.setTextColor(mHolder.dayDefaultColors);
        }
        // With no remaining time only actualTime shows; otherwise the two values are stacked, e.g.
        // "A" and "B" become "A\nB" on two lines.
        if (TextUtils.isEmpty(mList.get(position).remainingTime)) {
            mHolder.time.setText(mList.get(position).actualTime);
        } else {
            mHolder.time.setText(mList.get(position).actualTime + "\n" + mList.get(position).remainingTime);
        }
        // The counter is shown only for non-empty text that is not exactly "0"; "00" or " 0" would
        // still be shown.
        if (!TextUtils.isEmpty(mList.get(position).followup) && !mList.get(position).followup.equals("0")) {
            mHolder.followup.setVisibility(View.VISIBLE);
            mHolder.followup.setText(mList.get(position).followup);
        } else {
            mHolder.followup.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mList.get(position).acceptance) && !mList.get(position).acceptance.equals("0")) {
            mHolder.acceptance.setVisibility(View.VISIBLE);
            mHolder.acceptance.setText(mList.get(position).acceptance);
        } else {
            mHolder.acceptance.setVisibility(View.GONE);
        }
        // The tag and listener are reset on every bind, so a recycled row's counters point at the
        // current position and not at the row it showed before.
        mHolder.followup.setTag(position);
        mHolder.followup.setOnClickListener(this);
        mHolder.acceptance.setTag(position);
        mHolder.acceptance.setOnClickListener(this);
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder {
        View progressStatusView;
        TextView name;
        TextView projectName;
        TextView day;
        ColorStateList dayDefaultColors;
        TextView time;
        TextView followup;
        TextView acceptance;
    }

    @Override
    public void onClick(View view) {
        // Both counters share this listener, so the view id tells which one was tapped.
        switch (view.getId()) {
            case R.id.find_followup_tx: //跟进列表
                Intent followupIntent = new Intent();
                followupIntent.setClass(mContext, SinglePlanOrNodeProgressDetailsActivity.class);
                // The tag is the Integer position set in getView; the cast unboxes it to index
                // mList.
                followupIntent.putExtra("projectId", mList.get((int) view.getTag()).projectID);
                followupIntent.putExtra("cspId", mList.get((int) view.getTag()).id);
                followupIntent.putExtra("type", 1);
                // The transition is applied right after the launch; this is the cast that needs
                // the context to be an Activity, or it throws ClassCastException.
                mContext.startActivity(followupIntent);
                ((Activity) mContext).overridePendingTransition(
                        R.anim.window_enter, R.anim.window_exit);
                break;
            case R.id.find_state_acceptance_tx:
                // A positive type opens the acceptance child screen with that type as "typeId" and
                // the record id as "cspId". Zero or a negative type opens follow-up details with
                // the id under "id" and a fixed type of 1.
                if (mList.get((int) view.getTag()).type > 0) {
                    Intent intent = new Intent(mContext, AcceptanceProjectChildActivity.class);
                    intent.putExtra("projectId", mList.get((int) view.getTag()).projectID);
                    intent.putExtra("cspId", mList.get((int) view.getTag()).id);
                    intent.putExtra("typeId", mList.get((int) view.getTag()).type);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the target already in the task
                    // and finishes the activities above it, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, AcceptanceFollowUpDeatilsActivity.class);
                    intent.putExtra("projectId", mList.get((int) view.getTag()).projectID);
                    intent.putExtra("id", mList.get((int) view.getTag()).id);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
                break;
        }
    }
}
