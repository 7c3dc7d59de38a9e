package com.mobile.cloudcubic.fragment;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

public class PermissionTable {

    /**
     * Keeps the company of the workbench's answer (its code, id and the user's group) under the
     * permission_params keys that the modules read when they open.
     */
    public static void setPermissionTable(Activity weakReferenceActivity, JSONObject jsonObject) {
        if (weakReferenceActivity == null || jsonObject == null) {
            return;
        }
        SharePreferencesUtils.setBasePreferencesStr(weakReferenceActivity, "permission_params_companycode", jsonObject.getString("companyCode"));
        SharePreferencesUtils.setBasePreferencesInteger(weakReferenceActivity, "permission_params_companyid", jsonObject.getIntValue("companyId"));
        SharePreferencesUtils.setBasePreferencesInteger(weakReferenceActivity, "permission_params_companygroupid", jsonObject.getIntValue("groupId"));
    }
}
