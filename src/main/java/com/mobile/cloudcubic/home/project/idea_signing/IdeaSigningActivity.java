/*
 * Shows the e-signing screen as one tab and one list page per type that the server returns for the
 * module and project passed in the intent. onCreate reads the extras, and initView joins the tab
 * bar to the pager, registers a receiver and posts the type request. The answer goes through
 * onSuccess to BindList, which fills mTopList; initFragment then builds one IdeaSigningFragment
 * per entry, and the tabs are added from the same list. An "IdeaSigningPager" broadcast repeats
 * the whole request and rebuilds every tab and page. A failed type request closes the screen.
 */
package com.mobile.cloudcubic.home.project.idea_signing;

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
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressSettingActivity;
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

/**
 * 作用：电子签名
 */
public class IdeaSigningActivity extends BaseFragmentObjectActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Holds one page per type once initFragment sets its adapter; onDestroy sets it to null, and
     * initFragment checks for that.
     */
    private SwitchViewPager mPager;
    /**
     * Records the position of the tab the user last selected.
     */
    private int currentIndex;
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * The filter screen returns these choices and they are sent back to it on the next open;
     * dateflitertype starts at "-1" and the rest start empty.
     */
    private String begindate = "";
    private String enddate = "";
    private String labelid = "";
    private String dateflitertype = "-1";
    /**
     * Read from the intent extras with default 0; both go into the type request, and module is
     * also passed on to every page.
     */
    private int module;
    private int projectId;
    private BroadReceiver broad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        module = getIntent().getIntExtra("module", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_screen);
        // The tabs and pages appear only once the type request started here answers.
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_idea_signing_pager_activity);
    }

    private void initView() {
        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = findViewById(R.id.approval_tab_viewpage);
        mPager.setCanScrollble(false);
        //设置viewpager的监听事件
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);//关联
        // Any broadcast with action "IdeaSigningPager" reloads the types and rebuilds all tabs;
        // onDestroy unregisters this receiver.
        broad = new BroadReceiver();
        IntentFilter intentFilter = new IntentFilter("IdeaSigningPager");
        registerReceiver(broad, intentFilter);
        getData();
    }

    /**
     * 获取快捷回复类型数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, Object> map = new HashMap<>();
        map.put("module", module);//模块id
        map.put("projectId", projectId);//项目id
        // Action 357 tags this request, so onSuccess sends the reply to BindList and onFailure
        // closes the screen.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetQuickReplyType", 357, map, this);
    }

    /**
     * 按类型创建各页的Fragment并设置到ViewPager
     */
    private void initFragment(int size) {
        // A refresh broadcast runs this again, and without the clear the old fragments would stay
        // in the list and the adapter would hold more pages than there are tabs.
        mFragmentList.clear();
        for (int i = 0; i < size; i++) {
            IdeaSigningFragment mComment = new IdeaSigningFragment();
            Bundle bundle = new Bundle();
            // Each page gets its type id and its position, e.g. types [id 3, id 7] give page 0 id
            // 3 and page 1 id 7; the position picks the page's broadcast action ("IdeaSigning0",
            // "IdeaSigning1") and whether it loads at once.
            bundle.putInt("id", mTopList.get(i).id);
            bundle.putInt("module", module);
            bundle.putInt("index", i);
            mComment.setArguments(bundle);
            mFragmentList.add(mComment);
        }
        AppFragmentAdapter adapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // mPager is null after onDestroy, so an answer that arrives that late closes the screen
        // here.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, "电子签署程序异常，请重试");
            finish();
            return;
        }
        // Any exception while attaching the adapter is turned into a message and the screen is
        // closed.
        try {
            mPager.setAdapter(adapter);
            mPager.setCurrentItem(0);
            // The limit equals the number of types, so pages already created are kept while the
            // user moves between tabs.
            mPager.setOffscreenPageLimit(mTopList.size());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "电子签署程序异常，请重新打开");
            finish();
        }
    }

    //不保存Fragment的状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This key holds the support library's saved fragments, so a recreated screen restores
            // no pages and relies on the new getData call to build them.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView.
        unregisterReceiver(broad);
        mPager = null;
        if (mFragmentList != null) mFragmentList.clear();
        System.gc();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Request code 5476 with result 338 is read back in onActivityResult; the current choices
        // are passed so the filter screen opens with them.
        startActivityForResult(new Intent(this, ProjectProgressSettingActivity.class)
                .putExtra("fliterdate", dateflitertype)
                .putExtra("starttime", begindate)
                .putExtra("endtime", enddate)
                .putExtra("labelid", labelid)
                .putExtra("projectId", projectId), 5476);
    }

    @Override
    protected void onIntentClick1(View v) {
        // Request code 294 with result 338 is read back in onActivityResult;
        // overridePendingTransition(0, 0) opens the search screen with no animation.
        startActivityForResult(new Intent(IdeaSigningActivity.this, ProjectSearchActivity.class)
                .putExtra("type", 1), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        if (action == 357) {
            BindList(result);
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(IdeaSigningActivity.this, error);
        // Without the type list there are no pages to show, so a failed type request closes the
        // screen.
        if (action == 357){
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
        JSONObject pjson = Utils.jsonIsTrue(result);
        // With status 200, a data array such as [{id:3,name:"A"},{id:7,name:"B"}] becomes two
        // tabs, "A" and "B", and two pages.
        if (pjson.getIntValue("status") == 200) {
            JSONArray array = JSON.parseArray(pjson.getString("data"));
            // If data does not parse to an array, the old tabs and mTopList are kept and
            // initFragment rebuilds the pages from them.
            if (array != null) {
                mEnhanceTabLayout.removeTab();
                mTopList.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject itemObject = JSON.parseObject(array.get(i).toString());
                    if (itemObject != null) {
                        EnhanceTab info = new EnhanceTab();
                        info.id = itemObject.getIntValue("id");
                        info.name = itemObject.getString("name");
                        mTopList.add(info);
                    }
                }
            }
            // The pages are built before the tabs are added, and both come from mTopList, so tab i
            // matches page i.
            initFragment(mTopList.size());
            mEnhanceTabLayout.addTab(mTopList);
        } else {
            // Any other status shows the server's message in a dialog.
            DialogBox.alertFins(IdeaSigningActivity.this, pjson.getString("msg"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5476 && resultCode == 338) {
            dateflitertype = data.getStringExtra("fliterdate");
            // An empty start time keeps the earlier begindate, while the end time and the label
            // are replaced even when they are empty.
            if (data.getStringExtra("starttime").length() > 0)
                begindate = data.getStringExtra("starttime");
            enddate = data.getStringExtra("endtime");
            labelid = data.getStringExtra("labelid");
        } else if (requestCode == 294 && resultCode == 338) {
            String searchStr = data.getStringExtra("searchStr").replace("&keyword=", "");
        }
    }

    @Override
    protected String setTitleString() {
        return "电子签署";
    }

    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action starts a reload; it repeats the type request and rebuilds every
            // page.
            if (intent.getAction().equals("IdeaSigningPager")) {
                getData();
            }
        }
    }
}
