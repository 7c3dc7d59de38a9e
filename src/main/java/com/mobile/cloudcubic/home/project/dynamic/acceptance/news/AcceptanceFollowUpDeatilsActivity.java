package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import com.mobile.cloudcubic.home.project.dynamic.acceptance.FollowUpDeatilsActivity;

/**
 * 验收/跟进详情：与 FollowUpDeatilsActivity 同一页面（读取 projectId、id、type，type 0 跟进 1 验收，
 * 请求 marklist / acceptdetail 并显示），供验收、派单、动态等入口打开
 */
public class AcceptanceFollowUpDeatilsActivity extends FollowUpDeatilsActivity {
}
