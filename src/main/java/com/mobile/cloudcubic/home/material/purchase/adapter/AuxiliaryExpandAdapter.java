/*
 * Binds a list of BillSipnner entries to an ExpandableListView: each entry is a group row, and the
 * entries in its sipnnerList are its child rows. Group rows show the name, an expand arrow and
 * colours chosen by state. Child rows show the name with the same colour rule. Row clicks are
 * handled by this adapter's onClick. A click on the arrow expands or collapses the group directly
 * on the stored list view. A click on a group or child name goes to the registered
 * AuxiliaryScreenLisneren as positions only, so the listener must look the item up in the same
 * list.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;

import java.util.List;

/**
 * 类描述：辅助类二级模板
 */
public class AuxiliaryExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Stored as given by the caller, not copied. When it is null, getGroupCount reports 0, so the
     * list view asks for no rows.
     */
    private List<BillSipnner> lists;
    /**
     * Kept so that a click on a group's arrow can expand or collapse that group without going
     * through a listener.
     */
    private ExpandableListView mListView;
    /**
     * Stays null until setAuxiliaryScreenLisneren is called; until then, name clicks do nothing
     * while arrow clicks still work.
     */
    private AuxiliaryScreenLisneren lisneren = null;

    public AuxiliaryExpandAdapter(Context context, ExpandableListView mListView, List<BillSipnner> lists) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mListView = mListView;
        this.lists = lists;
    }

    // 定义组和组内项的ViewHolder，提高Listview的效率
    class GroupViewHolder {
        public LinearLayout nameLinear;
        public View nodeItem;
        public TextView numberTv;
    }

    class ChildViewHolder {
        public TextView numberTv;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child rows read their data straight from lists in getChildView, so nothing depends on
        // this return value.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sipnnerList counts as zero children, so the list never calls getChildView for
        // that group.
        return lists.get(groupPosition).sipnnerList == null ? 0 : lists.get(groupPosition).sipnnerList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder groupHolder = null;
        BillSipnner sipnner = lists.get(groupPosition);
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = mInflater.inflate(
                    R.layout.home_material_auxiliary_screen_item, null);
            groupHolder.nodeItem = convertView.findViewById(R.id.node_item);
            groupHolder.nameLinear = (LinearLayout) convertView.findViewById(R.id.auxiliary_name_linear);
            groupHolder.numberTv = (TextView) convertView.findViewById(R.id.auxiliary_name_tx);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is chosen from the expansion state first, then cleared below when the group
        // has no children. For example, a group with an empty sipnnerList shows no arrow even when
        // expanded. Swapping the two steps would bring the arrow back.
        if (isExpanded) { // ture is Expanded or false is not isExpanded
            groupHolder.nodeItem.setBackgroundResource(R.mipmap.bth_expand_nor);
        } else {
            groupHolder.nodeItem.setBackgroundResource(R.mipmap.bth_put_away_nor);
        }
        if (sipnner.sipnnerList == null) {
            groupHolder.nodeItem.setBackgroundResource(0);
        } else if (sipnner.sipnnerList.size() == 0) {
            groupHolder.nodeItem.setBackgroundResource(0);
        }

        // State 1 gets wuse37 text on a wuse34 background. Every other value gets the dark default
        // text on white.
        if (sipnner.state == 1) {
            groupHolder.numberTv.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            groupHolder.nameLinear.setBackgroundColor(mContext.getResources().getColor(R.color.wuse34));
        } else {
            groupHolder.numberTv.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            groupHolder.nameLinear.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
        }

        groupHolder.numberTv.setText(sipnner.name);

        // Tags and listeners are reset on every bind, not only on inflate, because a recycled row
        // may now stand for a different group.
        groupHolder.numberTv.setTag(groupPosition);
        groupHolder.numberTv.setOnClickListener(this);
        groupHolder.nodeItem.setTag(groupPosition);
        groupHolder.nodeItem.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childHolder = null;
        // This relies on getChildrenCount having reported children, which only happens when
        // sipnnerList is non-null.
        BillSipnner sipnner = lists.get(groupPosition).sipnnerList.get(childPosition);
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.home_material_auxiliary_type_screen_item, null);
            childHolder.numberTv = (TextView) convertView.findViewById(R.id.type_name_tx);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        childHolder.numberTv.setText(sipnner.name);

        if (sipnner.state == 1) {
            childHolder.numberTv.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            childHolder.numberTv.setBackgroundColor(mContext.getResources().getColor(R.color.wuse34));
        } else {
            childHolder.numberTv.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            childHolder.numberTv.setBackgroundColor(mContext.getResources().getColor(R.color.background_white));
        }

        // 以"组位置:子项位置"标记，点击时解析
        childHolder.numberTv.setTag(groupPosition + ":" + childPosition);
        childHolder.numberTv.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Group names, child names and arrows all share this one handler, so the view id decides
        // which tag format to read.
        switch (v.getId()) {
            case R.id.auxiliary_name_tx:
                if (lisneren != null) {
                    // The tag holds the Integer group position set in getGroupView.
                    lisneren.groupSrceen((Integer) v.getTag());
                }
                break;
            case R.id.type_name_tx:
                // The tag "2:5" gives groupPosition 2 and childPosition 5. If parsing fails, any
                // value not yet parsed stays 0 and the callback still fires.
                String[] categoryList = ((String) v.getTag()).split(":");
                int groupPosition = 0, childPosition = 0;
                try {
                    groupPosition = Integer.parseInt(categoryList[0]);
                    childPosition = Integer.parseInt(categoryList[1]);
                } catch (Exception e) {

                }
                if (lisneren != null) {
                    lisneren.childSrceen(groupPosition, childPosition);
                }
                break;
            case R.id.node_item:
                // Unboxes the Integer group position from the arrow's tag.
                int position = (int) v.getTag();
                // After the toggle, the list view rebinds the group with the new isExpanded value,
                // which swaps the arrow image.
                if (mListView.isGroupExpanded(position)) {
                    mListView.collapseGroup(position);
                } else {
                    mListView.expandGroup(position);
                }
                break;

        }
    }

    public void setAuxiliaryScreenLisneren(AuxiliaryScreenLisneren lisneren) {
        this.lisneren = lisneren;
    }

    /**
     * Callback for name clicks. groupSrceen receives a group index, and childSrceen receives the
     * group index and the child index within that group's sipnnerList.
     */
    public interface AuxiliaryScreenLisneren {
        void groupSrceen(int position);

        void childSrceen(int groupPosition, int childPosition);
    }

}
