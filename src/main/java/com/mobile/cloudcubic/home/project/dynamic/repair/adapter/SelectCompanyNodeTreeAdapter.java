/*
 * Branch-company tree adapter that adds nothing to AuxiliaryMaterialsNodeSimpleTreeAdapter: the
 * constructor forwards every argument and passes on its reflection exceptions.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.widget.ListView;

import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;

import java.util.List;

/**
 * 选择分公司树形列表适配器：行与 AuxiliaryMaterialsNodeSimpleTreeAdapter 相同
 */
public class SelectCompanyNodeTreeAdapter<T> extends AuxiliaryMaterialsNodeSimpleTreeAdapter<T> {

    public SelectCompanyNodeTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
