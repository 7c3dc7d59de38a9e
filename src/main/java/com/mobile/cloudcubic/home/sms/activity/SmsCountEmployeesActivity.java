/*
 * Shows a paged, searchable list of employees with their SMS counts for the record given by the
 * "id" extra. onCreate wires the search view, the list and the pull-to-refresh scroll view, then
 * calls initData for the first page. initData POSTs the keyword with request code 355, and
 * onSuccess passes the reply to MemberBind. MemberBind turns each row into a DepartmentMember in
 * mMemberList, the list the adapter reads. page_Index is the shared paging state: searching and
 * pulling down reset it to 1, pulling up raises it, and a failed later page lowers it again.
 */
package com.mobile.cloudcubic.home.sms.activity;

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

public class SmsCountEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;//滚动控件
    private ListViewScroll member_list;//员工列表
    private List<DepartmentMember> mMemberList = new ArrayList<>();//员工列表数据
    private SearchView searchView;//输入框
    private CallTimeEmployeesAdapter mMemberAdapter;
    /**
     * Sent as keyWord on every request, including pull-up pages, so paging stays inside the
     * current search.
     */
    private String mSearchEdit = "";//搜索内容
    /**
     * Starts at 1. MemberBind replaces the list for page 1 and appends for any higher page.
     */
    private int page_Index = 1;//页码
    private int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_activity_calltimeemployees_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String name) {
                // Removes any "&keyword=" text from the string the SearchView passes, leaving only
                // what was typed. Going back to page 1 makes MemberBind drop the old results.
                mSearchEdit = name.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");
        //员工列表
        member_list = (ListViewScroll) findViewById(R.id.member_list);
        ScrollConstants.setListViewEmpty(member_list, SmsCountEmployeesActivity.this);//空视图初始化

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both gestures: pull down reloads from page 1, and pull up fetches the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mMemberAdapter = new CallTimeEmployeesAdapter(SmsCountEmployeesActivity.this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshBase) {
        // Pulling down clears the current search text as well as returning to page 1.
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshBase) {
        // Incremented before the request and rolled back in onFailure, so after a failed load the
        // next pull up asks for the same page again.
        page_Index++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        setLoadingDiaLog(true);
        //设置参数
        Map<String, String> param = new HashMap<>();
        param.put("keyWord", mSearchEdit);
        //请求服务器
        _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=smsgetdetails&id=" + id + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize, 355, param, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh gesture is ended on success and on failure alike, so the pull indicator is
        // released whatever the outcome.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The page_Index > 1 check keeps the index from falling below 1 when the first page fails.
        if (requestCode == 355 && page_Index > 1)
            page_Index--;
        Config.setRequestFailure(SmsCountEmployeesActivity.this, error);
    }

    /**
     * 加载员工列表数据
     *
     * @param result
     */
    public void MemberBind(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // Clearing only on page 1 means a later page that returns no rows leaves the earlier
            // rows in place.
            if (page_Index == 1)
                mMemberList.clear();

            // data is parsed from its string form and rows read as a string, then parsed into an
            // array. A missing rows value leaves arr null, which the next check skips.
            JSONArray arr = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
            if (arr != null && arr.size() > 0) {
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = JSON.parseObject(arr.get(i).toString());
                    if (obj != null) {
                        DepartmentMember memberBean = new DepartmentMember();
                        memberBean.ID = obj.getString("id");
                        //姓名
                        memberBean.name = obj.getString("userName") + " +" + obj.getIntValue("count") + "条";
                        //头像
                        memberBean.img = obj.getString("avatar");
                        //名字头字母
                        memberBean.surname = obj.getString("surname");
                        //公司
                        memberBean.company = obj.getString("companyName");
                        //部门
                        memberBean.positionStr = obj.getString("departent");
                        //随机颜色
                        memberBean.colorValue = obj.getString("Androidcolor");
                        //发送时间
                        memberBean.time = obj.getString("time");
                        mMemberList.add(memberBean);
                    }
                }
            }
            // The list view is hidden only when no employees are held at all. The adapter is
            // notified only when there is something to show.
            if (mMemberList.size() == 0)
                member_list.setVisibility(View.GONE);
            else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 status shows the server's msg through DialogBox.alertFins, and the list is
            // left unchanged.
            DialogBox.alertFins(SmsCountEmployeesActivity.this, json.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "赠送明细";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
