/*
 * Shows a paged, pull-to-refresh list of approval items (tab index 1), fetched by POST from the
 * workflow handler, with two on/off toggles stored in shared preferences under "see_record1" and
 * "see_company". initData and searchData build the same request from the current filter fields,
 * page number and toggles. onSuccess and onFailure feed setContent, which fills the setApproval
 * list that the adapter displays. A static reference to the latest instance lets setSreen and
 * setScreen push search text, dates and filter ids in from outside. Broadcast actions reload the
 * list when filters or the company toggle change elsewhere.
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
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

public class FragmentApprovalPending extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * Holds the most recently created instance so the static setSreen/setScreen can reach it;
     * onDestroy clears it only while it still points to this instance, so destroying an older
     * fragment does not wipe a newer one.
     */
    private static FragmentApprovalPending mContext;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ApprovalAllAdapter adapter;
    /**
     * 1-based page number sent as pageindex; reset to 1 by refreshes, toggles and filter changes,
     * and incremented by pull-up.
     */
    private int pageIndex;
    private int pageSize = 20;
    private List<Approval> setApproval;
    private int isFromMain;//是否从工作台进入
    //查询条件
    private String mSearchEdit = "", starttime = "", endtime = "", stateids = "", typeids = "", formids = "";

    private View mSeeRecordView, mSeeCompanyView;
    /**
     * 0/1 flags sent as isshowrelateme and isonlyshowcurrentoffice, mirrored in the "see_record1"
     * and "see_company" preferences.
     */
    private int state, companyOffice;
    /**
     * Set to 1 by the "pending" broadcast so the following page-1 initData keeps the search text
     * and dates instead of clearing them; reset to 0 after a successful response.
     */
    private int isBack;//刷新时判断
    /**
     * Records that mReceiver was registered, so onDestroy unregisters it only in that case.
     */
    private boolean isRgeister;//注册广播

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);
        setApproval = new ArrayList<>();
        mContext = this;
        // If the preference read throws, the exception is only printed and isFromMain keeps its
        // default of 0.
        try {
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMainApproval");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView(view);
        // The receiver registered here stays active until onDestroy, so broadcasts can trigger
        // reloads while the fragment is alive.
        regFilter();
        companyOffice = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company");
        if (companyOffice == 0) {
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Starts again from page 1 with an emptied list, so the first response replaces the list
        // rather than appending to it.
        pageIndex = 1;
        setApproval.clear();
        initData();
    }

    private void initData() {
        // A page-1 load not triggered by the filter broadcast drops the keyword and date range,
        // while stateids, typeids and formids are kept. For example, after setSreen("abc", ...), a
        // pull-down sends keyWord as "".
        if (pageIndex == 1 && isBack == 0) {
            mSearchEdit = "";
            starttime = "";
            endtime = "";
        }
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("keyWord", mSearchEdit);
        params.put("stateids", stateids);
        params.put("typeids", typeids);
        params.put("formids", formids);
        params.put("isFromMain", isFromMain + "");
        // Both request paths use request code 355, so onSuccess treats their responses the same
        // way; the URL carries the page, the page size of 20 and both toggle flags.
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=1&pageindex=" + pageIndex
                + "&pageSize=" + pageSize + "&version=1&isshowrelateme=" + state + "&isonlyshowcurrentoffice=" + companyOffice, 355, params, this);
    }

    //搜索
    private void searchData() {
        // Sends the same request as initData but never clears the search fields, so the keyword
        // and dates set by setSreen reach the server.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("keyWord", mSearchEdit);
        params.put("stateids", stateids);
        params.put("typeids", typeids);
        params.put("formids", formids);
        params.put("isFromMain", isFromMain + "");
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=1&pageindex=" + pageIndex
                + "&pageSize=" + pageSize + "&version=1&isshowrelateme=" + state + "&isonlyshowcurrentoffice=" + companyOffice, 355, params, this);
    }

    //搜索
    public static void setSreen(String mSearchEdit, String starttime, String endtime) {
        // Returns silently when no instance has been created or the last one was destroyed.
        if (mContext == null) {
            return;
        }
        mContext.mSearchEdit = mSearchEdit;
        mContext.starttime = starttime;
        mContext.endtime = endtime;
        mContext.pageIndex = 1;
        mContext.searchData();
    }

    //筛选
    public static void setScreen(String stateids, String typeids, String formids) {
        // This method has no null check; a NullPointerException raised when mContext is null is
        // caught here and only printed.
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
    public void onSuccess(String json, int flog) {
        // The loading dialog and refresh indicator are stopped before parsing, whatever the
        // response status.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        setContent(json);
    }

    @Override
    public void onFailure(Object json, int flog) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Steps the page back so a failed pull-up does not skip a page; page 1 stays at 1. For
        // example, a pull-up from 2 to 3 that fails returns to 2, and the next pull-up asks for 3
        // again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(getContext(), json);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext == this) {
            mContext = null;
        }
        if (isRgeister) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private void regFilter() {
        //注册广播接收消息  用于筛选
        IntentFilter filter = new IntentFilter();
        // The "pending" action reloads using the current filters; the "pending1" action reacts to
        // a change of the company preference.
        filter.addAction("com.mobile.cloudcubic.refresh.pending");//筛选
        filter.addAction("com.mobile.cloudcubic.refresh.pending1");//是否本公司
        getActivity().registerReceiver(mReceiver, filter);
        isRgeister = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.pending")) {//搜索和筛选
                // Re-reads the company flag from preferences, then sets isBack so initData keeps
                // the search text and dates while reloading page 1; isFromMain is left unchanged
                // on this path.
                companyOffice = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company");
                if (companyOffice == 0) {
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                } else {
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }
                isBack = 1;
                pageIndex = 1;
                initData();
            } else if (intent.getAction().equals("com.mobile.cloudcubic.refresh.pending1")) {//是否本公司

                int tem = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company");
                if (tem == 0) {
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                } else {
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }
                // Reloads only when the stored flag differs from the current one. When this
                // fragment's own onClick broadcasts "pending1", it has already updated
                // companyOffice, so no second request is made.
                if (companyOffice != tem) {
                    companyOffice = tem;
                    pageIndex = 1;
                    // Any reload driven by the user resets isFromMain to 0, so the workbench entry
                    // flag only affects loads made before it.
                    isFromMain = 0;
                    initData();
                }
            }
        }
    };

    private void initView(View view) {
        view.findViewById(R.id.see_record_linear).setVisibility(View.VISIBLE);//是否只显示我经办的
        view.findViewById(R.id.see_record_linear).setOnClickListener(this);//是否只显示我经办的
        view.findViewById(R.id.see_company_linear).setOnClickListener(this);//是否本公司
        mSeeRecordView = view.findViewById(R.id.see_record_view);//是否只显示我经办的
        mSeeCompanyView = view.findViewById(R.id.see_company_view);//是否本公司
        ((TextView) view.findViewById(R.id.see_record_tx)).setText("只显示我经办的");
        state = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_record1");
        if (state == 0) {
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        companyOffice = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company");
        if (companyOffice == 0) {
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        } else {
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The adapter is given the same list that setContent clears and fills, so the changes
        // appear after notifyDataSetChanged.
        adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        // The position indexes setApproval directly, and the item's id is passed to the details
        // screen as the "id" extra.
        intent.putExtra("id", setApproval.get(position).id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        isFromMain = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A failed page request rolls pageIndex back, so the next pull-up asks for the same
        // page again.
        pageIndex++;
        initData();
    }

    private void setContent(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        // A status of 200 counts as success; any other status takes the else branch.
        if (jsonObject.getIntValue("status") == 200) {
            isBack = 0;
            // Only a successful page-1 response clears the list; later pages append to it.
            if (pageIndex == 1) {
                setApproval.clear();
            }
            JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
            JSONArray array = JSON.parseArray(obj.getString("rows"));
            // A missing or empty rows array adds nothing, and pageIndex is not stepped back, so a
            // further pull-up asks for the page after it.
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject itemObj = JSON.parseObject(array.get(i).toString());
                    Approval approval = new Approval();
                    approval.id = itemObj.getIntValue("id");
                    approval.name = itemObj.getString("workName");
                    approval.urlHead = itemObj.getString("icon");
                    approval.content = itemObj.getString("remarks");
                    approval.hint = itemObj.getString("auditUserName");
                    approval.isShowAuditUserName = itemObj.getIntValue("isShowAuditUserName");
                    approval.formId = itemObj.getString("formId");
                    // The item's status value is stored in isColor.
                    approval.isColor = itemObj.getIntValue("status");
                    approval.time = itemObj.getString("time");
                    approval.projectAddress = itemObj.getString("projectAddress");//项目地址
                    approval.isShowRequestOrderBillType = itemObj.getIntValue("isShowRequestOrderBillType");
                    approval.requestOrderBillTypeStr = itemObj.getString("requestOrderBillTypeStr");
                    setApproval.add(approval);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // A non-200 response rolls the page back the same way onFailure does, then shows the
            // server's msg in a dialog.
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each toggle flips between 0 and 1, updates its icon and reloads from page 1 with
        // isFromMain reset.
        if (v.getId() == R.id.see_record_linear) {
            if (state == 0) {
                state = 1;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                state = 0;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // Saving "see_record1" means initView restores this choice the next time the fragment
            // is created.
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_record1", state);
            pageIndex = 1;
            isFromMain = 0;
            initData();
        } else if (v.getId() == R.id.see_company_linear) {
            if (companyOffice == 0) {
                companyOffice = 1;
                mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                companyOffice = 0;
                mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            pageIndex = 1;
            isFromMain = 0;
            initData();
            // The company flag is saved before the broadcast, so receivers reading "see_company"
            // see the new value. The "all1" and "Received1" lists are told to refresh, and this
            // fragment's own "pending1" receiver finds no change and skips the reload.
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_company", companyOffice);
            BRConstants.sendBroadcastActivity(requireActivity(), new String[]{"com.mobile.cloudcubic.refresh.all1", "com.mobile.cloudcubic.refresh.Received1", "com.mobile.cloudcubic.refresh.pending1"});
        }
    }
}
