/*
 * Shows a paged approval list with pull-down and pull-up refresh. Two toggles, "only items
 * awaiting me" and "only the current company", are kept in shared preferences. Every load posts
 * the same request, built from the page, the toggles, the keyword, the time range and the id
 * filters. setContent parses the response into Approval rows in setApproval, the list the adapter
 * reads. Other code drives the fragment through the static setSreen and setScreen, which reach the
 * live instance, and through broadcasts that reload the first page or resync the company toggle.
 */
package com.mobile.cloudcubic.home.coordination.process.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentApprovalAll extends NoBarBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private ListViewScroll gencenter_list;//列表控件
    private ApprovalAllAdapter adapter;
    /**
     * Counts from 1; the value 1 makes setContent replace the list rather than append to it.
     */
    private int pageIndex = 1;//页数
    private int pageSize = 20;//条数
    /**
     * Either 0 or 1; it is read from the see_record preference and sent as isshowrelateme.
     */
    private int state;//是否只显示待我审批
    /**
     * Either 0 or 1; it mirrors the see_company preference and is sent as isonlyshowcurrentoffice.
     */
    private int companyOffice;//是否只显示当前公司
    private String mSearchEdit = "";//搜索内容
    private String starttime = "";//开始时间
    private String endtime = "";//结束时间
    /**
     * Becomes 1 after the first successful response, so the empty-list Apply broadcast fires at
     * most once per instance.
     */
    private int isInit;//只需要加载一次,设置数据为空时状态
    private View mSeeRecordView;
    private View mSeeCompanyView;
    /**
     * The refresh.all broadcast sets this to 1 so that initData keeps the keyword and time range;
     * setContent resets it to 0 on success.
     */
    private int isBack;
    /**
     * Read once from the isFromMainApproval preference. Every user-started reload sets it to 0, so
     * only the first load and the loads that keep it (pull-up, refresh.all and the static filter
     * calls) send the stored value.
     */
    private int isFromMain;
    private String stateids = "";//status 状态    1=已通过2=已退回0=审批中
    private String typeids = "";//types 类型   20
    private String formids = "";//formId 单据编码  JK2008-028
    /**
     * This same list instance is handed to the adapter, so it is cleared and appended in place and
     * never replaced.
     */
    private List<Approval> setApproval;
    /**
     * Guards the unregisterReceiver call in onDestroy.
     */
    private boolean isRgeister;
    /**
     * Static self-reference so setSreen and setScreen can reach the live instance; it is cleared
     * when the fragment is destroyed.
     */
    private static FragmentApprovalAll mContext;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);
        setApproval = new ArrayList<>();
        // Set before the first request, so setSreen and setScreen can reach this instance from
        // here on.
        mContext = this;
        // If the preference read fails, isFromMain stays at 0.
        try {
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMainApproval");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run first: it creates mSeeCompanyView and mScrollView, which the lines below, the
        // receiver and the response handlers use.
        initView(view);
        regFilter();
        companyOffice = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company");
        if (companyOffice == 0) {
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        initData();
        return view;
    }

    private void initData() {
        // Only a fresh first-page load clears the keyword and time range; pull-up keeps them, and
        // so does a refresh.all reload, because it sets isBack. The state, type and form id
        // filters are never cleared here.
        if (pageIndex == 1 && isBack == 0) {
            mSearchEdit = "";
            starttime = "";
            endtime = "";
        }
        setLoadingDiaLog(true);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("starttime", starttime);
        requestParams.put("endtime", endtime);
        requestParams.put("keyWord", mSearchEdit);
        requestParams.put("stateids", stateids);
        requestParams.put("typeids", typeids);
        requestParams.put("formids", formids);
        requestParams.put("isFromMain", isFromMain + "");
        // Paging and toggle values go in the query string and the filters in the POST body. Every
        // load uses request code 355, and onSuccess ignores the code and parses the body as this
        // list.
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1" + "&type=Android" + "&tabIndex=0" + "&pageindex=" + pageIndex + "&pageSize=" + pageSize + "&version=1" + "&isshowrelateme=" + state + "&isonlyshowcurrentoffice=" + companyOffice, 355, requestParams, this);
    }

    /**
     * Sends the same request as initData but without clearing the search fields, so values just
     * set by setSreen or setScreen survive.
     */
    private void searchData() {
        setLoadingDiaLog(true);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("starttime", starttime);
        requestParams.put("endtime", endtime);
        requestParams.put("keyWord", mSearchEdit);
        requestParams.put("stateids", stateids);
        requestParams.put("typeids", typeids);
        requestParams.put("formids", formids);
        requestParams.put("isFromMain", isFromMain + "");
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1" + "&type=Android" + "&tabIndex=0" + "&pageindex=" + pageIndex + "&pageSize=" + pageSize + "&version=1" + "&isshowrelateme=" + state + "&isonlyshowcurrentoffice=" + companyOffice, 355, requestParams, this);
    }

    /**
     * Stores a keyword and time range on the live instance and reloads from page 1. If no instance
     * is live, mContext is null; the exception is caught and printed, and nothing else happens.
     */
    public static void setSreen(String word, String str, String endtime1) {
        try {
            mContext.mSearchEdit = word;
            mContext.starttime = str;
            mContext.endtime = endtime1;
            mContext.pageIndex = 1;
            mContext.searchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setSreen but for the state, type and form id filters; these stay in force for
     * later reloads too, since initData never clears them.
     */
    public static void setScreen(String stateids, String typeids, String formids) {
        try {
            mContext.stateids = stateids;
            mContext.typeids = typeids;
            mContext.formids = formids;
            mContext.pageIndex = 1;
            mContext.searchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String str, int code) {
        // Hides the loader and ends the pull animation before parsing, whatever the server status
        // turns out to be.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        setContent(str);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Example: a pull-up from page 2 asks for page 3, and on failure pageIndex returns to 2.
        // Page 1 is never decremented.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        Config.setRequestFailure(getContext(), obj);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance that has
        // already replaced it keeps working.
        if (mContext == this) {
            mContext = null;
        }

        if (isRgeister)
            getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Listens for two actions: refresh.all reloads the first page and keeps the current search,
     * and refresh.all1 resyncs the company toggle from preferences.
     */
    public void regFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.mobile.cloudcubic.refresh.all");
        myIntentFilter.addAction("com.mobile.cloudcubic.refresh.all1");
        getActivity().registerReceiver(mReceiver, myIntentFilter);
        isRgeister = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
                pageIndex = 1;
                // With isBack at 1, initData keeps the keyword and time range for this reload.
                isBack = 1;
                initData();
            } else if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all1")) {
                int sum = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company");
                if (sum == 0) {
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                } else {
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }

                // onClick saves see_company before it broadcasts refresh.all1, so sum is the new
                // value. When this fragment sent the broadcast itself, companyOffice already
                // equals sum, so no second request goes out.
                if (companyOffice != sum) {
                    companyOffice = sum;
                    pageIndex = 1;
                    isFromMain = 0;
                    initData();
                }
            }
        }
    };

    private void initView(View rootView) {
        rootView.findViewById(R.id.see_record_linear).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.see_record_linear).setOnClickListener(this);
        rootView.findViewById(R.id.see_company_linear).setOnClickListener(this);
        mSeeRecordView = rootView.findViewById(R.id.see_record_view);
        mSeeCompanyView = rootView.findViewById(R.id.see_company_view);

        TextView title = rootView.findViewById(R.id.see_record_tx);
        title.setText("只显示待我审批");
        // Loaded here, before initData builds the first request in onCreate.
        state = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_record");
        if (state == 0) {
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        gencenter_list = rootView.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = rootView.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull-down reloads page 1 and pull-up fetches the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        // Position i indexes setApproval directly, which works because the adapter shows that same
        // list; only the row id goes to the details screen.
        intent.putExtra("id", setApproval.get(i).id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A fresh load: with page 1 and isBack at 0, initData clears the keyword and time range,
        // and isFromMain drops to 0.
        pageIndex = 1;
        isFromMain = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the response arrives and is rolled back in onFailure, so a
        // failed load is retried next time.
        pageIndex += 1;
        initData();
    }

    private void setContent(String str) {
        JSONObject jSONObject = Utils.jsonIsTrue(str);
        // Any status other than 200 leaves the list as it is and shows the server's msg text.
        if (jSONObject.getIntValue("status") == 200) {
            isBack = 0;
            // Page 1 replaces the list and later pages append; for example, a second page of 20
            // rows grows a 20-row list to 40.
            if (pageIndex == 1) {
                setApproval.clear();
            }
            // Each row is parsed again from its string form; fields the row lacks come back as 0
            // from getIntValue or null from getString.
            JSONObject data = JSON.parseObject(jSONObject.getString("data"));
            JSONArray arry = JSON.parseArray(data.getString("rows"));
            // A missing or empty rows array adds nothing, but on page 1 the list has already been
            // cleared and the adapter is still notified, so the empty state shows.
            if (arry != null && arry.size() > 0) {
                Approval entity;
                JSONObject jSONObject2 ;
                for (int i = 0; i < arry.size(); i++) {
                    jSONObject2 = JSON.parseObject(arry.get(i).toString());
                    entity = new Approval();
                    entity.id = jSONObject2.getIntValue("id");
                    entity.name = jSONObject2.getString("workName");
                    entity.urlHead = jSONObject2.getString("icon");
                    entity.content = jSONObject2.getString("remarks");
                    entity.hint = jSONObject2.getString("auditUserName");
                    entity.isShowAuditUserName = jSONObject2.getIntValue("isShowAuditUserName");
                    entity.formId = jSONObject2.getString("formId");
                    entity.isColor = jSONObject2.getIntValue("status");
                    entity.time = jSONObject2.getString("time");
                    entity.projectAddress = jSONObject2.getString("projectAddress");
                    entity.isShowRequestOrderBillType = jSONObject2.getIntValue("isShowRequestOrderBillType");
                    entity.requestOrderBillTypeStr = jSONObject2.getString("requestOrderBillTypeStr");
                    setApproval.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
            // Only the first successful response checks for an empty list, and the Apply broadcast
            // is sent only if that list is empty.
            if (isInit == 0) {
                isInit = 1;
                if (setApproval.size() == 0 && getActivity() != null) {
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"Apply"});
                }
            }
        } else {
            DialogBox.alertFins(getActivity(), jSONObject.getString("msg"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.see_record_linear) {
            // Toggles state between 0 and 1, saves it as see_record, and then reloads page 1.
            if (state == 0) {
                state = 1;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                state = 0;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_record", state);
            pageIndex = 1;
            isFromMain = 0;
            initData();
        } else if (view.getId() == R.id.see_company_linear) {
            if (companyOffice == 0) {
                companyOffice = 1;
                mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                companyOffice = 0;
                mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // The request goes out before see_company is saved, but it reads the field, not the
            // preference.
            pageIndex = 1;
            isFromMain = 0;
            initData();
            // The preference must be written before the broadcast, so every refresh.all1 receiver,
            // this fragment included, reads the new value.
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_company", companyOffice);
            BRConstants.sendBroadcastActivity(requireActivity(), new String[]{"com.mobile.cloudcubic.refresh.all1", "com.mobile.cloudcubic.refresh.Received1", "com.mobile.cloudcubic.refresh.pending1"});
        }
    }
}
