/*
 * Lets the user pick a company from a server-supplied list, which can be narrowed by a keyword,
 * and sends the choice back to the server. getData posts the current keyWord with request code
 * 355, and setComapany turns the reply into GroupEdition entries in editionlist. The adapter's
 * onChoise callback posts the chosen company with code 20872. A successful selection returns
 * result code 291 to the caller and closes the screen. The search icon opens a search screen for
 * result 294; its reply sets keyWord and reloads the list. With initChoise set to 1, back cannot
 * close the screen.
 */
package com.mobile.cloudcubic.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//集团版本选择公司
public class ChoseCompanyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private ChoiseCompanyAdapter editionAdapter;
    private int mInitChoise;
    /**
     * Empty means no filter. Only onActivityResult changes it, so later pull-down refreshes keep
     * sending the last searched keyword.
     */
    private String keyWord = "";  //搜索关键字
    /**
     * Header text for the child company that is currently chosen. Each list reply refills it.
     */
    private TextView choiseCompany;

    @Override
    protected String setTitleString() {
        return "选择公司";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        mInitChoise = getIntent().getIntExtra("initChoise", 0);
        mScrollView = ((PullToRefreshScrollView) findViewById(R.id.pullScrollview));
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        choiseCompany = (TextView) findViewById(R.id.choise_company_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        editionAdapter = new ChoiseCompanyAdapter(this, R.layout.home_choisecompany_child_item, editionlist);
        gencenter_list.setAdapter(editionAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        editionAdapter.setChoiseCompanyListener(new ChoiseCompanyAdapter.ChoiseCompanyListener() {
            @Override
            public void onChoise(int companyID, String companyName, String companyCode) {
                // Choosing a company sends its id as branchOfficeInfo and its code as companycode.
                // Request code 20872 routes the reply to the selection branch of onSuccess.
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put("branchOfficeInfo", companyID + "");
                params.put("companycode", companyCode);
                HttpClientManager.getInstance().volleySetCompany_GET("/mobileHandle/company/company.ashx?action=chonsecompany", 20872, params, ChoseCompanyActivity.this);
            }
        });

        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        // keyWord is posted even when it is empty, and the empty case is what makes setComapany
        // also list the full company tree.
        params.put("keyword", keyWord);
        _Volley().volleyStringRequest_POST("/mobileHandle/company/company.ashx?action=chonsecompanylist", 355, params, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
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
        // they close for every reply.
        mScrollView.onRefreshComplete();

        if (requestCode == 355) {
            setComapany(result);
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Result 291 with an empty Intent is returned only when the server reports 200. Any
            // other status keeps the list open and shows the server's message.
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
        setContentView(R.layout.home_choisecompany_activity);
    }

    @Override
    protected void onIntentClick(View view) {
        // The search screen gets type 8, and request code 294 is matched in onActivityResult to
        // pick up the keyword it returns.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 8), 294);
        // Both animation arguments are 0, so the search screen appears with no transition.
        overridePendingTransition(0, 0);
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
        // the screen closes.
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
        // A failed status returns before the clear, so the previous entries stay on screen behind
        // the message.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        editionlist.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        // The header is filled from the data object before any rows are read, so it updates even
        // when both arrays are missing.
        choiseCompany.setText(data.getString("choseChilCompanyName"));
        // Search hits are added first, each as a flat entry with an empty child list.
        JSONArray searchrows = JSON.parseArray(data.getString("searchrows"));  //关键字搜索返回得数据
        if (searchrows != null) {
            for (int i = 0; i < searchrows.size(); i++) {
                JSONObject companyInfo = JSON.parseObject(searchrows.get(i).toString());
                GroupEdition info = new GroupEdition();
                info.id = companyInfo.getIntValue("id");
                // The chosen child company's id and code come from the data object rather than the
                // row, so every entry in one reply carries the same pair.
                info.choseChilCompanyID = data.getIntValue("choseChilCompanyID");
                info.company = companyInfo.getString("companyName");
                info.companyCode = companyInfo.getString("companyCode");
                info.choseChildCompanyCode = data.getString("companyCode");
                info.parentId = companyInfo.getIntValue("parentId");
                info.ischeck = false;
                info.chilCompanyList = new ArrayList<>();
                editionlist.add(info);
            }
        }
        // Worked case: with keyWord empty the list holds the searchrows entries followed by the
        // full rows tree. With keyWord "abc" it holds only the searchrows entries, and rows is
        // ignored even if present.
        if (TextUtils.isEmpty(keyWord)) {
            JSONArray dataRow = JSON.parseArray(data.getString("rows"));
            if (dataRow != null) {
                for (int i = 0; i < dataRow.size(); i++) {
                    JSONObject companyInfo = JSON.parseObject(dataRow.get(i).toString());
                    GroupEdition info = new GroupEdition();
                    info.id = companyInfo.getIntValue("id");
                    info.choseChilCompanyID = data.getIntValue("choseChilCompanyID");
                    info.company = companyInfo.getString("companyName");
                    info.companyCode = companyInfo.getString("companyCode");
                    info.choseChildCompanyCode = data.getString("companyCode");
                    info.parentId = companyInfo.getIntValue("parentId");
                    info.ischeck = false;
                    info.chilCompanyList = new ArrayList<>();
                    JSONArray dataChildRow = JSON.parseArray(companyInfo.getString("chilCompanyList"));
                    if (dataChildRow != null) {
                        for (int j = 0; j < dataChildRow.size(); j++) {
                            JSONObject chilCompanyInfo = JSON.parseObject(dataChildRow.get(j).toString());
                            // Null child entries are dropped. The rest become FrameWork nodes with
                            // an id and a parent id, and their name and both codes are kept in a
                            // MemberInfo.
                            if (chilCompanyInfo != null) {
                                FrameWork memberInfo = new FrameWork();
                                memberInfo.setId(chilCompanyInfo.getIntValue("id"));
                                memberInfo.setpId(chilCompanyInfo.getIntValue("parentId"));
                                MemberInfo cMember = new MemberInfo();
                                cMember.choseChilCompanyID = data.getIntValue("choseChilCompanyID");
                                cMember.name = chilCompanyInfo.getString("branchOfficeName");
                                cMember.companyCode = chilCompanyInfo.getString("companyCode");
                                cMember.choseChildCompanyCode = data.getString("companyCode");
                                memberInfo.setInfo(cMember);
                                info.chilCompanyList.add(memberInfo);
                            }
                        }
                    }
                    editionlist.add(info);
                }
            }
        }
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 338 from the 294 request counts as a search. Any other outcome leaves
        // keyWord and the list as they were.
        if (requestCode == 294 && resultCode == 338) {
            // Every occurrence of the literal text &keyword= is removed, so a searchStr of
            // "&keyword=abc" becomes "abc" before the reload.
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }
}
