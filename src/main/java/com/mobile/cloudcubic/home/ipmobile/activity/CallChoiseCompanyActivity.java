/*
 * Shows the companies returned by the server, each with its nested branch offices, and opens
 * CallAuthorizedEmployeesActivity for the company the user picks. onCreate wires the
 * pull-to-refresh view and the adapter, then sends a GET tagged 355. A pull-down sends the same
 * request again, while a pull-up only ends the refresh. onSuccess hands tag 355 responses to
 * setComapany, which rebuilds editionlist in place and notifies the adapter that holds the same
 * list. The residueDay intent extra passes through to the next screen unchanged.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.adapter.ChoiseCompanyAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:公司列表
 */
public class CallChoiseCompanyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Static, so it outlives any single instance; onDestroy clears it so the next visit starts
     * empty, and nothing in this class adds to it.
     */
    public static ArrayList<String> authorizeList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private ChoiseCompanyAdapter editionAdapter;
    private ListViewScroll gencenter_list;
    /**
     * The adapter receives this exact list at construction, so setComapany must clear and refill
     * it in place rather than assign a new list, or the adapter would keep showing stale rows.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private String residueDay;

    @Override
    protected String setTitleString() {
        return "选择公司";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // May be null when the caller sent no extra; it is forwarded as is in onChoise.
        residueDay = getIntent().getStringExtra("residueDay");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH also enables pull-up, but there is no paging here, so onPullUpToRefresh just
        // closes the indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        editionAdapter = new ChoiseCompanyAdapter(this, R.layout.home_choisecompany_child_item, editionlist);
        gencenter_list.setAdapter(editionAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        editionAdapter.setChoiseCompanyListener(new ChoiseCompanyAdapter.ChoiseCompanyListener() {
            @Override
            public void onChoise(int companyId, String company, String companyCode) {
                Intent intent = new Intent(CallChoiseCompanyActivity.this, CallAuthorizedEmployeesActivity.class);
                // Only the id is forwarded, as a string (for example 12 becomes "12"); the company
                // name and code passed to onChoise are not used.
                intent.putExtra("branchOfficeInfo", companyId+"");
                intent.putExtra("residueDay", residueDay);
                startActivity(intent);
            }
        });
        setLoadingDiaLog(true);
        // Tag 355 is how onSuccess recognises this response; the pull-down handler reuses the same
        // URL and tag.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=chonsecompanylist", 355, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authorizeList.clear();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=chonsecompanylist", 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        // The indicator is completed on success and on failure alike, so a refresh never stays
        // spinning.
        mScrollView.onRefreshComplete();
        if (what == 355) {
            setComapany(result);
        }
    }

    @Override
    public void onFailure(Object result, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_callchoisecompany_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    private void setComapany(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a non-200 status the server's msg is shown and editionlist keeps whatever it held
        // before.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else {
            // Cleared before parsing so a refresh replaces the rows instead of appending
            // duplicates.
            editionlist.clear();
            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
            // A missing "rows" key yields null, which leaves the list empty while the adapter is
            // still notified below.
            JSONArray jsonData = JSON.parseArray(dataJson.getString("rows"));
            if (jsonData != null) {
                for (int i = 0; i < jsonData.size(); i++) {
                    JSONObject temjsonObject = JSON.parseObject(jsonData.get(i).toString());
                    GroupEdition groupEdition = new GroupEdition();
                    groupEdition.id = temjsonObject.getIntValue("id");
                    groupEdition.company = temjsonObject.getString("companyName");
                    groupEdition.companyCode = temjsonObject.getString("companyCode");
                    groupEdition.parentId = temjsonObject.getIntValue("parentId");
                    // Selection state resets to unchecked on every reload.
                    groupEdition.ischeck = false;
                    groupEdition.chilCompanyList = new ArrayList<>();
                    // Each child becomes a FrameWork holding its own id and parentId, with the
                    // branch name and code stored in a MemberInfo; null child entries are skipped.
                    JSONArray chilCompanyJSONArray = JSON.parseArray(temjsonObject.getString("chilCompanyList"));
                    if (chilCompanyJSONArray != null) {
                        for (int j = 0; j < chilCompanyJSONArray.size(); j++) {
                            JSONObject chilCompanyJSON = JSON.parseObject(chilCompanyJSONArray.get(j).toString());
                            if (chilCompanyJSON != null) {
                                FrameWork frameWork = new FrameWork();
                                frameWork.setId(chilCompanyJSON.getIntValue("id"));
                                frameWork.setpId(chilCompanyJSON.getIntValue("parentId"));
                                MemberInfo memberInfo = new MemberInfo();
                                memberInfo.name = chilCompanyJSON.getString("branchOfficeName");
                                memberInfo.companyCode = chilCompanyJSON.getString("companyCode");
                                frameWork.setInfo(memberInfo);
                                groupEdition.chilCompanyList.add(frameWork);
                            }
                        }
                    }
                    editionlist.add(groupEdition);
                }
            }
            editionAdapter.notifyDataSetChanged();
        }
    }
}
