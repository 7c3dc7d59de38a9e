/*
 * Gives the report list its own name and takes all construction and binding unchanged from
 * ReoprtUserInfoAllAdapter.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;

import java.util.List;

/**
 * 汇报列表（日报/任务两种行布局），与全部人员汇报列表同一绑定，并记录每行高度（getMeasure）
 */
public class ReoprtAdapter extends ReoprtUserInfoAllAdapter {

    public ReoprtAdapter(Context context, List<ReportInfo> list) {
        super(context, list);
    }
}
