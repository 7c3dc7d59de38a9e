/*
 * Adds nothing to DepositDetailsAdapter. The constructor passes its PaymentDetails list straight
 * to the parent, which builds every row.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;

import java.util.List;

/**
 * 付款详情（名称、内容、状态）列表适配器：与 DepositDetailsAdapter 同一行布局和绑定
 */
public class PaymentDetailsAdapter extends DepositDetailsAdapter {

    public PaymentDetailsAdapter(Context context, List<PaymentDetails> mList) {
        super(context, mList);
    }
}
