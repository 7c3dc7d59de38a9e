package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;

import java.util.List;

/**
 * 单项验收详情列表：与区域验收列表同一绑定，另记所属节点、验收单与项目
 */
public class SingleAllAcceptanceAdapter extends AllAcceptanceDetailsAdapter {
    private int cspId;
    private String acceptId;
    private int projectId;

    public SingleAllAcceptanceAdapter(Context context, List<CreateAcceptanceChild> markList, int cspId, String acceptId, int projectId) {
        super(context, markList);
        this.cspId = cspId;
        this.acceptId = acceptId;
        this.projectId = projectId;
    }
}
