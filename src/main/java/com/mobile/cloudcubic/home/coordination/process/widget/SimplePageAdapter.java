/*
 * Serves a fixed list of fragments as pages, in list order, by handing everything to
 * AppFragmentAdapter.
 */
package com.mobile.cloudcubic.home.coordination.process.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;

import java.util.List;

/**
 * 审批表单分页：每页一个 GridFragment，按列表顺序显示
 */
public class SimplePageAdapter extends AppFragmentAdapter {

    public SimplePageAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
