package com.mobile.cloudcubic.home.project.dynamic.delay;

/**
 * 延期申请编辑：读 "id"（延期单）、"projectId"，即 activity 包中的延期申请编辑界面
 */
public class ExtensionRequestEditActivity extends com.mobile.cloudcubic.home.project.dynamic.activity.ExtensionRequestEditActivity {
}
