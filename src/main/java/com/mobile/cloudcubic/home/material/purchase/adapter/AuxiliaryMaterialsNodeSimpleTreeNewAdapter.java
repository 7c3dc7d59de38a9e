/*
 * Adds nothing to its parent and only forwards the tree, context, data and default expand level,
 * so rows and icon toggling behave identically.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * 材料品牌、分类筛选的树形列表适配器（新）：行与 AuxiliaryMaterialsNodeSimpleTreeAdapter 相同
 */
public class AuxiliaryMaterialsNodeSimpleTreeNewAdapter<T> extends AuxiliaryMaterialsNodeSimpleTreeAdapter<T> {

    public AuxiliaryMaterialsNodeSimpleTreeNewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
