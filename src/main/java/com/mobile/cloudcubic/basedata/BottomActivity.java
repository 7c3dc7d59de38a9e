/*
 * FragmentActivity base that registers each screen with SysApplication on create and unregisters
 * it on destroy, so the registry's exit and removeActivity can reach open subclass screens.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.SysApplication;

/**
 * 所有页面的最底层父类：页面创建时加入页面堆栈，销毁时移出
 */
public class BottomActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().deleteActivity(this);
    }
}
