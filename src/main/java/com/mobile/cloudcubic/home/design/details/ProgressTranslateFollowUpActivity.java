/*
 * Shows the paged list of follow-up records for one design scheme, identified by the id extra, and
 * lets the user open the add-follow-up screen. Every load goes through the trackinglist GET with
 * request code 357. The first load, pull-down and the ProgressTranslateFollowUp EventBus message
 * all reset pageIndex to 1, while pull-up advances it. ListBind clears mFollowList on page 1 and
 * appends on later pages, then notifies the adapter that shares that same list. The EventBus
 * registration made in onCreate is removed in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressTranslateFollowUpAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class ProgressTranslateFollowUpActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private ProgressTranslateFollowUpAdapter adapter;
    private LinearLayout mFollowLinear;

    /**
     * The adapter receives this same list object, so ListBind edits it in place and then calls
     * notifyDataSetChanged instead of building a new list.
     */
    private ArrayList<FollowUpDeatilsItem> mFollowList = new ArrayList<>();
    private int type, trackId;
    /**
     * The 1-based page number is sent with every trackinglist request. ListBind reads it to decide
     * between replacing the list (page 1) and appending (any higher page).
     */
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        type = getIntent().getIntExtra("type", 0);
        trackId = getIntent().getIntExtra("id", 0);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both callbacks below: pull-down reloads page 1 and pull-up asks for
        // the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mFollowLinear = (LinearLayout) findViewById(R.id.follow_linear);
        mFollowLinear.setOnClickListener(this);

        // The type extra is only handed to the adapter. This activity does not read it anywhere
        // else.
        adapter = new ProgressTranslateFollowUpAdapter(this, mFollowList, type);
        gencenter_list.setAdapter(adapter);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/designSchemeHandle.ashx?action=trackinglist&id=" + trackId, pageIndex, Config.pageSize, 357, this);
    }


    // onEventMainThread作为订阅方法
    public void onEventMainThread(String result) {
        // Any other posted string is ignored. On a match the list reloads from page 1, so ListBind
        // clears the old rows before adding new ones.
        if (result.equals("ProgressTranslateFollowUp")) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/designSchemeHandle.ashx?action=trackinglist&id=" + trackId, pageIndex, Config.pageSize, 357, this);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/designSchemeHandle.ashx?action=trackinglist&id=" + trackId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        // The page is increased before the request; it is rolled back on failure but not on an
        // empty page, so after an empty page the next pull-up asks for the page after it.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/designSchemeHandle.ashx?action=trackinglist&id=" + trackId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on every response, success or failure, so the pull
        // gesture can be used again.
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            JSONObject JSON = Utils.jsonIsTrue(result);
            if (JSON.getIntValue("status") == 200) {
                ListBind(result);
            } else {
                DialogBox.alertFins(this, JSON.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object erroy, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // This rolls back the pull-up increment but never goes below 1. A failed pull-up from page
        // 2 to 3 returns pageIndex to 2, while a failed page-1 load leaves it at 1.
        if (requestCode == 357 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, erroy);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_translatefollowup_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "全部跟进";
    }

    private void ListBind(String result) {
        JSONObject jsonObjectResult = JSON.parseObject(result);
        if (jsonObjectResult.getIntValue("status") == 200) {
            // Because clearing happens only on page 1, a reload replaces the list and later pages
            // append. When rows is absent the list is not filled, but the adapter is still
            // notified, so page 1 shows empty.
            if (pageIndex == 1) {
                mFollowList.clear();
            }
            JSONObject jsonArr = JSON.parseObject(jsonObjectResult.getString("data"));
            JSONArray jsonArray = JSON.parseArray(jsonArr.getString("rows"));

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each row is turned back into text and parsed again into a JSONObject.
                    // Entries that parse to null are skipped rather than added as blank items.
                    JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject != null) {
                        FollowUpDeatilsItem fileItem = new FollowUpDeatilsItem();
                        fileItem.id = jsonObject.getIntValue("id");
                        fileItem.avatar = jsonObject.getString("avatars");
                        fileItem.userName = jsonObject.getString("userName");
                        fileItem.replyUserName = jsonObject.getString("replyUserName");
                        // The reply name read just above is overwritten here, so every item
                        // reaches the adapter with an empty replyUserName.
                        fileItem.replyUserName = "";
                        fileItem.createTime = jsonObject.getString("createTime");
                        fileItem.remark = jsonObject.getString("mark");
                        fileItem.imageRows = new ArrayList<>();

                        JSONArray jsonArrayImg = JSON.parseArray(jsonObject.getString("imageRows"));
                        if (jsonArrayImg != null) {
                            for (int ii = 0; ii < jsonArrayImg.size(); ii++) {
                                JSONObject jsonObjectImg = JSON.parseObject(jsonArrayImg.get(ii).toString());
                                if (jsonObjectImg != null) {
                                    FileProjectDynamic file = new FileProjectDynamic();
                                    file.url = jsonObjectImg.getString("path");
                                    // isVR is null or empty gives 0, and any other text gives 1;
                                    // for example "" gives 0. The raw isVR text is kept separately
                                    // in panoramaStr.
                                    file.isPanorama = TextUtils.isEmpty(jsonObjectImg.getString("isVR")) ? 0 : 1;// 0是普通图片，1是全景图片多了个标识
                                    file.panoramaStr = jsonObjectImg.getString("isVR");
                                    // The same title value fills both shareTitle and fileName.
                                    file.shareTitle = jsonObjectImg.getString("title");
                                    file.fileName = jsonObjectImg.getString("title");
                                    fileItem.imageRows.add(file);
                                }
                            }
                        }
                        // replyRows always starts as an empty list, because this response is not
                        // read for replies.
                        fileItem.replyRows = new ArrayList<>();
                        mFollowList.add(fileItem);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonObjectResult.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the add screen with typeId 1 and this scheme's id. This list reloads on return
        // only if the ProgressTranslateFollowUp event is posted.
        if (v.getId() == R.id.follow_linear) {
            Intent intent = new Intent(this, ProgressAddFollowUpActivity.class);
            intent.putExtra("typeId", 1);
            intent.putExtra("id", trackId);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register call in onCreate. Without it, EventBus would keep a
        // reference to the destroyed activity and could still deliver events to it.
        super.onDestroy();
        // 注销事件接收器
        EventBus.getDefault().unregister(this);
    }
}
