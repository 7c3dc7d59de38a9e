package com.mobile.cloudcubic.home.material.owner.meal_new.list_new;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.StandardMarkingNewFragment;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 大类套餐（新）: the same stage screen as StandardPackageActivity, but each region tab is backed
 * by a StandardMarkingNewFragment that queries materials by region position (showType 1).
 */
public class StandardPackageNewActivity extends StandardPackageActivity {

    @Override
    protected void initFragement(int listSize) {
        mFragmentList.clear();
        for (int i = 0; i < listSize; i++) {
            Fragment tabFragment = new StandardMarkingNewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            /** id区域id stage项目阶段 isPackageIn标配 **/
            bundle.putInt("id", toplist.get(i).id);
            bundle.putInt("stage", stageId);
            bundle.putInt("isPackageIn", isPackageIn);
            bundle.putInt("index", i);
            // 区域页签：按区域（regionPositionChonsedId）取材料
            bundle.putInt("showType", 1);
            tabFragment.setArguments(bundle);
            mFragmentList.add(tabFragment);
        }
        // A new adapter is made on every region reload, replacing the previous fragments.
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        if (mPager == null) {
            ToastUtils.showShortCenterToast(StandardPackageNewActivity.this, "套餐标配程序异常，请重试");
            this.finish();
            return;
        }
        try {
            mPager.setAdapter(mFragmentAdapter);
            mPager.setCurrentItem(0);
            // Keeping every region page alive lets each fragment keep receiving the broadcasts
            // sent from this activity, even when its tab is not shown.
            mPager.setOffscreenPageLimit(toplist.size());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(StandardPackageNewActivity.this, "套餐标配程序异常，请重新打开");
            this.finish();
        }
    }
}
