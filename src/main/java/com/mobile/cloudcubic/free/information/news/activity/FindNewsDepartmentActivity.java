/*
 * Opens the next level of the visibility-scope people picker for a chosen company or department,
 * reusing FindNewsSelectPeopleActivity in full. It only changes how the launch extras are read.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 选择可见范围人员的下一级（公司或部门）：与 FindNewsSelectPeopleActivity 相同，
 * 只是调用方传的是 "moudle"/"titleName"，这里换成上一级界面读取的 "typeId" 并用所点公司/部门名作标题
 */
public class FindNewsDepartmentActivity extends FindNewsSelectPeopleActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra has to be rewritten before super.onCreateView runs, because the parent reads
        // typeId there. A missing moudle extra becomes typeId 0.
        intent.putExtra("typeId", intent.getIntExtra("moudle", 0));
        super.onCreateView(savedInstanceState);
    }

    @Override
    protected String setTitleString() {
        String titleName = getIntent().getStringExtra("titleName");
        // When no titleName is passed, the parent's title is used.
        return titleName == null ? super.setTitleString() : titleName;
    }
}
