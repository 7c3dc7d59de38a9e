/*
 * Searches users by name and shows the matches in a paged list; tapping a match opens
 * UserInfoActivity with that user's details. The search text is kept in keywords and sent as a
 * POST parameter by initData, which the search box, pull-down and pull-up all call. pageIndex
 * decides whether a response replaces the list (page 1) or is appended to it, and a failed load
 * steps it back. The first load runs from onCreate with empty keywords.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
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
import com.mobile.cloudcubic.im.newchat.adapter.RecommendAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ListViewScroll recommendLv;
    private RecommendAdapter adapter;
    private ArrayList<LinkManInfo> list = new ArrayList<>();
    /**
     * Starts empty, so the first request from onCreate is sent with an empty keywords value.
     */
    private String keywords = "";
    /**
     * 1-based page number. It is reset by a new search or a pull-down and raised by a pull-up.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_recommend_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        initView();
        initData();
    }

    private void initData() {
        setLoadingDiaLog(true);
        String url = "/mobileHandle/friends/newfriend.ashx?action=searchfriend";
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        // Posts the request for page pageIndex of Config.pageSize rows with tag 732. onSuccess
        // ignores the tag because this is the only request made here.
        _Volley().volleyStringRequest_POST_PAGE(url,pageIndex, Config.pageSize, 732, params,this);
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入姓名查找");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String txt) {
                // SearchView hands over text with a "&keyword=" prefix, and this strips it off.
                // pageIndex is reset here, so a new search after paging requests the first
                // page and replaces the list.
                keywords = txt.replace("&keyword=", "");
                pageIndex = 1;
                initData();
            }
        });
        recommendLv = findViewById(R.id.lv_recommend);
        ScrollConstants.setListViewEmpty(recommendLv, this);
        adapter = new RecommendAdapter(this, list);
        recommendLv.setAdapter(adapter);
        recommendLv.setOnItemClickListener(this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // data holds a JSON string, so it is parsed a second time to reach rows.
            JSONArray array = JSON.parseObject(jsonObject.getString("data")).getJSONArray("rows");
            // A first-page response replaces the list even when rows is missing, so a search with
            // no matches empties the screen.
            if (pageIndex ==1) {
                list.clear();
            }
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    LinkManInfo linkManInfo = new LinkManInfo();
                    // The user's id goes into groupId as a String; id is left unset for these
                    // entries.
                    linkManInfo.groupId = object.getString("id");
                    linkManInfo.name = object.getString("realname");
                    linkManInfo.nickname = object.getString("nickname");
                    linkManInfo.headUrl = object.getString("avatars");
                    // username is stored as mobile and passed on to UserInfoActivity under the key
                    // "mobile".
                    linkManInfo.mobile = object.getString("username");
                    linkManInfo.secusername = object.getString("secusername");
                    linkManInfo.signature = object.getString("signature");
                    list.add(linkManInfo);
                }
            }
        } else {
            // On a non-200 status the list and adapter are left as they were.
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int falg) {
        setLoadingDiaLog(false);
        // Any failed request steps back from a page above 1. For example, pageIndex 2 after a
        // pull-up goes back to 1, so the next pull-up asks for page 2 again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "查找好友";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position is used directly as an index into list, and four fields of that
        // entry go along as extras.
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("mobile", list.get(i).mobile);
        intent.putExtra("headUrl", list.get(i).headUrl);
        intent.putExtra("name", list.get(i).name);
        intent.putExtra("secusername", list.get(i).secusername);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Page 1 makes the response replace the list, and the current keywords are kept.
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The next page is asked for with the same keywords, so its results are added to the same
        // search.
        pageIndex++;
        initData();
    }
}
