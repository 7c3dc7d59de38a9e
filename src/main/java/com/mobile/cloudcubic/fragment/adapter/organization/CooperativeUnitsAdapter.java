/*
 * Reuses OwnerAdapter unchanged, passing the context and project list straight to its constructor
 * with no behaviour of its own.
 */
package com.mobile.cloudcubic.fragment.adapter.organization;

import android.content.Context;

import com.mobile.cloudcubic.entity.CustomerProject;

import java.util.List;

/**
 * 项目组织架构适配器-合作单位下的项目列表（条目与OwnerAdapter相同：项目名称和状态）
 */
public class CooperativeUnitsAdapter extends OwnerAdapter {

    public CooperativeUnitsAdapter(Context context, List<CustomerProject> datas) {
        super(context, datas);
    }
}
