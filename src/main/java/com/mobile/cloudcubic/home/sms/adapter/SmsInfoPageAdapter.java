/*
 * Adds nothing to HomePagerAdapter; the Views passed in go straight to the parent constructor and
 * become the pages.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.view.View;

import com.mobile.cloudcubic.login.apapter.HomePagerAdapter;

import java.util.List;

/**
 * 短信首页、监控账户等的信息页卡适配器：按顺序显示传入的 View
 */
public class SmsInfoPageAdapter extends HomePagerAdapter {

    public SmsInfoPageAdapter(List<View> viewList) {
        super(viewList);
    }
}
