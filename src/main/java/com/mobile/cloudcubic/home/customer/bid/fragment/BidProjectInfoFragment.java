/*
 * Shows the general project info tab of a bid project as a list of label/value rows, which it
 * rebuilds from the tab's JSON on each accepted response. onCreate reads the id and index
 * arguments, registers a receiver, binds the views and sends the first request. Pull-to-refresh
 * and two broadcast actions repeat the request. Besides rendering, onSuccess rebroadcasts the raw
 * response under "project_customer_distribution_info", limited to this app's package, so other
 * screens can reuse the same data.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class BidProjectInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page number: pull-down resets it to 1, pull-up adds one, and onFailure rolls a
     * raised page back by one.
     */
    private int pageIndex = 1;

    private int id;
    private int index;

    private LinearLayout detailsLinear;

    /**
     * Guards the unregister call in onDestroy so it only runs after regFilter has registered the
     * receiver.
     */
    private boolean isRegrise;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_bid_bidprojectdetailsinfo_fragment, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }
        regFilter();
        initView(view);
        getData();
        return view;
    }


    private void initView(View view) {
        detailsLinear = view.findViewById(R.id.details_linear);
        mScrollView = view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Same endpoint and tag 355 as the sibling tabs, but this query also sends mRefresh=1.
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=detail&version=20260531&projectId=" + id + "&tabIndex=" + index + "&mRefresh=1&pageindex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, this);
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A detached fragment has no context for building rows, so the reply is ignored and no
        // broadcast is sent.
        if (getContext() == null) {
            return;
        }
        switch (id) {
            case 355:
                setContent(result);
                // The raw JSON is broadcast even when setContent rejects it for a status other
                // than 200, because setContent's early return does not stop this line. setPackage
                // restricts delivery to receivers inside this app.
                getActivity().sendBroadcast(new Intent("project_customer_distribution_info").setPackage(getActivity().getPackageName()).putExtra("result", result));
                break;
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        // A failed pull-up from page 1 to 2 returns the page to 1; page 1 itself is left
        // unchanged.
        if (pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String json) {
        // Needs status 200. Otherwise the server's msg is shown and the existing rows stay on
        // screen.
        JSONObject resultJson = Utils.jsonIsTrue(json);
        if (resultJson.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), resultJson.getString("msg"));
            return;
        }
        JSONObject dataJson = JSON.parseObject(resultJson.getString("data"));
        JSONObject infoJson = JSON.parseObject(dataJson.getString("tabContent"));

        // The container is cleared before the rows are added, so a reload replaces the list
        // instead of duplicating it.
        detailsLinear.removeAllViews();

        // Each xmRows entry adds a title/value row and a divider. A null parse leaves the
        // container empty.
        JSONArray xmRows = JSON.parseArray(infoJson.getString("xmRows"));
        if (null != xmRows) {
            for (int i = 0; i < xmRows.size(); i++) {
                JSONObject object = xmRows.getJSONObject(i);
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), object.getString("title") + "：", object.getString("value")));
                detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action reloads from page 1, so a selection change announced elsewhere in the
            // app also refreshes this tab.
            if (intent.getAction().equals("BidProjectInfo") || intent.getAction().equals("com.cloudcubic.mobile.refresh_choice")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BidProjectInfo");
        intentFilter.addAction("com.cloudcubic.mobile.refresh_choice");
        // Registered as not exported, so only broadcasts from this app arrive.
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    /**
     * Puts the project id and tab index into the arguments that onCreate reads back.
     */
    public static BidProjectInfoFragment newInstance(int id, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("index", index);
        BidProjectInfoFragment fragment = new BidProjectInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
