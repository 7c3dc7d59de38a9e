/*
 * Shows a paged list of projects for sign-in, with three tabs that each select a different server
 * list. Every request is a GET to one fixed endpoint built from the tab index (generalIndex), a
 * page size of 20, the page number and an optional search suffix, and every reply comes back under
 * request code 355. beforeacceptanceBind turns the reply's rows into ProjectGen items and appends
 * them to projectGen, the list the adapter shows. The list is never cleared on reply: tab
 * switches, search and pull-down clear it before sending, while pull-up only raises page_index, so
 * new rows add to the existing ones. Tapping a row opens SignListActivity for that project.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.home.listadapter.ProjectGenAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 项目签到列表
 */
public class ProjectSignListActivity extends BottomActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TabAdvanced.onTabCick, HttpManagerIn {
    /**
     * Backed by projectGen through mProjectter, so a row position maps straight to an index in
     * projectGen.
     */
    private ListView gencenter_list;
    private SearchView searchView;
    private TabAdvanced tabBtn;
    private Button forreal, mBack;
    private LoadingDialog mDialog;
    private PullToRefreshScrollView mScrollView;
    /**
     * Tab labels read from the launching intent's "data" bundle and handed to the TabAdvanced
     * view.
     */
    private String left, center, right;
    private List<ProjectGen> projectGen;//项目总数的集合
    private ProjectGenAdapter mProjectter;

    /**
     * 1-based page number sent as pageindex; reset to 1 whenever the list is cleared and raised by
     * one on each pull-up.
     */
    private int page_index = 1;
    private final int page_size = 20;
    /**
     * Tab index appended right after tabIndex= in the URL: 0 for the left tab, 1 for the center
     * tab, 2 for the right tab.
     */
    private int generalIndex = 0;
    private String url;//网络访问地址
    /**
     * Search text kept so that a pull-up after a search asks for the next page of the same search;
     * pull-down and every tab switch reset it to "".
     */
    private String searchContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_project_signlist_main);
        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a Bundle under "data", because getString is called on it
        // with no null check.
        Bundle bundle = getIntent().getBundleExtra("data");
        left = bundle.getString("left");
        center = bundle.getString("center");
        right = bundle.getString("right");
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        searchView = (SearchView) findViewById(R.id.search_view);
        tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        // Sets up the list's empty-state view before any data arrives, so the first screen shows
        // the empty state until the reply fills projectGen.
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        tabBtn.setContent(left, center, right);

        projectGen = new ArrayList<>();
        mProjectter = new ProjectGenAdapter(this, projectGen, R.layout.home_all_modularlist_item1);
        gencenter_list.setAdapter(mProjectter);

        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("请输入要搜索的关键字");

        // Ends in tabIndex= so the tab number can be appended directly; pageData and
        // searchPageData both build on this prefix.
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=singinprojectlist&tabIndex=";
        // First load uses the left tab (generalIndex 0) and page 1, e.g. url +
        // "0&pageSize=20&pageindex=1".
        pageData(url, generalIndex, page_size, page_index);

        forreal = (Button) findViewById(R.id.forreal);
        mBack = (Button) findViewById(R.id.mback_btn);
        forreal.setOnClickListener(this);
        mBack.setOnClickListener(this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over completely: page 1, empty search box, empty list, then
                // reloads the current tab.
                page_index = 1;
                searchView.setClear();
                searchContent = "";
                listClear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page of the current tab and search; the reply is
                // appended below the rows already shown.
                page_index++;
                initData();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                // A new search starts at page 1 and clears the old rows first, since replies are
                // always appended.
                page_index = 1;
                searchContent = content;
                listClear();
                searchPageData(url, generalIndex, page_size, page_index, content);
            }
        });

        tabBtn.setOnTabClick(this);
    }

    @Override
    public void onSuccess(String str, int requestCode) {
        // Dialog and refresh spinner are closed before the reply is parsed, so they also close
        // when the server reports an error status.
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355://分页
                beforeacceptanceBind(str);
                break;
        }
    }

    @Override
    public void onFailure(Object str, int requestCode) {
        // Any failure only closes the loading UI and reports it; page_index keeps its raised value
        // after a failed pull-up.
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, str);
    }

    /**
     * 清理集合
     */
    private void listClear() {
        projectGen.clear();
        // Notifying right away makes the list look empty while the next request is still loading.
        mProjectter.notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        searchPageData(url, generalIndex, page_size, page_index, searchContent);
    }

    /**
     * 分页逻辑
     */
    private void pageData(String url, int generalIndex, int page_size, int page_index) {
        mDialog.show();
        // Example: center tab, page 2 gives url + "1&pageSize=20&pageindex=2".
        HttpClientManager.getInstance().volleyRequest_GET(url + generalIndex + "&pageSize="
                        + page_size + "&pageindex=" + page_index,
                355, this);
    }

    /**
     * 分页的json数据
     */
    private void beforeacceptanceBind(String str) {
        JSONObject jsonObject = Utils.jsonIsTrue(str);
        int statusCode = jsonObject.getIntValue("status");
        // A status other than 200 shows the server's msg and adds no rows, so a list cleared
        // beforehand stays empty.
        if (statusCode != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
        // Stores the server's total row count in the shared static Utils.TOTALCOUNT field; this
        // class never reads it back.
        Utils.TOTALCOUNT = jsonObject1.getIntValue("totalCount");
        JSONArray jsonArray = jsonObject1.getJSONArray("rows");
        // A missing or empty rows array adds nothing, but the adapter is still notified below.
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject mess = JSON.parseObject(jsonArray.get(i).toString());
                // Rows that parse to null are skipped, so an item's position in projectGen can
                // differ from its index in the reply.
                if (mess == null) continue;
                int projectId = mess.getIntValue("projectId");
                String projectname = mess.getString("projectname");
                String propertyName = mess.getString("propertyName");
                String floorCode = mess.getString("floorCode");
                String roomCode = mess.getString("roomCode");
                String summation = mess.getString("summation");
                String expend = mess.getString("expend");
                String imgPath = mess.getString("imgPath");
                String projectType = mess.getString("projectType");
                String designname = mess.getString("designname");
                String clientname = mess.getString("clientname");
                String contactMobile = mess.getString("contactMobile");
                String projectaddress = mess.getString("projectaddress");
                int iscloud=mess.getIntValue("iscloud");
                String companyname=mess.getString("companyname");
                ProjectGen projectGen1 = new ProjectGen(projectId, projectname,
                        propertyName, floorCode, roomCode,
                        summation, expend, imgPath, projectType, designname, clientname,
                        contactMobile, projectaddress,iscloud,companyname);
                projectGen.add(projectGen1);
            }
        }
        mProjectter.notifyDataSetChanged();
    }

    @Override
    public void tabLeft() {
        // Each tab handler sets its own index and resets page, search text and list in the same
        // way before requesting page 1. The center and right handlers differ only in using index 1
        // and 2.
        generalIndex = 0;
        page_index = 1;
        searchContent = "";
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    @Override
    public void tabCenter() {
        generalIndex = 1;
        page_index = 1;
        searchContent = "";
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    @Override
    public void tabRight() {
        generalIndex = 2;
        page_index = 1;
        searchContent = "";
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forreal:
                // SysApplication.removeActivity is called for SignListActivity before the new one
                // starts, and for this class right after. Passing id 0 with num 2 opens the
                // sign-in list without tying it to one project.
                SysApplication.getInstance().removeActivity(SignListActivity.class);
                Intent intent = new Intent(this, SignListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "签到列表");
                bundle.putInt("id", 0);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                // Passing 0 and 0 turns off the open and close animations for this switch.
                overridePendingTransition(0, 0);
                SysApplication.getInstance().removeActivity(ProjectSignListActivity.class);
                break;
            case R.id.mback_btn:
                finish();
                break;
        }
    }

    /**
     * 搜索
     */
    private void searchPageData(String url2, int generalIndex2, int page_size2,
                                int page_index2, String content) {
        mDialog.show();
        // The search text is added as-is right after the page number, with no key or separator
        // added here. With searchContent "" the URL equals the one pageData builds.
        HttpClientManager.getInstance().volleyRequest_GET(url2 + generalIndex2 + "&pageSize="
                        + page_size2 + "&pageindex="
                        + page_index2 + content,
                355, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same position index into projectGen as the adapter, so the clicked row and the
        // opened project match.
        ProjectGen projectGen1 = projectGen.get(position);
        Config.setCameraProjectAddress(this, projectGen1.getProjectname());
        Intent intent = new Intent(this, SignListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "签到列表");//title
        // Unlike the forreal button, the intent here carries the real project id with num 1.
        bundle.putInt("id", projectGen1.getProjectId());
        bundle.putInt("num", 1);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }
}
