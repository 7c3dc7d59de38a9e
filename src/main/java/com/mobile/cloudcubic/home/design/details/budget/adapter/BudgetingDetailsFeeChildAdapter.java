/*
 * Shows fee sub-items using the same row binding as the budget detail item child adapter, adding
 * nothing beyond its constructor.
 */
package com.mobile.cloudcubic.home.design.details.budget.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.design.details.entity.BudgetDetails;

import java.util.List;

/**
 * 预算费用的子项列表：与预算明细子项同一行样式（名称、成本、小计）
 */
public class BudgetingDetailsFeeChildAdapter extends BudgetingDetailsItemChildAdapter {

    public BudgetingDetailsFeeChildAdapter(Context context, List<BudgetDetails> mList) {
        super(context, mList);
    }
}
