package com.mobile.cloudcubic.home.project.dynamic.activity;

/**
 * 节点资讯详情（网页）：读 "url"、"title"，即 node 包中的同名界面
 */
public class SinglePlanFindNewsDetailsActivity extends com.mobile.cloudcubic.home.project.dynamic.node.SinglePlanFindNewsDetailsActivity {
}
