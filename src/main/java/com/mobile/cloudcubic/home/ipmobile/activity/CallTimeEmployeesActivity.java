/*
 * Shows, page by page, the people who received call minutes for the record whose id comes from the
 * intent. A search, a pull-down and a pull-up each adjust the page index or the keyword, then call
 * initData, which posts a request tagged 355. onSuccess passes the reply to MemberBind, which
 * parses each row into a DepartmentMember and adds it to the list the adapter displays. Page 1
 * replaces the list and later pages append to it, while a failure or a non-200 status steps the
 * page index back.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.ipmobile.adapter.CallTimeEmployeesAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赠送明细
 */
public class CallTimeEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {


    private ListViewScroll member_list;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    /**
     * The adapter holds this same list, so MemberBind changes it in place and then notifies the
     * adapter.
     */
    private List<DepartmentMember> mMemberList = new ArrayList<DepartmentMember>();
    private CallTimeEmployeesAdapter mMemberAdapter;

    private int id;
    /**
     * One-based page number sent as pageIndex.
     */
    private int page_Index = 1;

    /**
     * Sent as "keyWord"; an empty string means no filter.
     */
    private String mSearchEdit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);

        // 初始化搜索
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String string) {
                // Strips any "&keyword=" text so only the bare term goes into the request body.
                mSearchEdit = string.replace("&keyword=", "");

                // Resetting to page 1 makes MemberBind clear the old results instead of appending
                // to them.
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");
        // 列表
        member_list = (ListViewScroll) findViewById(R.id.member_list);

        //下拉刷新
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both the pull-down and the pull-up callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mMemberAdapter = new CallTimeEmployeesAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        initData();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down drops the keyword, so a refresh reloads the unfiltered first page.
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request and is put back if the request fails, so
        // the next pull asks for the same page again.
        page_Index += 1;
        initData();
    }

    /**
     * 请求数据
     */
    private void initData() {
        // 访问接口
        setLoadingDiaLog(true);
        // The keyword goes in the POST body, while the id, the page and the page size go in the
        // query string, e.g. id 7 on page 2 gives "...&id=7&pageIndex=2&pageSize=" followed by
        // Config.pageSize.
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", mSearchEdit);
        _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=presentedperson&id=" + id +
                        "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize,
                355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_activity_calltimeemployees_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Ends the pull animation whatever the tag, so the view never stays in the refreshing
        // state.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The page is stepped back only for list requests past page 1, so the index never drops
        // below 1.
        if (tag == 355 && page_Index > 1) {
            page_Index -= 1;
        }
        Config.setRequestFailure(this, result);
    }

    /**
     * 获取成员数据填充页面
     */
    public void MemberBind(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // Clearing only on page 1 lets searches and pull-down replace the list, while pull-up
            // appends.
            if (page_Index == 1) {
                mMemberList.clear();
            }
            // "data" is read as a string and parsed again to reach its "rows" array.
            JSONArray listArray = JSON.parseArray((JSON.parseObject(object.getString("data")).getString("rows")));
            // An empty or missing rows array adds nothing, so the existing rows stay.
            if (listArray != null && listArray.size() > 0) {
                for (int i = 0; i < listArray.size(); i++) {
                    JSONObject item = JSON.parseObject(listArray.get(i).toString());
                    if (item != null) {
                        DepartmentMember member = new DepartmentMember();
                        member.id = item.getIntValue("id");
                        member.name = item.getString("personnelName");
                        member.img = item.getString("avatar");
                        member.surname = item.getString("surname");
                        member.company = item.getString("companycodeName");
                        member.positionStr = item.getString("departent");
                        member.colorValue = item.getString("Androidcolor");
                        member.time = item.getString("duration");
                        mMemberList.add(member);
                    }
                }
            }
            // An empty result hides the list; otherwise the adapter is told to redraw.
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 status steps the page back like a network failure, so the next pull-up
            // asks for the same page.
            if (page_Index > 1) {
                page_Index -= 1;
            }
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected String setTitleString() {
        return "赠送明细";
    }
}
