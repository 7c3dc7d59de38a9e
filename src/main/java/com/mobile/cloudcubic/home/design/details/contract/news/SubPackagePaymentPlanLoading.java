/*
 * Loads and edits the payment plan of a subcontract by reusing the worker payment plan loader.
 * initPaymentPlan starts the parent's receivables plan for the project and can hide the plan
 * switch. setPaymentInterface passes the callback to the parent's receivables hook. onSuccess
 * handles task 355 itself and hands every other task to the parent.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.PaymentInterface;
import com.mobile.cloudcubic.home.project.workers.PaymentPlanLoading;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 分包合同（合同类别 4、5）的付款计划：与工人付款计划同一套界面和提交格式（costList、payNumberList、paynumber），
 * 另外接受合同详情（355）中已保存的付款计划。
 */
public class SubPackagePaymentPlanLoading extends PaymentPlanLoading {

    public SubPackagePaymentPlanLoading(Activity mActivity) {
        super(mActivity);
    }

    /**
     * @param contractId       合同id，新建为 0
     * @param isHidePayPlanBtn 1 时隐藏付款计划开关
     * @param isAdd            是否新建合同
     */
    public void initPaymentPlan(int contractId, int projectId, int typeId, int isHidePayPlanBtn, View view, boolean isAdd) {
        initReceivablesPlan(projectId, "0", view);
        if (isHidePayPlanBtn == 1) {
            View sw = view.findViewById(R.id.open_plan_sw);
            // The check keeps the call from failing when the given view has no open_plan_sw
            // switch.
            if (sw != null) {
                sw.setVisibility(View.GONE);
            }
        }
    }

    public void setPaymentInterface(PaymentInterface paymentInterface) {
        setReceivablesInterface(paymentInterface);
    }

    @Override
    public void onSuccess(String result, int taskType) {
        // A task 355 response never reaches super.onSuccess, because this branch always returns.
        if (taskType == 355) {
            // 合同详情：带已保存的付款计划时载入
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                if (data != null && data.getString("payPlanData") != null) {
                    // Bind gets the whole response text, not the parsed data object, and runs only
                    // when status is 200 and payPlanData is present.
                    Bind(result);
                }
            }
            return;
        }
        super.onSuccess(result, taskType);
    }
}
