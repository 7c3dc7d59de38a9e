/*
 * Builds an expandable list of attendance categories for one person. Each group is a PersonInfo
 * with a name, a count text and infoLists of clock-in entries, and each child shows one entry's
 * time and explanation. Tapping a child opens CalendarCheckOnWorkActivity for that entry's sign
 * date and the user id given through setUserIds, so setUserIds should be called before the list
 * can be tapped. Group and child rows reuse holders stored in their view tags and redraw their
 * icons and dividers on every bind.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.CalendarCheckOnWorkActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.InfoList;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.PersonInfo;

import java.util.List;

/**
 * 个人出勤打卡扩展适配器
 */
public class PersonageExpandAdapger extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;
    private List<PersonInfo> personInfoList;
    private LayoutInflater layoutInflater;
    /**
     * Passed to the calendar screen as the "userId" extra; it stays 0 until setUserIds is called.
     */
    private int userId;

    public PersonageExpandAdapger(Context context, List<PersonInfo> personInfoList) {
        this.context = context;
        this.personInfoList = personInfoList;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setUserIds(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean hasStableIds() {
        // The ids returned below are plain positions, so they do not stay fixed when the data
        // changes.
        return false;
    }

    @Override
    public int getGroupCount() {
        return personInfoList == null ? 0 : personInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose infoLists is null reports no children instead of failing.
        return personInfoList.get(groupPosition).infoLists == null ? 0 : personInfoList.get(groupPosition).infoLists.size();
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
        // Positions double as ids, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PersonGroupInfoHolder personGroupInfoHolder = null;

        if (convertView == null) {
            personGroupInfoHolder = new PersonGroupInfoHolder();
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_personage_group_item, null);
            personGroupInfoHolder.nameTv = convertView.findViewById(R.id.tv_name);
            personGroupInfoHolder.timeCountTv = convertView.findViewById(R.id.tv_time_count);
            personGroupInfoHolder.expandIv = convertView.findViewById(R.id.iv_expand);
            personGroupInfoHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(personGroupInfoHolder);
        } else {
            personGroupInfoHolder = (PersonGroupInfoHolder) convertView.getTag();
        }

        personGroupInfoHolder.nameTv.setText(personInfoList.get(groupPosition).name);
        personGroupInfoHolder.timeCountTv.setText(personInfoList.get(groupPosition).timeCount);

        // The expanded state picks the collapse or expand arrow. The divider becomes INVISIBLE
        // rather than GONE, so the row keeps its height while the children open below it.
        if (isExpanded) {
            personGroupInfoHolder.lineView.setVisibility(View.INVISIBLE);
            personGroupInfoHolder.expandIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_packup2_n));
        } else {
            personGroupInfoHolder.lineView.setVisibility(View.VISIBLE);
            personGroupInfoHolder.expandIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_pulldown2_n));
        }

        // This check runs after the expanded check so it overrides that icon: a group with no
        // entries always shows the disabled arrow.
        if (personInfoList.get(groupPosition).infoLists.size() == 0) {
            personGroupInfoHolder.expandIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_pulldown_d));
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PersonClildInfoHolder personClildInfoHolder = null;
        if (convertView == null) {
            personClildInfoHolder = new PersonClildInfoHolder();
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_personage_child_item, null);
            personClildInfoHolder.clockInTimeTv = convertView.findViewById(R.id.tv_clock_in_time);
            personClildInfoHolder.clockInExplainTv = convertView.findViewById(R.id.tv_clock_in_explain);
            personClildInfoHolder.lineView = convertView.findViewById(R.id.line_view);
            personClildInfoHolder.childRela = convertView.findViewById(R.id.child_rela);
            convertView.setTag(personClildInfoHolder);
        } else {
            personClildInfoHolder = (PersonClildInfoHolder) convertView.getTag();
        }
        personClildInfoHolder.clockInTimeTv.setText(personInfoList.get(groupPosition).infoLists.get(childPosition).clockInTime);
        personClildInfoHolder.clockInExplainTv.setText(personInfoList.get(groupPosition).infoLists.get(childPosition).clockInExplain);
        // The last child is found from the list size rather than from the isLastChild argument.
        // Its divider is hidden and every other child's divider is shown, and both cases must be
        // set because rows are recycled.
        if (childPosition == personInfoList.get(groupPosition).infoLists.size() - 1) {
            personClildInfoHolder.lineView.setVisibility(View.GONE);
        } else {
            personClildInfoHolder.lineView.setVisibility(View.VISIBLE);
        }


        // The row carries its InfoList entry as its tag, so the shared onClick can tell which
        // entry was tapped without tracking positions.
        personClildInfoHolder.childRela.setTag(personInfoList.get(groupPosition).infoLists.get(childPosition));
        personClildInfoHolder.childRela.setOnClickListener(this);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list itself; taps reach onClick through the
        // listener set on childRela.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The tag is always the InfoList entry set in getChildView; its signDate becomes the
        // "time" extra.
        InfoList clickInInfo = (InfoList) view.getTag();
        Intent intent = new Intent(context, CalendarCheckOnWorkActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("time", clickInInfo.signDate);
        context.startActivity(intent);
    }

    class PersonGroupInfoHolder {
        TextView nameTv;
        TextView timeCountTv;
        ImageView expandIv;
        View lineView;

    }

    class PersonClildInfoHolder {
        TextView clockInTimeTv;
        TextView clockInExplainTv;
        View lineView;
        RelativeLayout childRela;
    }

}
