/*
 * Shows quick-reply categories as tabs over a pager, scoped by the module and projectId from the
 * launch intent. getData posts both values as JSON under code 357. BindList rebuilds mTopList from
 * the answer, and initFragment then creates one MoreCommonWordsFragment per tab before the tabs
 * are added. A broadcast with action "MoreCommonWordsPager" repeats that fetch and rebuild while
 * the receiver is registered, from initView until onDestroy. A failed type request closes the
 * screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.fragment.MoreCommonWordsFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreCommonWordsPagerActivity extends BaseFragmentActivity implements TabLayout.OnTabSelectedListener {

    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * Tab id and name pairs in server order; entry i supplies the arguments for fragment i.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private SwitchViewPager mPager;
    /**
     * Tracks the selected tab position through onTabSelected.
     */
    private int currentIndex;
    private BroadReceiver broad;
    private int module;
    private int projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        module = getIntent().getIntExtra("module", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_morecommonwords_pager_activity);
    }


    private void initView() {
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // Pages change only through the tabs; the page listener keeps the tab indicator in step
        // with the pager.
        mPager.setCanScrollble(false);//关闭左滑事件
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);

        //初始化广播
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MoreCommonWordsPager");
        registerReceiver(broad, filter);
        // The receiver is registered before the first fetch, so a broadcast arriving during that
        // fetch triggers another one.
        getData();
    }


    private void getData() {
        setLoadingDiaLog(true);
        Map<String, Object> map = new HashMap<>();
        map.put("module", module);
        map.put("projectId", projectId);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetQuickReplyType", 357, map, this);
    }

    /**
     * 绑定fragment页面
     */
    private void initFragment(int size) {
        // Cleared so a refetch builds exactly one fragment per current tab, not extra ones.
        mFragmentList.clear();
        for (int i = 0; i < size; i++) {
            MoreCommonWordsFragment mMoreCommonWordsFragment = new MoreCommonWordsFragment();
            Bundle bundle = new Bundle();
            // Example: tabs with ids 4 and 9 give fragments with id 4, index 0 and id 9, index 1,
            // each also carrying module.
            bundle.putInt("id", mTopList.get(i).id);
            bundle.putInt("module", module);
            bundle.putInt("index", i);
            mMoreCommonWordsFragment.setArguments(bundle);
            mFragmentList.add(mMoreCommonWordsFragment);
        }
        AppFragmentAdapter mAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // onDestroy nulls mPager, so a response that lands after destruction ends up here and
        // closes.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this,
                    "快捷回复程序异常，请重试");
            finish();
            return;
        }
        try {
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(0);
            // A limit equal to the tab count keeps every tab's fragment alive while switching
            // tabs.
            mPager.setOffscreenPageLimit(mTopList.size());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this,
                    "快捷回复程序异常，请重新打开");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Dropping the saved fragment state keeps the framework from restoring old fragments
            // on recreation; pages are rebuilt from the next response instead.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView.
        unregisterReceiver(broad);
        this.mPager = null;
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        System.gc();
    }

    @Override
    protected String setTitleString() {
        return "快捷回复";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, MoreAddCommonLanguageActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("projectId", projectId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 357) {
            BindList(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        // Only a failed type request closes the screen, since without tabs there is nothing to
        // show.
        if (requestCode == 357) {
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void BindList(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // If "data" is not an array, the old tabs and mTopList stay as they are, and
            // initFragment still rebuilds the pages for the old count.
            JSONArray array = JSON.parseArray(object.getString("data"));
            if (array != null) {
                // Old tabs are removed first so a refetch does not stack new tabs after the
                // previous ones.
                mEnhanceTabLayout.removeTab();
                mTopList.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                    if (jsonObject != null) {
                        EnhanceTab mEnhanceTab = new EnhanceTab();
                        mEnhanceTab.id = jsonObject.getIntValue("id");
                        mEnhanceTab.name = jsonObject.getString("name");
                        mTopList.add(mEnhanceTab);
                    }
                }
            }
            // Pages are created before the tabs are added, so each tab already has a fragment when
            // it appears.
            initFragment(mTopList.size());
            mEnhanceTabLayout.addTab(mTopList);
        } else {
            // A non-200 status shows the server message through DialogBox.alertFins.
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, so this check passes for every delivered
            // broadcast.
            if (action.equals("MoreCommonWordsPager")) {
                getData();
            }

        }
    }
}
