/*
 * Switches fragments in one container from a RadioGroup, pairing the i-th child button with the
 * i-th fragment. The constructor adds the first fragment, checks the first button if none is
 * checked, and only then registers itself as the listener. Each later change finds the checked
 * button's index, and showTab hides the current fragment and shows or adds the target in one
 * transaction. Fragments are added on first visit and are not removed afterwards. currentTab holds
 * the visible index and stays -1 when setup is skipped.
 */
package com.mobile.cloudcubic.config;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * 底部RadioGroup切换Fragment：第i个RadioButton对应第i个Fragment，切换时隐藏当前、显示目标
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private final List<Fragment> fragments;
    private final RadioGroup rgs;
    private final FragmentActivity fragmentActivity;
    private final int fragmentContentId;
    private int currentTab = -1;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        // With no fragments or no group, nothing is added and no listener is registered, so the
        // adapter stays inert.
        if (fragments == null || fragments.isEmpty() || rgs == null) {
            return;
        }
        // 默认显示第一页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(0));
        ft.commitAllowingStateLoss();
        currentTab = 0;
        if (rgs.getChildCount() > 0 && rgs.getCheckedRadioButtonId() == View.NO_ID) {
            rgs.check(rgs.getChildAt(0).getId());
        }
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Buttons beyond the number of fragments match nothing and leave the current page in
        // place.
        for (int i = 0; i < rgs.getChildCount() && i < fragments.size(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                break;
            }
        }
    }

    /**
     * 显示第idx页
     */
    private void showTab(int idx) {
        if (idx == currentTab) {
            return;
        }
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment target = fragments.get(idx);
        // The range check covers the -1 state, when there is nothing to hide.
        if (currentTab >= 0 && currentTab < fragments.size()) {
            Fragment current = fragments.get(currentTab);
            ft.hide(current);
        }
        // Adding a fragment that is already added throws, so fragments visited before are only
        // shown again.
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(fragmentContentId, target);
        }
        ft.commitAllowingStateLoss();
        currentTab = idx;
    }
}
