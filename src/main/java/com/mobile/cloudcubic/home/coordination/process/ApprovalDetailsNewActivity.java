package com.mobile.cloudcubic.home.coordination.process;

/**
 * 审批详情（新）：与 ApprovalDetailsActivity 同一审批详情页面（同样读取 id / isremind / requestId，
 * 请求 newmyworkdetailv2 并处理同意、驳回、转交、评论等操作），以新类名供各业务入口打开，
 * 并供 SysApplication.removeActivity(ApprovalDetailsNewActivity.class) 关闭。
 */
public class ApprovalDetailsNewActivity extends ApprovalDetailsActivity {
}
