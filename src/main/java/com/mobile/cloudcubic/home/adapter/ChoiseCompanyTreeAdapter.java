package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * 选择公司：子公司树形列表适配器，与 ChoiseNewsCompanyTreeAdapter 同一树形行（名称、岗位、已选标记、展开收起）
 */
public class ChoiseCompanyTreeAdapter<T> extends ChoiseNewsCompanyTreeAdapter<T> {

    public ChoiseCompanyTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
