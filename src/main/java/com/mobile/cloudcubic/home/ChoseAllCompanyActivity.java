/*
 * Shows the server's full company structure as a pull-to-refresh list, where each company holds
 * its own list of child companies. onCreate builds the list and its adapter over one shared
 * editionlist, then sends the structure request tagged with code 355. Pulling down repeats that
 * request, while pulling up only ends the refresh animation. onSuccess passes the 355 reply to
 * setComapany, which refills editionlist and tells the adapter to redraw. When the screen is
 * started with the extra initChoise set to 1, neither the title-bar back button nor the hardware
 * back key closes it; both show a prompt instead.
 */
package com.mobile.cloudcubic.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.home.adapter.ChoseNewsCompanyAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ChoseAllCompanyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    /**
     * Backing list for editionAdapter. Each successful load clears and refills it in place rather
     * than replacing it, because this is the list handed to the adapter in onCreate.
     */
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private ChoseNewsCompanyAdapter editionAdapter;
    /**
     * Read from the initChoise extra and 0 when the extra is absent. Only the value 1 blocks
     * leaving through back.
     */
    private int mInitChoise;

    @Override
    protected String setTitleString() {
        return "所有公司";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        mInitChoise = getIntent().getIntExtra("initChoise", 0);
        mScrollView = ((PullToRefreshScrollView) findViewById(R.id.pullScrollview));
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        editionAdapter = new ChoseNewsCompanyAdapter(this, R.layout.home_choisecompany_child_item, editionlist);
        gencenter_list.setAdapter(editionAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        editionAdapter.setChoiseCompanyListener(new ChoseNewsCompanyAdapter.ChoiseCompanyListener() {
            @Override
            public void onChoise(int companyID, String companyName, String companyCode) {

            }
        });
        setLoadingDiaLog(true);
        // Request code 355 tags this call so onSuccess sends its reply to setComapany. The loading
        // dialog opened just above is closed again in onSuccess or in onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companystructure", 355, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companystructure", 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing here is paged, so an upward pull only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The dialog and the refresh indicator are reset before the request code is checked, so
        // they close for every reply, including codes not handled below.
        mScrollView.onRefreshComplete();

        if (requestCode == 355) {
            setComapany(result);
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                setResult(291, new Intent());
                finish();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_choseallcompany_activity);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        if (mInitChoise == 1) {
            DialogBox.alert(this, "请选择一个公司");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the super call is bypassed, so only the branch below decides whether
        // the screen closes. Every other key still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInitChoise == 1) {
                DialogBox.alert(this, "请选择一个公司");
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取公司
     */
    private void setComapany(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status returns here before editionlist is cleared, so the rows from the
        // previous load stay on screen behind the message.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        editionlist.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        // When data has no rows array the loop is skipped, and the list is left empty after the
        // clear above.
        JSONArray dataRow = JSON.parseArray(data.getString("rows"));
        if (dataRow != null) {
            for (int i = 0; i < dataRow.size(); i++) {
                JSONObject companyInfo = JSON.parseObject(dataRow.get(i).toString());
                GroupEdition info = new GroupEdition();
                // getIntValue yields 0 for a missing key, so a row without id, parentId or
                // isChonse gets 0 instead of failing.
                info.id = companyInfo.getIntValue("id");
                info.company = companyInfo.getString("companyName");
                info.departmentaName = companyInfo.getString("departmentName");
                info.companyCode = companyInfo.getString("companyCode");
                info.roleName = companyInfo.getString("roleName");
                info.parentId = companyInfo.getIntValue("parentId");
                info.isChonse = companyInfo.getIntValue("isChonse");
                info.ischeck = false;
                // Every company gets a fresh child list even when chilCompanyList is absent, so
                // that field is non-null on every entry.
                info.chilCompanyList = new ArrayList<>();
                JSONArray dataChildRow = JSON.parseArray(companyInfo.getString("chilCompanyList"));
                if (dataChildRow != null) {
                    for (int j = 0; j < dataChildRow.size(); j++) {
                        JSONObject chilCompanyInfo = JSON.parseObject(dataChildRow.get(j).toString());
                        // Null child entries are skipped. Each remaining child becomes a FrameWork
                        // node holding its id and parent id, with its display fields kept in a
                        // MemberInfo.
                        if (chilCompanyInfo != null) {
                            FrameWork memberInfo = new FrameWork();
                            memberInfo.setId(chilCompanyInfo.getIntValue("id"));
                            memberInfo.setpId(chilCompanyInfo.getIntValue("parentId"));
                            MemberInfo cMember = new MemberInfo();
                            cMember.name = chilCompanyInfo.getString("branchOfficeName");
                            cMember.companyCode = chilCompanyInfo.getString("companyCode");
                            cMember.departmentaName = chilCompanyInfo.getString("departmentName");
                            cMember.roleName = chilCompanyInfo.getString("roleName");
                            cMember.isChonse = chilCompanyInfo.getIntValue("isChonse");
                            memberInfo.setInfo(cMember);
                            info.chilCompanyList.add(memberInfo);
                        }
                    }
                }
                editionlist.add(info);
            }
        }
        // A single redraw runs after the whole list is rebuilt, and it also covers the case where
        // the list ends up empty.
        editionAdapter.notifyDataSetChanged();
    }
}
