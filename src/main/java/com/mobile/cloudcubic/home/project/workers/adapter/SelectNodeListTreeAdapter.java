/*
 * Node tree adapter with no behaviour of its own: the constructor forwards the list view, context,
 * data and default expand level to AuxiliaryMaterialsNodeSimpleTreeAdapter and rethrows its
 * reflection exceptions.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.widget.ListView;

import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;

import java.util.List;

/**
 * 选择节点树形列表适配器：行与 AuxiliaryMaterialsNodeSimpleTreeAdapter 相同
 */
public class SelectNodeListTreeAdapter<T> extends AuxiliaryMaterialsNodeSimpleTreeAdapter<T> {

    public SelectNodeListTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
