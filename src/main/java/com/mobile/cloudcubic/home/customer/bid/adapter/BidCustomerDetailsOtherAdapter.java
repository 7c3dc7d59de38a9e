/*
 * Shows a two-level list where each group is a BidCustomerOther and its children are the entries
 * of that group's mList. Group rows show the group name, a divider and an icon that reflects the
 * expanded state and whether the group is empty. Child rows reuse the group layout, with an
 * indented name and an inset divider. Each child row's name view stores its child entity as a tag
 * and uses the adapter as its click listener. A click records the child's name through Config and
 * opens BidProjectDetailsActivity with the child's identifiers.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomerOther;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class BidCustomerDetailsOtherAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Activity mContext;
    /**
     * Group data in display order. Both counts and row views index this list and each group's
     * mList directly by position.
     */
    private List<BidCustomerOther> general;

    public BidCustomerDetailsOtherAdapter(Activity mContext, List<BidCustomerOther> general) {
        this.mContext = mContext;
        this.general = general;
    }

    @Override
    public int getGroupCount() {
        return general.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of children is the size of the group's mList, so a group with an empty mList
        // cannot show any child rows.
        return general.get(groupPosition).mList.size();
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // getCombinedChildId packs the group and child positions into one long. Because
        // hasStableIds returns false, these ids are not treated as stable across data changes.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Views are inflated and their children looked up only for new rows. Recycled rows reuse
        // the holder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_bid_bidcustomerdetailsother_group_item, null);
            GroupViewHolder groupViewHolder = new GroupViewHolder();
            groupViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            groupViewHolder.expandIv = (ImageView) convertView.findViewById(R.id.iv_expand);
            groupViewHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(groupViewHolder);
        }
        GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();
        groupViewHolder.name.setText(general.get(groupPosition).name);
        // An expanded group hides its divider and shows the collapse icon. A collapsed group shows
        // the divider and the pull-down icon.
        if (isExpanded) {
            groupViewHolder.lineView.setVisibility(View.INVISIBLE);
            groupViewHolder.expandIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_common_packup2_n));
        } else {
            groupViewHolder.lineView.setVisibility(View.VISIBLE);
            groupViewHolder.expandIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_common_pulldown2_n));
        }
        // This check runs after the expanded/collapsed branch, so an empty group always ends up
        // with the icon_common_pulldown_d drawable.
        if(general.get(groupPosition).mList.size()==0){
            groupViewHolder.expandIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_common_pulldown_d));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Child rows inflate the same layout as groups but cache their lookups in a ViewHolder
            // rather than a GroupViewHolder.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_bid_bidcustomerdetailsother_group_item, null);
            ViewHolder childViewHolder = new ViewHolder();
            childViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            childViewHolder.expandIv = (ImageView) convertView.findViewById(R.id.iv_expand);
            childViewHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(childViewHolder);
        }

        ViewHolder childViewHolder = (ViewHolder) convertView.getTag();
        // Three leading spaces indent the child name under its group. The child entity is kept as
        // the tag so onClick can recover it without the positions.
        childViewHolder.name.setText("   "+general.get(groupPosition).mList.get(childPosition).name);
        childViewHolder.name.setTag(general.get(groupPosition).mList.get(childPosition));
        childViewHolder.name.setOnClickListener(this);
        childViewHolder.expandIv.setVisibility(View.GONE);
        // The divider's left margin is 12dp converted to pixels. It is applied on every bind, so a
        // recycled row always gets the inset.
        int padding = Utils.dip2px(mContext,12);
        DynamicView.dynamicMarginRela(padding,0,0,0,childViewHolder.lineView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps reach the adapter only through the click listener
        // set on the name view.
        return false;
    }

    class GroupViewHolder {
        public TextView name;
        public ImageView expandIv;
        public View lineView;
    }

    class ViewHolder {
        public TextView name;
        public ImageView expandIv;
        public View lineView;
    }

    @Override
    public void onClick(View v) {
        // Only the child name views register this listener. The id check keeps any other view from
        // being cast to BidCustomerOther.
        if (v.getId() == R.id.tv_name) {
            BidCustomerOther customerOther = (BidCustomerOther) v.getTag();
            // The child's name is stored through Config before the activity starts. The lowercase
            // id field travels as "clientId" and the uppercase ID field travels as a String under
            // "number".
            Config.setCameraProjectAddress(mContext, customerOther.name);
            Intent intent = new Intent(mContext, BidProjectDetailsActivity.class)
                    .putExtra("clientId", customerOther.id).putExtra("number", customerOther.ID+"");
            mContext.startActivity(intent);
        }
    }

}
