/*
 * Turns the create form into an edit form. After the base setup it fetches the entry's details
 * with code 355, and each save adds the entry id and uses the edit action.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 编辑设计进度：extras projectId、cspId（进度id），先加载详情填入表单，保存时提交修改
 */
public class EditDesignProgressActivity extends CreatedDesignProgressActivity {

    private int cspId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, since it reads the projectId used in the detail URL.
        super.onCreate(savedInstanceState);
        cspId = getIntent().getIntExtra("cspId", 0);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(HANDLE + "?action=detailv1&id=" + cspId + "&projectid=" + projectId, 355, this);
    }

    @Override
    protected void putExtraParams(HashMap<String, String> params) {
        super.putExtraParams(params);
        params.put("id", cspId + "");
    }

    @Override
    protected String submitAction() {
        return "edit";
    }

    @Override
    protected String setTitleString() {
        return "编辑设计进度";
    }
}
