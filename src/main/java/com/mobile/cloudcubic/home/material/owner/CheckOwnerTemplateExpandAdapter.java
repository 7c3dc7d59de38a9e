/*
 * Adapter for an ExpandableListView of templates, where each TemplateDetails in lists is a group
 * and its chilRows are that group's children. Group rows show the name and an expand/collapse
 * icon, which is hidden when the group has no children. Child rows use the same layout with the
 * icon hidden and show name and chilnames. Expansion is driven by this adapter's own click
 * handler, which toggles groups on the ExpandableListView passed to the constructor, so that view
 * must be the one this adapter is attached to.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class CheckOwnerTemplateExpandAdapter extends BaseExpandableListAdapter implements
        OnClickListener {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Kept so that clicks on the node icon can expand or collapse groups directly.
     */
    private ExpandableListView mListView;
    private List<TemplateDetails> lists;

    public CheckOwnerTemplateExpandAdapter(Context context,
                                           ExpandableListView mListView, List<TemplateDetails> lists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mListView = mListView;
        this.lists = lists;
    }

    @Override
    public int getGroupCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds below reports false, so the list does not rely
        // on them across data changes.
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null chilRows counts as zero children.
        return lists.get(groupPosition).chilRows == null ? 0
                : lists.get(groupPosition).chilRows.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final TemplateDetails groupItem = lists.get(groupPosition);

        GroupViewHolder groupHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog_item, null);
            groupHolder = new GroupViewHolder();
            groupHolder.nodeItem = convertView.findViewById(R.id.node_item);
            groupHolder.contentClick = convertView.findViewById(R.id.content_click_ll);
            groupHolder.progressName = (TextView) convertView.findViewById(R.id.progress_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // Groups with no children hide the icon with INVISIBLE, which keeps its space, so their
        // names line up with groups that show one.
        if (groupItem.chilRows.size() == 0) {
            groupHolder.nodeItem.setVisibility(View.INVISIBLE);
            groupHolder.progressName.setText((groupItem.name == null ? ""
                    : "" + groupItem.name));
        } else {
            groupHolder.nodeItem.setVisibility(View.VISIBLE);
            groupHolder.progressName.setText((groupItem.name == null ? ""
                    : groupItem.name));
        }

        // The icon is set from isExpanded on every bind, so after expandGroup or collapseGroup
        // redraws the row it shows the new state.
        if (isExpanded) {
            groupHolder.nodeItem.setBackgroundResource(R.mipmap.bth_expand_nor);
        } else {
            groupHolder.nodeItem.setBackgroundResource(R.mipmap.bth_put_away_nor);
        }

        // The group position goes into both tags so onClick knows which group was tapped; they are
        // reset on each bind because a recycled view can move to another group.
        groupHolder.nodeItem.setTag(groupPosition);
        groupHolder.nodeItem.setOnClickListener(this);
        groupHolder.contentClick.setTag(groupPosition);
        groupHolder.contentClick.setOnClickListener(this);
        return convertView;
    }

    class GroupViewHolder {
        private View nodeItem;
        private View contentClick;
        private TextView progressName;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final TemplateDetails childItem = lists.get(groupPosition).chilRows.get(childPosition);
        ChildViewHolder childHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog_item, null);
            childHolder = new ChildViewHolder();
            childHolder.nodeItem = convertView.findViewById(R.id.node_item);
            childHolder.progressName = (TextView) convertView.findViewById(R.id.progress_name);
            childHolder.progressProduct = (TextView) convertView.findViewById(R.id.progress_product);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // Children always hide the expand icon and get no click listeners here, so a tap on a
        // child reaches only the list's own child click handling.
        childHolder.nodeItem.setVisibility(View.INVISIBLE);
        // A null name or chilnames becomes an empty string before it goes through
        // Utils.isContentHtml for display.
        childHolder.progressName.setText(Utils.isContentHtml((childItem.name == null ? "" : childItem.name)));
        childHolder.progressProduct.setText(Utils.isContentHtml((childItem.chilnames == null ? "" : "" + childItem.chilnames)));

        return convertView;
    }

    class ChildViewHolder {
        private View nodeItem;
        private TextView progressName;
        private TextView progressProduct;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.node_item:
                // Reads the group position stored in the tag and flips that group's state: an
                // expanded group collapses, a collapsed one expands.
                int groupPosition = (Integer) v.getTag();
                if (mListView.isGroupExpanded(groupPosition)) {
                    mListView.collapseGroup(groupPosition);
                } else {
                    mListView.expandGroup(groupPosition);
                }
                break;
            case R.id.content_click_ll:
                int index = (Integer) v.getTag();
                break;
            default:
                break;
        }

    }
}
