/*
 * Shows the companies available for SMS calls and hands the chosen one on to the people-picking
 * screen. onCreate and pull-down both fetch the company list with request code 355. onSuccess
 * passes the reply to setComapany, which rebuilds editionlist in place, including each company's
 * child branches, and then notifies the adapter. Tapping a company through the adapter's listener
 * starts SmsPassonPeopleActivity with that branch office id as branchOfficeInfo and the residueDay
 * this screen received.
 */
package com.mobile.cloudcubic.home.sms.activity;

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

//选择公司
public class SmsCallChoiseCompanyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ChoiseCompanyAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * Read from the launching intent and passed on unchanged to the next screen.
     */
    private String residueDay;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//在Activity打开时加入SysApplication
        residueDay = getIntent().getStringExtra("residueDay");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but the list is not paged; pull-up only ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//模式设置
        mScrollView.setOnRefreshListener(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        // The adapter keeps editionlist itself, so setComapany must clear and refill that list
        // rather than assign a new one.
        editionAdapter = new ChoiseCompanyAdapter(this, R.layout.home_choisecompany_child_item, editionlist);
        gencenter_list.setAdapter(editionAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, SmsCallChoiseCompanyActivity.this);

        //点击公司进入选择人员
        editionAdapter.setChoiseCompanyListener(new ChoiseCompanyAdapter.ChoiseCompanyListener() {
            @Override
            public void onChoise(int branchOfficeId, String branchOfficeName, String companyCode) {
                Intent intent11 = new Intent(SmsCallChoiseCompanyActivity.this, SmsPassonPeopleActivity.class);
                // branchOfficeId is turned into text for the branchOfficeInfo extra; the company
                // name and code given to the callback are not passed on.
                intent11.putExtra("branchOfficeInfo", branchOfficeId + "");
                intent11.putExtra("residueDay",residueDay);
                startActivity(intent11);
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=chonsecompanylist", 355, SmsCallChoiseCompanyActivity.this);
    }

    public void onPullDownToRefresh(PullToRefreshBase refreshView) {//向下下拉
        setLoadingDiaLog(true);
        // Repeats the initial request; the reply replaces the whole list, so pull-down acts as a
        // full reload.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=chonsecompanylist", 355, SmsCallChoiseCompanyActivity.this);
    }

    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//向下上拉
        // With no further pages to load, ending the refresh at once just stops the pull-up
        // indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_callchoisecompany_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }
    /**
     * 解析公司列表
     *
     * @param json
     */
    private void setComapany(String json) {
        // Status 200 rebuilds the company list; any other status shows the server's msg in a
        // dialog and leaves the current list unchanged.
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            editionlist.clear();
            JSONObject jsonResult = JSON.parseObject(object.getString("data"));
            JSONArray jsonCompanyList = JSON.parseArray(jsonResult.getString("rows"));
            // When rows is missing, the list stays cleared and the adapter is still notified, so
            // the screen ends up empty.
            if (jsonCompanyList != null) {
                for (int i = 0; i < jsonCompanyList.size(); i++) {
                    JSONObject rowsobj = JSON.parseObject(jsonCompanyList.get(i).toString());
                    GroupEdition edition = new GroupEdition();
                    edition.id = rowsobj.getIntValue("id");
                    edition.company = rowsobj.getString("companyName");
                    edition.companyCode = rowsobj.getString("companyCode");
                    edition.parentId = rowsobj.getIntValue("parentId");
                    edition.ischeck = false;
                    // Each company gets its own child list, empty when chilCompanyList is absent,
                    // so the field is never null.
                    edition.chilCompanyList = new ArrayList<>();
                    JSONArray childList = JSON.parseArray(rowsobj.getString("chilCompanyList"));
                    if (childList != null) {
                        for (int j = 0; j < childList.size(); j++) {
                            JSONObject childobj = JSON.parseObject(childList.get(j).toString());
                            if (childobj != null) {
                                // Each child row maps id and parentId onto a FrameWork, with
                                // branchOfficeName and companyCode carried in its MemberInfo.
                                FrameWork frame = new FrameWork();
                                frame.setId(childobj.getIntValue("id"));
                                frame.setpId(childobj.getIntValue("parentId"));
                                MemberInfo info = new MemberInfo();
                                info.name = childobj.getString("branchOfficeName");
                                info.companyCode = childobj.getString("companyCode");
                                frame.setInfo(info);
                                edition.chilCompanyList.add(frame);
                            }
                        }
                    }
                    editionlist.add(edition);
                }
            }
            editionAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // The refresh is ended on both success and failure, so the pull indicator stops either
        // way.
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            setComapany(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {//返回失败
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure only reports the error; the list shown before the request stays as it was.
        Config.setRequestFailure(this, error);
    }


    @Override
    protected String setTitleString() {
        return "选择公司";
    }
}
