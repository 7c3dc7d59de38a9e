/*
 * Creates the accepted tab for standard acceptance. All list loading and display come from the
 * non-conformity fragment it extends; only the factory is added here, and it packs the arguments
 * into a Bundle.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

import android.os.Bundle;

/**
 * 标准验收 - 已验收页签：与不合格/整改页签同一列表（/api/Acceptance/bzdetail，按页签 tabIndex 取数）
 */
public class AcceptedStandardFragment extends NonConformityStandardFragment {

    /**
     * isType is stored under the key "type", not "isType".
     */
    public static AcceptedStandardFragment newInstance(int id, int projectId, int isType, String cspName) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", isType);
        bundle.putString("cspName", cspName);
        AcceptedStandardFragment fragment = new AcceptedStandardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
