/*
 * Provides the tree list adapter for single plan nodes and similar choices by inheriting all
 * behaviour of AuxiliaryMaterialsNodeSimpleTreeAdapter. It only adds a constructor.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.widget.ListView;

import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;

import java.util.List;

/**
 * 单项计划节点、工程类型、客户来源等选择的树形列表适配器：行与 AuxiliaryMaterialsNodeSimpleTreeAdapter 相同
 */
public class SinglePlanNodeSimpleTreeAdapter<T> extends AuxiliaryMaterialsNodeSimpleTreeAdapter<T> {

    /**
     * All arguments pass straight to the parent, which declares the same exceptions.
     */
    public SinglePlanNodeSimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
