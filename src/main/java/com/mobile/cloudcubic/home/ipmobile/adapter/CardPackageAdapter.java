/*
 * Passes the page view list unchanged to HomePagerAdapter and adds no behaviour of its own.
 */
package com.mobile.cloudcubic.home.ipmobile.adapter;

import android.view.View;

import com.mobile.cloudcubic.login.apapter.HomePagerAdapter;

import java.util.List;

/**
 * 卡包页的 ViewPager：按顺序显示传入的页面视图（已使用/未使用）
 */
public class CardPackageAdapter extends HomePagerAdapter {

    public CardPackageAdapter(List<View> listViews) {
        super(listViews);
    }
}
