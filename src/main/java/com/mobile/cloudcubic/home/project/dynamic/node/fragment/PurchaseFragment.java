/*
 * Factory for the node-detail purchase tab, which reuses the inherited material subscription list
 * with node-specific fragment arguments.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.os.Bundle;

import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialSubscribeFragment;

/**
 * 节点详情 - 申购页签：即项目材料申领列表（newRequestOrder.ashx?action=newlist），
 * 另在参数里记下节点 cspId、大类 bigCategory 与公司编码 companyCode
 */
public class PurchaseFragment extends MaterialSubscribeFragment {

    public static PurchaseFragment newInstance(int cspId, int projectId, String bigCategory, String companyCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        // num is always 0 from this factory; the other four values come straight from the caller.
        bundle.putInt("num", 0);
        bundle.putInt("cspId", cspId);
        bundle.putString("bigCategory", bigCategory);
        bundle.putString("companyCode", companyCode);
        PurchaseFragment fragment = new PurchaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
