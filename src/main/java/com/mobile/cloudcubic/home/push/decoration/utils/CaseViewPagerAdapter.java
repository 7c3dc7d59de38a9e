/*
 * Pager adapter that hands out prebuilt ImageViews, one per string in mImageList. A page's view
 * comes from the first set unless that view is still attached, in which case the second set is
 * used.
 */
package com.mobile.cloudcubic.home.push.decoration.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 设计师案例图片轮播：每页一张图。传入两组相同的 ImageView，
 * 同一张图的第一组视图仍挂在界面上时（翻页预加载）改用第二组，避免同一视图被加入两次。
 */
public class CaseViewPagerAdapter extends PagerAdapter {

    private final ImageView[][] mImageViews;
    private final String[] mImageList;

    public CaseViewPagerAdapter(ImageView[][] imageViews, String[] imageList) {
        this.mImageViews = imageViews;
        this.mImageList = imageList;
    }

    @Override
    public int getCount() {
        // The page count follows the string array, so every row of mImageViews needs at least that
        // many views.
        return mImageList == null ? 0 : mImageList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mImageViews[0][position];
        if (view.getParent() != null && mImageViews.length > 1) {
            view = mImageViews[1][position];
        }
        // The chosen view is detached from any current parent before being added, because a View
        // can have only one parent. This also covers the case where only one set was supplied.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
