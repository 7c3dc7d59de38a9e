/*
 * Renders the fee section of the budget details as one row per BudgetDetails, with a name, a total
 * and an expandable block of children. The children are shown by a nested list whose adapter is a
 * new BudgetingDetailsFeeChildAdapter over the item's mList, built on every bind. Tapping the
 * toggle view reads the position stored in its tag, flips isExpand on that item and refreshes the
 * whole adapter. getView then shows the child block only when the item is expanded and also has
 * entries. The list is held by reference, so the flag changes persist in the caller's data.
 */
package com.mobile.cloudcubic.home.design.details.budget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.BudgetDetails;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * @Description:预算管理详情-费用详情
 */
public class BudgetingDetailsFeeAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<BudgetDetails> lists;

    public BudgetingDetailsFeeAdapter(Context context, List<BudgetDetails> mList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = mList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never runs against it.
        return null == lists ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither an item nor a stable id is provided; row data is read straight from the list in
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row and its child lookups are created once; recycled rows get their ViewHolder back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_budget_budgeting_details_fee_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.node_name_tx);
            viewHolder.mMoneyTwo = (TextView) convertView.findViewById(R.id.money_two_tx);
            viewHolder.collapseView = convertView.findViewById(R.id.unfold_and_collapse_view);
            viewHolder.line_view = convertView.findViewById(R.id.line_view);
            viewHolder.item_linear = (LinearLayout) convertView.findViewById(R.id.item_linear);
            viewHolder.detailsLinear = (ListViewScroll) convertView.findViewById(R.id.info_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The selection icon is hidden on every bind, so type plays no part in this list.
        viewHolder.checkedIv.setVisibility(View.GONE);
        // isExpand 0 hides item_linear. A non-zero value shows it only when mList has entries, so
        // an expanded row with an empty mList still shows nothing beneath it.
        if (lists.get(position).isExpand == 0) {
            viewHolder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_open);
            viewHolder.item_linear.setVisibility(View.GONE);
        } else {
            viewHolder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_put_away);
            if (lists.get(position).mList.size() > 0) {
                viewHolder.item_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.item_linear.setVisibility(View.GONE);
            }
        }
        viewHolder.mName.setText(lists.get(position).name);
        // The total is shown only for rows with children. This check and the one above both call
        // mList.size(), so every item's mList must be non-null.
        if (lists.get(position).mList.size() > 0) {
            viewHolder.mMoneyTwo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mMoneyTwo.setVisibility(View.GONE);
        }
        // isShowLine 0 shows the divider and the toggle; any other value hides both, leaving the
        // row with no way to expand.
        if (lists.get(position).isShowLine == 0) {
            viewHolder.line_view.setVisibility(View.VISIBLE);
            viewHolder.collapseView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line_view.setVisibility(View.GONE);
            viewHolder.collapseView.setVisibility(View.GONE);
        }
        // The text is set whatever its visibility, so a recycled row never shows an older total;
        // totalAmount 1200 gives "合计¥ 1200".
        viewHolder.mMoneyTwo.setText("合计¥ " + lists.get(position).totalAmount);
        viewHolder.collapseView.setOnClickListener(this);
        // The position is refreshed on each bind so a recycled toggle reports its current row.
        viewHolder.collapseView.setTag(position);
        // The child adapter is rebuilt over the current mList on every bind, keeping the nested
        // list in step after recycling or a refresh.
        viewHolder.detailsLinear.setAdapter(new BudgetingDetailsFeeChildAdapter(context, lists.get(position).mList));
        return convertView;
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView mName;
        public TextView mMoneyTwo;
        public View collapseView;
        public View line_view;
        public LinearLayout item_linear;
        public ListViewScroll detailsLinear;
    }

    @Override
    public void onClick(View v) {
        // The row index comes from the tag set in getView; the cast needs an Integer there.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.unfold_and_collapse_view:
                BudgetDetails userGS = lists.get(position);
                // Only 1 collapses to 0; 0 or any other value becomes 1. The change lands on the
                // shared item, and notifyDataSetChanged rebinds the rows so item_linear follows
                // it.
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
