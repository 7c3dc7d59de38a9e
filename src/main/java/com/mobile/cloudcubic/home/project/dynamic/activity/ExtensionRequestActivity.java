package com.mobile.cloudcubic.home.project.dynamic.activity;

/**
 * 延期申请：读 "cspId"、"projectId"、"isNode"，即 delay 包中的延期申请界面
 */
public class ExtensionRequestActivity extends com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity {
}
