/*
 * Builds a payment order like NewPaymentOrderActivity, but fills in the payee and the source bill
 * rows from intent extras. It waits until the parent has handled the tag 357 response and then
 * applies them. A company payee also requests the branch-office list, and any other payee hides
 * that section. After the rows are added, the empty-state views are switched and
 * calculationMaterial runs again.
 */
package com.mobile.cloudcubic.home.finance_new.payment.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.NewPaymentOrderActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 从付款列表/详情一键生成付款单(付款申请)：与新增付款单相同，
 * 只是收款人(payeeId、payeeName)与源单明细(mBillList)由调用方带入。
 */
public class NewPaymentActivity extends NewPaymentOrderActivity {

    @Override
    public void onSuccess(String response, int tag) {
        // The parent handles every tag first, including 357, before anything here depends on its
        // setup.
        super.onSuccess(response, tag);
        if (tag == 357) {//单据编号返回后，适配器已建好，再带入收款人与明细
            try {
                JSONObject jsonO = Utils.jsonIsTrue(response);
                if (jsonO.getIntValue("status") == 200) {
                    // The value goes into the inherited payeeId field, so the parent's later logic
                    // sees the caller's payee.
                    payeeId = getIntent().getStringExtra("payeeId");
                    // The id "100000000" marks a company payee throughout this screen.
                    if (payeeId.equals("100000000")) {//公司
                        setLoadingDiaLog(true);
                        // The branch-office response, tag 732, is handled by super.onSuccess,
                        // because this override passes every tag up.
                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetBranchOfficeDataList", 732, this);// 收款分公司 下拉列表
                    } else {
                        findViewById(R.id.receiving_company_linear).setVisibility(View.GONE);
                    }
                    getTextView(R.id.payee_tv).setText(getIntent().getStringExtra("payeeName"));
                    // payee_view is hidden, so the payee comes only from the payeeName and payeeId
                    // extras.
                    findViewById(R.id.payee_view).setVisibility(View.GONE);
                    // Rows passed in by the caller are appended to the list.
                    mateScreens.addAll((List<BillReceipt>) getIntent().getSerializableExtra("mBillList"));
                    materialAdapter.notifyDataSetChanged();
                    // The check uses the combined list, so rows the parent already loaded also
                    // count against the empty state.
                    if (mateScreens.size() == 0) {
                        nocontent_img.setVisibility(View.VISIBLE);
                        gencenter_list.setVisibility(View.GONE);
                    } else {
                        nocontent_img.setVisibility(View.GONE);
                        gencenter_list.setVisibility(View.VISIBLE);
                    }
                    // calculationMaterial runs after the rows are added and the adapter is
                    // notified, so it works on the full list.
                    calculationMaterial();
                }
            } catch (Exception e) {
            }
        }
    }
}
