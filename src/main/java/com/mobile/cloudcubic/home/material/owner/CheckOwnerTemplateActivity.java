/*
 * Shows a project's owner material-selection templates, lets the user tick any number of them,
 * preview one template's details in a bottom popup, and submit the ticked ids. Every server reply
 * arrives in onSuccess and is routed by request id: 355 refills the list through Bind, 732 builds
 * and shows the details popup through getTemplateData, and 357 reports the submit result. The list
 * can be reloaded from onCreate, a pull-down or a "ChecktemplateEdit" EventBus event. Taps update
 * selectlist, the state that the confirm button later turns into the submit request.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressChoseTemplateAdapter;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network callback and as the adapter's FindTemplateDetails listener, so detail
 * requests from rows come back here as setRequestDetails.
 */
public class CheckOwnerTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ProgressChoseTemplateAdapter.FindTemplateDetails {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list;
    private Button mCheckTemplateBtn;//确认选择
    private ProgressChoseTemplateAdapter mDepartAdapter;
    /**
     * The adapter is built on this same list instance, so Bind clears and refills it in place and
     * then calls notifyDataSetChanged; assigning a new list would leave the adapter showing stale
     * rows.
     */
    private List<TemplateNode> mDepartList = new ArrayList<TemplateNode>();
    private int projectId;//项目Id
    /**
     * EventBus handler, active between register in onCreate and unregister in onDestroy; only the
     * exact string "ChecktemplateEdit" triggers a reload, and id 355 routes the reply to Bind.
     */
    public void onEventMainThread(String event) {
        if(event.equals("ChecktemplateEdit")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId, 355, this);
        }
    }
    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity goes away so its window is not left attached
        // to a destroyed activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_check_templatelist_activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing; the value is concatenated into every request
        // URL below.
        projectId = getIntent().getIntExtra("projectId", 0);
        EventBus.getDefault().register(this);
        setOperationContent("编辑");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId, 355, CheckOwnerTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        department_list = (ListViewScroll) findViewById(R.id.template_list);
        mCheckTemplateBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new ProgressChoseTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        // The adapter reports a row position through this listener, which lands in
        // setRequestDetails.
        mDepartAdapter.setFindTemplateLis(this);

        // The details popup is inflated once and reused; each details reply only swaps the adapter
        // and title inside it.
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog, null);
        mTemplateName = (TextView) view.findViewById(R.id.design_project_title);
        mTemplateList = (ExpandableListView) view.findViewById(R.id.template_list);
        ScrollConstants.setListViewEmpty(mTemplateList, this);
        // Size comes from Utils.getUISize with factors 1.0 and 0.9; focusable plus
        // outside-touchable with a background drawable lets a tap outside the popup dismiss it.
        mPopupWindow = new PopupWindow(view, Utils.getUISize(CheckOwnerTemplateActivity.this, 1.0), Utils.getUISize(CheckOwnerTemplateActivity.this, 0.9));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // First load, with the same request and id as pull-down and the edit event.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId, 355, CheckOwnerTemplateActivity.this);
    }

    @Override
    protected void onBackClick(View mBack) {
        finish();
    }

    @Override
    protected void onIntentClick(View mIntent) {
        startActivity(new Intent(this, CheckOwnerTemplateEditActivity.class).putExtra("projectId", projectId));
    }

    @Override
    protected String setTitleString() {
        return "业主选材模板";
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // Called for every reply, including ones not started by a pull, so a pending refresh
        // indicator never stays stuck.
        mScrollView.onRefreshComplete();
        if (id == 355) {//模板列表
            Bind(result);
        } else if (id == 732) {//获取模板详情
            getTemplateData(result);
        } else if (id == 357) {//设置选中模板
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On status 200 an "OwnerSelection" broadcast is sent before the message dialog is
                // shown; any other status only shows the server message.
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Shared failure path for all three request ids, clearing the loading dialog and refresh
        // state first.
        Config.setRequestFailure(this, error);
    }

    /**
     * selectId and selectName follow the most recent tap; selectlist holds every ticked template
     * id in tick order and is the only selection that gets submitted.
     */
    private int selectId = 0;
    private String selectName;
    private List<Integer> selectlist = new ArrayList<>();

    /**
     * Parses a list reply; on status 200 it resets all selection state and marks every node
     * unchecked, so a reload drops earlier ticks.
     */
    public void Bind(String json) {
        final JSONObject jsonObject = Utils.jsonIsTrue(json);
        if (jsonObject.getIntValue("status") == 200) {
            mDepartList.clear();
            selectlist.clear();
            selectId = 0;
            selectName = "";
            JSONObject info = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(info.getString("rows"));
            // A null or empty rows array leaves mDepartList empty, which hides the list below.
            if (jsonArray != null && jsonArray.size() > 0)
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if (object != null) {
                        TemplateNode node = new TemplateNode();
                        node.id = object.getIntValue("id");
                        node.name = object.getString("name");
                        node.checkId = 0;
                        mDepartList.add(node);
                    }
                }
            // With no rows the list is hidden and the adapter is not notified; otherwise it is
            // shown and redrawn.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    private List<TemplateDetails> mList = new ArrayList<>();
    private ExpandableListView mTemplateList;
    private TextView mTemplateName;//模板名称
    private PopupWindow mPopupWindow;

    //获取模板详情
    public void getTemplateData(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        if (jsonObject.getIntValue("status") == 200) {
            mList.clear();
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
            if (jsonArray != null) {
                for (int n = 0; n < jsonArray.size(); n++) {
                    JSONObject jsonRegion = JSON.parseObject(jsonArray.get(n).toString());
                    if (jsonRegion != null) {
                        TemplateDetails details = new TemplateDetails();
                        details.id = jsonRegion.getIntValue("id");
                        details.name = jsonRegion.getString("name");
                        JSONArray regionRows = JSON.parseArray(jsonRegion.getString("regionRows"));
                        if (regionRows != null) {
                            // One child object collects all regions, so its id ends up as the id
                            // of the last non-null region processed.
                            TemplateDetails region = new TemplateDetails();
                            region.name = "";
                            for (int i = 0; i < regionRows.size(); i++) {
                                JSONObject regionObject = JSON.parseObject(regionRows.get(i).toString());
                                if (regionObject != null) {
                                    region.id = regionObject.getIntValue("id");
                                    // The first region is added without a leading newline, later
                                    // ones start with "\n". Example: regions Kitchen with
                                    // positions (Floor, tile) and ("", paint), then Bath, give
                                    // "Kitchen\nFloor：tile\npaint\nBath...".
                                    if (TextUtils.isEmpty(region.name)) {
                                        region.name += regionObject.getString("name");
                                        region.chilnames = "";
                                        JSONArray regionPositionRows = JSON.parseArray(regionObject.getString("regionPositionRows"));
                                        for (int r = 0; r < regionPositionRows.size(); r++) {
                                            JSONObject positionObject = JSON.parseObject(regionPositionRows.get(r).toString());
                                            if (positionObject != null) {
                                                // A position with an empty name adds only a newline
                                                // and its chilnames; a named position adds
                                                // "\nname：chilnames".
                                                if (TextUtils.isEmpty(positionObject.getString("name"))) {
                                                    region.name += positionObject.getString("name") + "\n" + positionObject.getString("chilnames");
                                                } else {
                                                    region.name += "\n" + positionObject.getString("name") + "：" + positionObject.getString("chilnames");
                                                }
                                            }
                                        }
                                    } else {
                                        region.name += "\n" + regionObject.getString("name");
                                        region.chilnames = "";
                                        JSONArray regionPositionRows = JSON.parseArray(regionObject.getString("regionPositionRows"));
                                        for (int r = 0; r < regionPositionRows.size(); r++) {
                                            JSONObject positionObject = JSON.parseObject(regionPositionRows.get(r).toString());
                                            if (positionObject != null) {
                                                if (TextUtils.isEmpty(positionObject.getString("name"))) {
                                                    region.name += positionObject.getString("name") + "\n" + positionObject.getString("chilnames");
                                                } else {
                                                    region.name += "\n" + positionObject.getString("name") + "：" + positionObject.getString("chilnames");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            details.chilRows.add(region);
                        }
                        mList.add(details);
                    }
                }
            }
            // selectName was set in setRequestDetails before the request, so the title shows the
            // template whose details were asked for.
            mTemplateName.setText(selectName);

            // A fresh adapter is set each time so the popup reflects only the latest reply.
            mTemplateList.setAdapter(new CheckOwnerTemplateExpandAdapter(this, mTemplateList, mList));
            // expandGroup(0) throws when there are no groups; catching it lets the popup still
            // open for an empty template.
            try {
                mTemplateList.expandGroup(0, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Anchored to the bottom of the scroll view's window.
            mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_template_btn:
                // Submitting requires at least one ticked template; otherwise only a toast is
                // shown.
                if (selectlist.size() == 0) {
                    ToastUtils.showShortToast(this,"请选择一个模板");
                } else {
                    // Joins ids with commas and no leading comma, e.g. selectlist [12, 7] becomes
                    // "12,7".
                    String templateids = "";
                    for (int i = 0; i < selectlist.size(); i++) {
                        if (TextUtils.isEmpty(templateids)) {
                            templateids += String.valueOf(selectlist.get(i));
                        } else {
                            templateids += "," + String.valueOf(selectlist.get(i));
                        }
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("templateids", templateids);
                    setLoadingDiaLog(true);
                    // The joined ids go both into the query string and into the POST body map;
                    // ownerRegionMaterialId is read from shared preferences, and the reply returns
                    // as id 357.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=usetemplate&templateids=" + templateids + "&projectId=" + projectId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 357, map, CheckOwnerTemplateActivity.this);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped row between checked (1) and unchecked (0) and keeps selectlist in
        // step.
        TemplateNode node = mDepartList.get(position);
        if (node.checkId == 1) {
            node.checkId = 0;
            // Unticking clears selectId and selectName even when other templates remain ticked.
            selectId = 0;
            selectName = "";
            // The comparison unboxes the Integer, so ids match by value; remove(i) takes an int
            // index, removing only the first occurrence.
            for (int i = 0; i < selectlist.size(); i++) {
                if (node.id == selectlist.get(i)) {
                    selectlist.remove(i);
                    break;
                }
            }
        } else {
            node.checkId = 1;
            selectId = node.id;
            selectName = node.name;
            selectlist.add(node.id);
        }
        mDepartList.set(position, node);
        mDepartAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRequestDetails(int postion) {
        setLoadingDiaLog(true);
        selectName = mDepartList.get(postion).name;
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatedetail&version=1&templateid=" + mDepartList.get(postion).id + "&projectId=" + projectId, 732, CheckOwnerTemplateActivity.this);
    }
}
