/*
 * Expandable-list adapter where each FineBalance is a group and its rechargeList holds the group's
 * children. A group header shows timeInterval and a "charged/used" line built from donorDuration
 * and getDuration, with empty values shown as "0". Each child row shows one record's name, type,
 * amount and time. Views are recycled but looked up on every bind, and every field is set again,
 * so old text does not stay.
 */
package com.mobile.cloudcubic.home.ipmobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.entity.FineBalance;
import com.mobile.cloudcubic.home.ipmobile.entity.RechargeDetails;

import java.util.List;

/**
 * 通话时长卡包的充值/使用明细：按月份分组，组头显示充值与使用的时长，组内为每笔记录
 */
public class RechargeDetailsAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<FineBalance> list;

    public RechargeDetailsAdapter(Context context, List<FineBalance> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // A null group list gives zero groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null rechargeList counts as zero children, so that group expands to nothing.
        List<RechargeDetails> children = list.get(groupPosition).rechargeList;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list calls this only for positions below getChildrenCount, so a group with a null
        // rechargeList never reaches it.
        return list.get(groupPosition).rechargeList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the record id, but hasStableIds returns false, so the list does not
        // rely on them.
        return list.get(groupPosition).rechargeList.get(childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Null or empty text becomes "0". For example, donorDuration null and getDuration "30" give
     * the header "充值0  使用30".
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated only when no recycled view is given, and attachToRoot is false.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rechargedetailsadapter_group_own, parent, false);
        }
        FineBalance group = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.recharge_details_month_tv)).setText(group.timeInterval);
        ((TextView) convertView.findViewById(R.id.recharge_details_total_tv)).setText("充值" + text(group.donorDuration) + "  使用" + text(group.getDuration));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rechargedetailsadapter_child_own, parent, false);
        }
        RechargeDetails details = list.get(groupPosition).rechargeList.get(childPosition);
        ((TextView) convertView.findViewById(R.id.recharge_details_name_tv)).setText(details.name);
        ((TextView) convertView.findViewById(R.id.recharge_details_type_tv)).setText(details.topaytype == null ? "" : details.topaytype);
        ((TextView) convertView.findViewById(R.id.recharge_details_money_tv)).setText(details.money == null ? "" : details.money);
        ((TextView) convertView.findViewById(R.id.recharge_details_time_tv)).setText(details.time == null ? "" : details.time);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so child click listeners on the list receive taps.
        return true;
    }
}
