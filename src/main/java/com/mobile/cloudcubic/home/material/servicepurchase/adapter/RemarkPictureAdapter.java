/*
 * Passes the picture URL list to the daily report picture adapter unchanged, so remark images use
 * that adapter's binding as is.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;

import java.util.List;

/**
 * 备注图片：图片地址列表显示为缩略图，点击按位置打开图片查看（与日报图片同一绑定）
 */
public class RemarkPictureAdapter extends DailyReportPicturAdapter {

    public RemarkPictureAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
