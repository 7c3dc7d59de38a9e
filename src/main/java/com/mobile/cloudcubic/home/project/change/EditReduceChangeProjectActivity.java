package com.mobile.cloudcubic.home.project.change;

import com.mobile.cloudcubic.customer_haier.user.change.ReduceChangeEditActivity;

/**
 * 编辑变更 / 内控设置：读 "id"、"projectId"（字符串）、"title"，取变更详情（projectChange.ashx?action=detailv1）
 * 编辑后保存，即变更编辑界面
 */
public class EditReduceChangeProjectActivity extends ReduceChangeEditActivity {
}
