/*
 * Renders the second-level entries under a first-level budget category, and is the deepest level
 * of the nested adapters: it sets no adapter on its own nested list. Each row shows a name, a
 * fixed icon, an optional cost and a subtotal in one of two layouts chosen by isShowLine. isExpand
 * still decides whether the nested list view is visible, and onClick flips that flag on the item
 * found by the position tag before refreshing. The toggle view is hidden on every bind. The list
 * is kept by reference, so flag changes persist in the caller's data.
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
 * @Description:预算管理详情-一级分类（子类）
 */
public class BudgetingDetailsItemChildAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<BudgetDetails> lists;

    public BudgetingDetailsItemChildAdapter(Context context, List<BudgetDetails> mList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = mList;
    }

    @Override
    public int getCount() {
        // With a null list there are no rows, so getView never reads it.
        return null == lists ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is provided; getView reads entries from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views found once; reuse takes the ViewHolder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_budget_budgeting_details_item_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_selected_item);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.node_name_tx);
            viewHolder.mMoneyOne = (TextView) convertView.findViewById(R.id.money_one_tx);
            viewHolder.mMoneyTwo = (TextView) convertView.findViewById(R.id.money_two_tx);
            viewHolder.mMoneyTwo1 = (TextView) convertView.findViewById(R.id.money_two1_tx);
            viewHolder.mMoneyLinear = (LinearLayout) convertView.findViewById(R.id.money_linear);
            viewHolder.collapseView = convertView.findViewById(R.id.unfold_and_collapse_view);
            viewHolder.detailsLinear = (ListViewScroll) convertView.findViewById(R.id.info_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row gets the same fixed icon; type is not read at this level.
        viewHolder.checkedIv.setImageResource(R.mipmap.icon_design_budget_fixed);
        // Only isExpand 0 hides the nested list view. Both branches set visibility because
        // recycled rows keep whatever state they last had.
        if (lists.get(position).isExpand == 0) {
            viewHolder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_open);
            viewHolder.detailsLinear.setVisibility(View.GONE);
        } else {
            viewHolder.collapseView.setBackgroundResource(R.mipmap.icon_rectification_put_away);
            viewHolder.detailsLinear.setVisibility(View.VISIBLE);
        }
        // The toggle is hidden on every bind, whatever isExpand is.
        viewHolder.collapseView.setVisibility(View.GONE);
        viewHolder.mName.setText(lists.get(position).name);
        // The cost text is filled first and shown only when isShowCost is non-zero; totalCost 300
        // gives "成本¥ 300".
        viewHolder.mMoneyOne.setText("成本¥ " + lists.get(position).totalCost);
        if (lists.get(position).isShowCost == 0) {
            viewHolder.mMoneyOne.setVisibility(View.GONE);
        } else {
            viewHolder.mMoneyOne.setVisibility(View.VISIBLE);
        }
        // isShowLine 0 shows the labelled amount block and hides the bare amount. Any other value
        // does the reverse, with no padding change at this level.
        if (lists.get(position).isShowLine == 0) {
            viewHolder.mMoneyTwo1.setVisibility(View.GONE);
            viewHolder.mMoneyLinear.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mMoneyTwo1.setVisibility(View.VISIBLE);
            viewHolder.mMoneyLinear.setVisibility(View.GONE);
        }
        // Both amount texts are written on every bind so the visible one is current. totalAmount
        // 45 shows as "小计¥ 45" or "45".
        viewHolder.mMoneyTwo.setText("小计¥ " + lists.get(position).totalAmount);
        viewHolder.mMoneyTwo1.setText(lists.get(position).totalAmount);
        viewHolder.collapseView.setOnClickListener(this);
        // The position is refreshed on each bind so a recycled toggle reports its present row.
        viewHolder.collapseView.setTag(position);
        return convertView;
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView mName;
        public TextView mMoneyOne;
        public TextView mMoneyTwo;
        public TextView mMoneyTwo1;
        public LinearLayout mMoneyLinear;
        public View collapseView;
        public ListViewScroll detailsLinear;
    }

    @Override
    public void onClick(View v) {
        // The row index comes from the tag set in getView; it must be an Integer for the cast.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.unfold_and_collapse_view:
                BudgetDetails userGS = lists.get(position);
                // Only 1 turns into 0; 0 or any other value turns into 1. The change is made on
                // the shared item, and notifyDataSetChanged rebinds so the nested list view's
                // visibility follows it.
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
