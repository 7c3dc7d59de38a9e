/*
 * Shows a project's owner material-selection records as a paged, pull-to-refresh list loaded from
 * the server. onCreate reads projectId, projectName and customerType from the starting intent,
 * registers a receiver for "project_owner_selection", wires the adapter and refresh listener, and
 * makes the first getData call. Replies come back through onSuccess, which dispatches on the
 * request tag: 357 feeds setContent, which replaces or extends mList from the JSON, and 732 is the
 * delete reply, which reloads from page 1. pageIndex and mList are shared by the refresh, paging,
 * broadcast and delete paths, and the adapter callbacks index into mList by position.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OwnerSelectionNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选材任务列表
 */
public class StageSelectionOwnerActivity extends BaseActivity implements OwnerSelectionNewAdapter.OwnerStatusListens, View.OnClickListener {

    /**
     * Add button; setContent hides it when the server sends isHideOperate 1 and shows it
     * otherwise.
     */
    private TextView addTx;
    /**
     * Shown in place of the list when a successful load leaves mList empty, or when a request
     * fails with nothing loaded.
     */
    private ImageView nocontent_img;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private AcceptanceBroad broad;

    /**
     * 列表
     **/
    private RecyclerViewLayout swipeRefreshLayout;
    /**
     * Built over mList and notified after each change that setContent makes to it.
     */
    private OwnerSelectionNewAdapter mAdapter;
    /**
     * Rows of every loaded page in arrival order; a page-1 reply clears it before adding.
     */
    private List<OwnerSelectionEntity> mList = new ArrayList<>();
    /**
     * One-based page sent with each list request; refresh, the broadcast and a successful delete
     * all reset it to 1, so the reply replaces the list instead of appending.
     */
    private int pageIndex = 1;
    /**
     * Defaults to 0 when the extra is absent; it goes into every request URL and every activity
     * this screen starts.
     */
    private int projectId;
    private String projectName;
    /**
     * Only forwarded to StageSelectionActivity in onItemClick.
     */
    private int customerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        projectName = getIntent().getStringExtra("projectName");
        customerType = getIntent().getIntExtra("customerType", 0);
        broad = new AcceptanceBroad();
        // The action here must match the one checked in AcceptanceBroad.onReceive; any broadcast
        // with it reloads the list from page 1.
        IntentFilter fil = new IntentFilter("project_owner_selection");
        registerReceiver(broad, fil);
        addTx = findViewById(R.id.add_tx);
        addTx.setOnClickListener(this);
        nocontent_img = findViewById(R.id.nocontent_img);
        // Full screen width by 58% of screen height, truncated; for example a 1920 px high screen
        // gives (int) (1920 * 0.58) = 1113 px.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);

        /** 列表 **/
        swipeRefreshLayout = findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(this);
        mAdapter = new OwnerSelectionNewAdapter(this, mList);
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes setContent clear mList, so a refresh never duplicates rows.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // Only asks for the next page while every loaded page is full (Config.pageSize
                // rows); with fewer, a later page is assumed to be empty.
                if (mList.size() >= pageIndex * Config.pageSize) {
                    // For example, with a page size of 20, after one full page of 20 rows 20 >= 1
                    // * 20 holds, so page 2 is requested; after 15 rows it fails.
                    pageIndex++;
                    getData();
                } else {
                    // With a short page on a page other than the first, paging resets and
                    // reloads from page 1; on page 1 nothing is requested.
                    if (pageIndex != 1) {
                        pageIndex = 1;
                        getData();
                    }
                }
            }
        });

        // Both onSuccess and onFailure hide this dialog again.
        setLoadingDiaLog(true);
        getData();

    }

    /**
     * 获取选材任务列表
     */
    private void getData() {
        // 357 is the tag onSuccess uses to route this reply to setContent; the page number and
        // Config.pageSize are passed for paging.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=list&projectId=" + projectId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_selection_owner_main);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "业主选材";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        //新增业主选材
        Intent intent = new Intent(this, NewOwnerMaterialSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        startActivity(intent);

    }

    private void setContent(String msg) {
        // Any status other than 200 shows the server message in a dialog and leaves mList, the
        // adapter and the empty view unchanged.
        JSONObject json = Utils.jsonIsTrue(msg);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Page 1 replaces the list; later pages append to it.
        if (pageIndex == 1) {
            mList.clear();
        }

        JSONObject dataJson = JSON.parseObject(json.getString("data"));
        // A missing "data" object still notifies the adapter before returning, so a page-1 clear is
        // reflected in the list.
        if (dataJson == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // getIntValue gives 0 when the key is missing, so the add button stays visible unless the
        // value is exactly 1.
        int isHideOperate = dataJson.getIntValue("isHideOperate");
        if (isHideOperate == 1) {
            addTx.setVisibility(View.GONE);
        } else {
            addTx.setVisibility(View.VISIBLE);
        }
        // With no "row" array no rows are added, but the adapter is still notified and the empty
        // view updated below.
        JSONArray row = JSON.parseArray(dataJson.getString("row"));
        if (row != null) {
            for (int index = 0; index < row.size(); index++) {
                JSONObject jsonObject = JSON.parseObject(row.get(index).toString());
                OwnerSelectionEntity ownerSelection = new OwnerSelectionEntity();
                ownerSelection.id = jsonObject.getIntValue("id");
                ownerSelection.name = jsonObject.getString("name");
                ownerSelection.createTime = jsonObject.getString("createTime");
                ownerSelection.createUserName = jsonObject.getString("createUserName");
                ownerSelection.statusStr = jsonObject.getString("statusStr");
                ownerSelection.color = jsonObject.getString("color");
                // Missing numeric keys become 0 through getIntValue.
                ownerSelection.isOperate = jsonObject.getIntValue("isOperate");
                ownerSelection.attachCount = jsonObject.getIntValue("attachCount");
                // Attachments become PicsItems on the entity's pics list, in server order.
                JSONArray attachRow = JSON.parseArray(jsonObject.getString("attachRow"));
                if (attachRow != null) {
                    for (int i = 0; i < attachRow.size(); i++) {
                        JSONObject imgItem = attachRow.getJSONObject(i);
                        PicsItems picsItems = new PicsItems();
                        // Any non-empty isVR string marks the picture as a panorama (1); null or
                        // "" gives 0, and the raw text is kept in panoramaStr.
                        picsItems.isPanorama = !TextUtils.isEmpty(imgItem.getString("isVR")) ? 1 : 0;
                        picsItems.panoramaStr = imgItem.getString("isVR");
                        picsItems.shareTitle = imgItem.getString("title");
                        picsItems.setImg_url(Utils.getImageFileUrl(imgItem.getString("path").trim()));
                        ownerSelection.pics.add(picsItems);
                    }
                }
                mList.add(ownerSelection);
            }
        }
        mAdapter.notifyDataSetChanged();

        // Recomputed after every successful page, so the empty image and the list are never
        // visible together.
        if (mList.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog and refresh indicator stop before the reply is handled; a failure in
        // onStaggRefreshFinish is logged so the reply is still processed.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag == 357) {//选材列表
            setContent(result);
        } else if (flag == 732) {
            // Delete reply: on status 200 the list reloads from page 1 and the server message is
            // shown as a toast; otherwise a dialog shows it and the list stays as is.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
            } else {
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(StageSelectionOwnerActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // A failed request shows the empty image only when no rows are loaded.
        if (mList == null || mList.isEmpty()) {
            nocontent_img.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(int type, int position) {
        if (type == 1) {//编辑
            Intent intent = new Intent(this, NewOwnerMaterialSelectionEditActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
            intent.putExtra("projectName", projectName);
            startActivity(intent);
        } else {// 删除
            setLoadingDiaLog(true);
            // The reply comes back tagged 732, which triggers the reload in onSuccess.
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=delete&projectId=" + projectId + "&ownerRegionMaterialId=" + mList.get(position).id, 732, this);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the record's detail screen with its id and the customerType from the starting
        // intent.
        Intent intent = new Intent(this, StageSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("customerType", customerType);
        intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering are logged, not rethrown.
            unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 监听刷新广播，重新加载列表
     */
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reload as a pull-to-refresh: back to page 1, then fetch.
            if (intent.getAction().equals("project_owner_selection")) {
                pageIndex = 1;
                getData();
            }
        }
    }
}
