package com.mobile.cloudcubic.home.project.rectification;

import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;

/**
 * 整改通知单详情：读 "projectId"、"id"，与整改详情页同一界面与接口（ProjectRemould.ashx?action=detailv1）
 */
public class NoticeOfRectificationDetailsActivity extends RectificationNewDetailsActivity {
}
