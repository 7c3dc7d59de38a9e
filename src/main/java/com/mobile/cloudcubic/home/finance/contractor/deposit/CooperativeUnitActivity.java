/*
 * Shows a paged, searchable list of cooperating companies split into two tabs. Each page is loaded
 * by POST with request code 355, and the JSON is handed to Bind, which fills the list the adapter
 * reads. pageIndex, keyWord and mTabIndex are shared by the search box, the tabs, pull-to-refresh
 * and the EventBus handler: each changes them and then calls getData, and a failed request rolls
 * pageIndex back. Tapping a row opens DepositActivity for that company's code, and after a
 * FundList event, successful loads also broadcast the whole list inside the app package.
 */
package com.mobile.cloudcubic.home.finance.contractor.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.contractor.adapter.CooperativeUnitAdapter;
import com.mobile.cloudcubic.home.finance.entity.Cooperative;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CooperativeUnitActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScreenButtonTabView.onScreenTabCick {

    /**
     * Shared by reference with the adapter; Bind edits it in place and then notifies the adapter.
     */
    private ArrayList<Cooperative> mList = new ArrayList<>();
    private CooperativeUnitAdapter recordAdapter;
    /**
     * One-based page number: search, pull-down and tab switches reset it to 1, while pull-up and
     * the FundList event advance it.
     */
    private int pageIndex = 1;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ScreenButtonTabView tabBtn;
    private SearchView searchView;
    private String url, keyWord = "";
    /**
     * mTabIndex starts at 0, the left tab; isSendBR becomes 1 on a FundList event, and while it is
     * 1 each successful load sends the list broadcast.
     */
    private int mTabIndex, isSendBR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        gencenter_list = findViewById(R.id.gencenter_list);
        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索项目地址或单号");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = findViewById(R.id.tabBtn_view);
        // Only two tabs are labelled; the third is empty and tabRight does nothing.
        tabBtn.setContent("合作中", "终止合作", "");
        tabBtn.setSettingTable(1, 1, 0);
        tabBtn.setOnTabClick(this);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWord) {
                pageIndex = 1;
                // Any "&keyword=" prefix is stripped, e.g. "&keyword=A12" becomes "A12", which is
                // then sent as the keyWord form field.
                CooperativeUnitActivity.this.keyWord = keyWord.replace("&keyword=", "");
                getData();
            }
        });
        // The tab index is appended at request time, giving a url ending in tabindex=0 or
        // tabindex=1.
        url = "/newmobilehandle/Finance.ashx?action=depositcompanylist&tabindex=";
        recordAdapter = new CooperativeUnitAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down also drops the search term and clears the box, so it reloads page 1
                // unfiltered.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // If this page fails, onFailure steps pageIndex back so the next pull-up asks for
                // the same page.
                pageIndex++;
                getData();
            }
        });
        getData();
    }

    public void getData() {
        setLoadingDiaLog(true);
        Map<String, String> maps = new HashMap<>();
        maps.put("keyWord", keyWord);
        // Request code 355 is how onSuccess and onFailure recognise this list request.
        _Volley().volleyStringRequest_POST_PAGE(url + mTabIndex, pageIndex, Config.pageSize, 355, maps, CooperativeUnitActivity.this);
    }

    public void onEventMainThread(String msg) {
        if (msg.equals("FundList")) {
            // Load the next page and broadcast the updated list once it arrives
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_fund_fundlist_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Stops the pull indicator whatever the outcome.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
                if (isSendBR == 1) {
                    // setPackage limits delivery to receivers in this app; the extra carries every
                    // loaded entry, not just the new page.
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // E.g. a pull-up from page 2 to 3 that fails returns to 2; the guard keeps the index at 1
        // or more.
        if (requestCode == 355 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(CooperativeUnitActivity.this,error);
    }

    public void Bind(String data) {
        JSONObject object = JSON.parseObject(data);
        // The "data" field is read as a string and parsed again to reach the "rows" array.
        object = JSON.parseObject(object.getString("data"));
        // Page 1 replaces the list; later pages append to it.
        if (pageIndex == 1) mList.clear();
        JSONArray jArray = JSON.parseArray(object.getString("rows"));
        if (jArray != null) {
            for (int i = 0; i < jArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(jArray.get(i).toString());
                if (jsonObject != null) {
                    Cooperative cooperative = new Cooperative();
                    cooperative.id = jsonObject.getIntValue("id");
                    cooperative.imglogo = jsonObject.getString("logo");
                    cooperative.companyName = jsonObject.getString("companyName");
                    cooperative.companyCode = jsonObject.getString("companyCode");
                    cooperative.companyAddress = jsonObject.getString("companyAddress");
                    cooperative.companyTel = jsonObject.getString("companyTel");
                    cooperative.status = jsonObject.getIntValue("status");
                    cooperative.statusStr = jsonObject.getString("statusStr");
                    // Missing or empty colors fall back to white text on a "#1F79FF" background.
                    cooperative.statusfontcolor = TextUtils.isEmpty(jsonObject.getString("valueColor")) ? "#ffffff" : jsonObject.getString("valueColor");
                    cooperative.statusbackcolor = TextUtils.isEmpty(jsonObject.getString("valueBakColor")) ? "#1F79FF" : jsonObject.getString("valueBakColor");
                    mList.add(cooperative);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void tabLeft() {
        // Switching tabs restarts at page 1 but keeps the current keyWord.
        mTabIndex = 0;
        pageIndex = 1;
        getData();
    }

    @Override
    public void tabCenter() {
        mTabIndex = 1;
        pageIndex = 1;
        getData();
    }

    @Override
    public void tabRight() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DepositActivity.class);
        // The click position indexes mList directly.
        intent.putExtra("companyCode", mList.get(position).companyCode);
        startActivity(intent);
    }

    @Override
    protected String setTitleString() {
        return "合作单位";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        // Unregistering matches the registration in onCreate, so EventBus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
