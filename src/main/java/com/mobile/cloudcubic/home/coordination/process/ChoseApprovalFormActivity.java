/*
 * Lists approval forms fetched page by page from the workflow handler, lets the user tick any
 * number of them, and returns the ticked ids and names to the caller as comma-joined strings. Ids
 * passed in through the "choseId" extra are ticked as soon as matching rows load. A filter panel
 * is filled by a second request. Submitting it copies the chosen groups into stateids, typeids and
 * formids, which searchData sends together with the keyword and date range returned by
 * ApprovalSearchActivity. pageIndex, these filter strings and mDepartList are shared by the
 * refresh listeners, the request callbacks and the click handlers, and each of them resets or
 * reads them before calling searchData.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ChoseApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *
 * 选择审批单关联
 */
public class ChoseApprovalFormActivity extends BaseObjectActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Shows mDepartList through mDepartAdapter, and item taps arrive in onItemClick with the row
     * position.
     */
    private SideslipListView department_list;
    private ChoseApprovalAllAdapter mDepartAdapter;
    /**
     * Loaded rows in display order. A row is selected when its checkId is 1. The list is cleared
     * only when page one loads successfully.
     */
    private List<Approval> mDepartList = new ArrayList<Approval>();
    private PullToRefreshScrollView mScrollView;

    /**
     * Comma-separated ids preselected by the caller. It is forced to "" when missing so that Bind
     * can always split it.
     */
    private String choseId;
    /**
     * One-based page number sent as pageindex. It is reset to 1 by pull-down, search results and
     * filter submit.
     */
    private int pageIndex = 1;
    private Button mCheckTemplateBtn;
    private ImageView checkedIv;
    private TextView checkName;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private LinearLayout mTypeChildView;
    private ScrollView scrollView;
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;
    /**
     * Filter groups shown in the panel. Each group's mScreenList holds options whose state is 0
     * when not chosen.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Pending filter choices, shared with mTypeAdapter. The submit handler reads them by group
     * name ("审批状态", "审批类别", "审批表单").
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Snapshot of selectId taken at submit time. The filter strings are read from it.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Keyword and date range come from the search screen, and a pull-down clears all three.
     */
    private String mSearchEdit = "";
    private String starttime = "";
    private String endtime = "";

    /** 筛选后传的参数 **/
    private String stateids = "";
    private String typeids = "";
    private String formids = "";
    /**
     * Sent as isFromMain on every list request. It stays 0 if the preference read throws.
     */
    private int isFromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_screen);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        choseId = getIntent().getStringExtra("choseId");
        if (TextUtils.isEmpty(choseId)) {
            choseId = "";
        }

        // A failing read is only logged, so the screen still loads with isFromMain at its default
        // of 0.
        try {
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(this, "isFromMainApproval");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both directions are enabled: pulling down reloads page one and pulling up asks for the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the keyword and dates but keeps stateids, typeids and formids,
                // so any submitted panel filter still applies.
                pageIndex = 1;
                mSearchEdit = "";
                starttime = "";
                endtime = "";
                searchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is advanced before the request and rolled back in onFailure, so a
                // failed pull-up retries that page on the next pull-up.
                pageIndex++;
                searchData();
            }
        });

        department_list = (SideslipListView) findViewById(R.id.template_list);
        mCheckTemplateBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);

        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkName = (TextView) findViewById(R.id.name_member);
        checkedIv.setOnClickListener(this);
        checkName.setOnClickListener(this);

        // Gives the list its empty-state view before the first response arrives.
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new ChoseApprovalAllAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        // The panel views and mTypeAdapter must exist before onIntentClick or a filter response
        // touches them.
        initScreenView();
        searchData();
    }

    private void initScreenView() {
        mTypeChildView = findViewById(R.id.typechild_view);
        scrollView = findViewById(R.id.scroll_view);
        mClearScreenTx = findViewById(R.id.clear_screen_tx);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mTypeChildList = findViewById(R.id.typechild_list);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // The adapter holds the same list and map objects, so in-place edits to them show after
        // notifyDataSetChanged.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
    }

    /**
     * Builds the POST body from the current filter fields and puts the page into the query string;
     * for example, pageIndex 2 gives "pageindex=2". The reply comes back with request code 355,
     * which onSuccess routes to Bind.
     */
    private void searchData() {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("keyWord", mSearchEdit);
        map.put("stateids", stateids);
        map.put("typeids", typeids);
        map.put("formids", formids);
        map.put("isFromMain", "" + isFromMain);
        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=6&pageindex=" + pageIndex + "&pageSize=" + Config.pageSize + "&version=1&isshowrelateme=", 355, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_chose_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择关联审批单";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        /** 关闭 **/
        if (mTypeChildView.getVisibility() == View.VISIBLE) {
            mTypeChildView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                    mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                }
            }
            selectId.clear();
            mTypeAdapter.notifyDataSetChanged();
            scrollView.smoothScrollTo(0, 0);

            setLoadingDiaLog(true);
            // Request code 357 routes the reply to mScreenTypeBind.
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=filterlist&tabIndex=6", 357, this);
        }
    }

    @Override
    protected void onIntentClick1(View view) {
        Intent intent = new Intent(this, ApprovalSearchActivity.class);
        // The result is handled in onActivityResult only for request code 294 with result code
        // 338.
        startActivityForResult(intent, 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull indicator for both request codes, even when no pull started the request.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(result);
        } else if (requestCode == 357) {
            mScreenTypeBind(result);
            // The panel is shown even if mScreenTypeBind found a non-200 status and left it empty.
            mTypeChildView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the filter groups from the reply. The list is cleared first, so a non-200 status
     * leaves no groups. Each row becomes a group named by moduleStr, and the group's options come
     * from chilModuleArr with state reset to 0.
     */
    public void mScreenTypeBind(String result) {
        mScreenTypeEntity.clear();
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            // Expects data.rows. When the array is null, nothing is added and the adapter is still
            // refreshed.
            JSONArray mArray = JSON.parseArray(JSON.parseObject(obj.getString("data")).getString("rows"));
            if (mArray != null) {
                for (int i = 0; i < mArray.size(); i++) {
                    JSONObject item = JSON.parseObject(mArray.get(i).toString());
                    if (item != null) {
                        AllCustomerEntity entity = new AllCustomerEntity();
                        entity.name = item.getString("moduleStr");
                        entity.number = 3;
                        entity.mScreenList = new ArrayList<>();

                        JSONArray chilArray = JSON.parseArray(item.getString("chilModuleArr"));
                        if (chilArray != null) {
                            for (int j = 0; j < chilArray.size(); j++) {
                                JSONObject chilItem = JSON.parseObject(chilArray.get(j).toString());
                                if (chilItem != null) {
                                    ChangeScreen child = new ChangeScreen();
                                    child.id = chilItem.getIntValue("id");
                                    child.name = chilItem.getString("str");
                                    child.state = 0;
                                    entity.mScreenList.add(child);
                                }
                            }
                        }

                        mScreenTypeEntity.add(entity);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Only the list request rolls the page back, and the lower bound keeps pageIndex at 1 or
        // more.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * Applies a list reply. Page one replaces the rows and later pages append. Each row's id is
     * compared as text with the preselected ids; for example, choseId "12,40" splits to
     * ["12","40"], so a row with id 40 gets checkId 1. An empty choseId splits to [""], which no
     * id string equals.
     */
    public void Bind(String result) {
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                mDepartList.clear();
            }
            JSONObject dataItem = JSON.parseObject(obj.getString("data"));
            String[] choseArray = choseId.split(",");
            JSONArray mArray = JSON.parseArray(dataItem.getString("rows"));
            if (mArray != null) {
                for (int i = 0; i < mArray.size(); i++) {
                    JSONObject item = JSON.parseObject(mArray.get(i).toString());
                    if (item != null) {
                        Approval entity = new Approval();
                        entity.id = item.getIntValue("id");
                        /** 判断是否已选择 **/
                        for (String chose : choseArray) {
                            if (("" + entity.id).equals(chose)) {
                                entity.checkId = 1;
                                break;
                            }
                        }
                        entity.name = item.getString("workName");
                        entity.urlHead = item.getString("icon");
                        entity.content = item.getString("remarks");
                        entity.hint = item.getString("auditUserName");
                        entity.isShowAuditUserName = item.getIntValue("isShowAuditUserName");
                        entity.formId = item.getString("formId");
                        entity.isColor = item.getIntValue("status");
                        entity.time = item.getString("time");
                        entity.projectAddress = item.getString("projectAddress");
                        entity.isShowRequestOrderBillType = item.getIntValue("isShowRequestOrderBillType");
                        entity.requestOrderBillTypeStr = item.getString("requestOrderBillTypeStr");
                        mDepartList.add(entity);
                    }
                }
            }

            // With no rows the list view is hidden. Otherwise the list is shown and redrawn.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 status shows the server's msg through alertFins.
            DialogBox.alertFins(this, obj.getString("msg"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_template_btn:
                // This local shadows the field. It joins the checked rows in list order; for
                // example, checked rows with ids 7 and 9 named A and B give "7,9" and "A,B".
                String choseId = "";
                String choseName = "";
                int choseNumber = 0;
                for (int i = 0; i < mDepartList.size(); i++) {
                    if (mDepartList.get(i).checkId == 1) {
                        choseNumber++;
                        if (TextUtils.isEmpty(choseId)) {
                            choseId = mDepartList.get(i).id + "";
                            choseName = mDepartList.get(i).name;
                        } else {
                            choseId += ("," + mDepartList.get(i).id);
                            choseName += ("," + mDepartList.get(i).name);
                        }
                    }
                }
                // With nothing ticked, a toast is shown and the screen stays open.
                if (choseNumber == 0) {
                    ToastUtils.showShortToast(this, "请选择一个审批单");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("choseId", choseId);
                intent.putExtra("choseName", choseName);
                // The ids and names are returned under result code 5414, and the screen then
                // closes.
                setResult(5414, intent);
                finish();
                break;
            case R.id.checked_selected_item:
            case R.id.name_member:
                // The label's current text decides the direction. "Select all" ticks every loaded
                // row, so the button count equals mDepartList.size(); the other branch unticks
                // everything and shows 0.
                if (checkName.getText().toString().equals("全选")) {

                    for (int i = 0; i < mDepartList.size(); i++) {
                        Approval entity = mDepartList.get(i);
                        entity.checkId = 1;
                        mDepartList.set(i, entity);
                    }

                    checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    checkName.setText("取消全选");

                    mCheckTemplateBtn.setText("确定" + "(" + mDepartList.size() + ")");
                } else {

                    for (int i = 0; i < mDepartList.size(); i++) {
                        Approval entity = mDepartList.get(i);
                        entity.checkId = 0;
                        mDepartList.set(i, entity);
                    }

                    checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    checkName.setText("全选");
                    mCheckTemplateBtn.setText("确定" + "(" + 0 + ")");
                }
                mDepartAdapter.notifyDataSetChanged();
                break;
            case R.id.clear_screen_tx:
                /** 清空全部选中 **/
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                /** 确定 **/
                mSubmitSelectId.clear();
                // Copies the pending choices so the filter strings are taken from one fixed
                // snapshot.
                mSubmitSelectId.putAll(selectId);

                /** 传的参数 **/
                stateids = (mSubmitSelectId.get("审批状态") == null ? "" : mSubmitSelectId.get("审批状态"));
                typeids = (mSubmitSelectId.get("审批类别") == null ? "" : mSubmitSelectId.get("审批类别"));
                formids = (mSubmitSelectId.get("审批表单") == null ? "" : mSubmitSelectId.get("审批表单"));

                /** 隐藏筛选 **/
                mTypeChildView.setVisibility(View.GONE);
                // pageIndex is reset here, so a submit after paging reloads the list from page
                // one with the new filters.
                pageIndex = 1;
                searchData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's request code 294 with result 338 applies new search terms, and
        // the list restarts from page one.
        if (requestCode == 294 && resultCode == 338) {
            starttime = data.getStringExtra("starttime");
            endtime = data.getStringExtra("endtime");
            mSearchEdit = data.getStringExtra("searchStr");
            pageIndex = 1;
            searchData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Toggles one row. Unticking resets the label to "全选" so that the next label tap ticks
        // all. The whole list is then recounted for the button text; for example, 3 ticked rows
        // give "确定(3)".
        Approval entity = mDepartList.get(index);
        if (entity.checkId == 1) {
            entity.checkId = 0;
            checkName.setText("全选");
        } else {
            entity.checkId = 1;
        }

        int choseNumber = 0;
        for (int i = 0; i < mDepartList.size(); i++) {
            if (mDepartList.get(i).checkId == 1) {
                choseNumber++;
            }
        }

        mDepartList.set(index, entity);
        mDepartAdapter.notifyDataSetChanged();
        mCheckTemplateBtn.setText("确定" + "(" + choseNumber + ")");
    }

}
