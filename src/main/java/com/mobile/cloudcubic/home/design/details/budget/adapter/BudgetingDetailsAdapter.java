/*
 * Renders the top level of a budget-details breakdown, one row per BudgetDetails, with a name, an
 * icon chosen by type, a cost and a subtotal. Each row holds a nested list whose adapter is a new
 * BudgetingDetailsItemAdapter over that item's own mList, so the hierarchy is built again on every
 * bind. The row's toggle view carries its position as a tag. onClick flips that item's isExpand
 * flag and calls notifyDataSetChanged. getView then reads the flag again to show or hide the
 * nested list. All display state lives in the BudgetDetails objects, so the list must be changed
 * before the refresh, never after.
 */
package com.mobile.cloudcubic.home.design.details.budget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.BudgetDetails;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * @Description:预算管理详情
 */
public class BudgetingDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * This is the caller's own list, not a copy. The isExpand changes made in onClick are
     * therefore visible to whoever built the adapter, and every bind reads the same entries.
     */
    private List<BudgetDetails> lists;

    public BudgetingDetailsAdapter(Context context, List<BudgetDetails> mList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = mList;
    }

    @Override
    public int getCount() {
        // mList may be null. Reporting zero rows then keeps getView from ever indexing into it.
        return null == lists ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object or id is exposed. Code that needs row data must read the list passed to
        // the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views looked up once. The ViewHolder stored in the
        // tag lets recycled rows skip those lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_budget_budgeting_details_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.node_name_tx);
            viewHolder.mMoneyOne = (TextView) convertView.findViewById(R.id.money_one_tx);
            viewHolder.mMoneyTwo = (TextView) convertView.findViewById(R.id.money_two_tx);
            viewHolder.collapseView = convertView.findViewById(R.id.unfold_and_collapse_view);
            viewHolder.line_view = convertView.findViewById(R.id.line_view);
            viewHolder.detailsLinear = (ListViewScroll) convertView.findViewById(R.id.info_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // type 0 selects the part icon. Any other value selects the unmixed icon.
        if (lists.get(position).type == 0) {
            viewHolder.checkedIv.setImageResource(R.mipmap.icon_design_budget_part);
        } else {
            viewHolder.checkedIv.setImageResource(R.mipmap.icon_design_budget_unmixed);
        }
        // Only 0 counts as collapsed; any non-zero isExpand shows the nested list and the put-away
        // icon. Both branches set state explicitly because a recycled row may still carry the
        // previous item's visibility.
        if (lists.get(position).isExpand == 0) {
            viewHolder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_open);
            viewHolder.detailsLinear.setVisibility(View.GONE);
        } else {
            viewHolder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_put_away);
            viewHolder.detailsLinear.setVisibility(View.VISIBLE);
        }
        viewHolder.mName.setText(lists.get(position).name);
        // The cost label is always filled and then hidden when isShowCost is 0. A row with
        // isShowCost 1 and totalCost 500 shows "成本¥ 500".
        viewHolder.mMoneyOne.setText("成本¥ " + lists.get(position).totalCost);
        if (lists.get(position).isShowCost == 0) {
            viewHolder.mMoneyOne.setVisibility(View.GONE);
        } else {
            viewHolder.mMoneyOne.setVisibility(View.VISIBLE);
        }
        // With isShowLine 0 the divider and toggle are shown and the subtotal has the yuan sign.
        // Otherwise both are hidden and the sign is dropped, so totalAmount 80 gives "小计¥ 80" in
        // the first case and "小计80" in the second.
        if (lists.get(position).isShowLine == 0) {
            viewHolder.line_view.setVisibility(View.VISIBLE);
            viewHolder.collapseView.setVisibility(View.VISIBLE);
            viewHolder.mMoneyTwo.setText("小计¥ " + lists.get(position).totalAmount);
        } else {
            viewHolder.line_view.setVisibility(View.GONE);
            viewHolder.collapseView.setVisibility(View.GONE);
            viewHolder.mMoneyTwo.setText("小计" + lists.get(position).totalAmount);
        }
        viewHolder.collapseView.setOnClickListener(this);
        // The position tag is rewritten on every bind. Otherwise a recycled toggle would report
        // the row it was first bound to when clicked.
        viewHolder.collapseView.setTag(position);
        // The nested adapter is replaced on each bind, so after recycling or a refresh the nested
        // list always shows the current item's children.
        viewHolder.detailsLinear.setAdapter(new BudgetingDetailsItemAdapter(context, lists.get(position).mList));
        return convertView;
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView mName;
        public TextView mMoneyOne;
        public TextView mMoneyTwo;
        public View collapseView;
        public View line_view;
        public ListViewScroll detailsLinear;
    }

    @Override
    public void onClick(View v) {
        // The row index comes from the tag set in getView. The cast relies on getView having
        // stored an Integer there.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.unfold_and_collapse_view:
                BudgetDetails userGS = lists.get(position);
                // Only 1 collapses; 0 or any other value becomes 1. notifyDataSetChanged then
                // rebinds every row, which is how the new state reaches the icon and the nested
                // list.
                if (userGS.isExpand == 1) {
                    userGS.isExpand = 0;
                } else {
                    userGS.isExpand = 1;
                }
                lists.set(position, userGS);
                notifyDataSetChanged();
                break;
        }
    }
}
