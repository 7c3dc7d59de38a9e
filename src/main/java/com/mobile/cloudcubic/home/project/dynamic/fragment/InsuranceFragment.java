/*
 * Lists one project's insurance policy and lets the user add one when none exists. newInstance
 * puts the project id and name into the arguments. onCreate reads them and registers a receiver
 * for the "Insurance" action, and init wires the pull-to-refresh scroll view, the add button and
 * the adapter. Loads start from executeLoad, a pull down or that broadcast, and all go through
 * getData with request code 357. onSuccess checks the status, and ChangeListBind then rebuilds the
 * shared changeLists that the adapter displays. The receiver is unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.insurance.activity.InsuranceActivity;
import com.mobile.cloudcubic.home.project.dynamic.insurance.adapter.Insurance;
import com.mobile.cloudcubic.home.project.dynamic.insurance.adapter.InsuranceAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class InsuranceFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter; ChangeListBind clears and refills this same instance,
     * so it holds zero or one policy.
     */
    private List<Insurance> changeLists = new ArrayList<>();

    private InsuranceAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    private int projectId;
    private String projectName;

    private MyBroadCast broadCast;
    /**
     * Root view kept so that ChangeListBind can show or hide the add button after the view is
     * created.
     */
    private View v;

    @Override
    protected View onCreate(LayoutInflater inflater, final ViewGroup container,
                            Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home_project_change_project_insurance_fragment, container, false);
        Bundle args = getArguments();
        // The arguments are read without a null check, so the fragment expects to be created
        // through newInstance; a missing projectId becomes 0.
        projectId = args.getInt("projectId", 0);
        projectName = args.getString("projectName");
        broadCast = new MyBroadCast();
        IntentFilter intentFilter = new IntentFilter("Insurance");
        getContext().registerReceiver(broadCast, intentFilter);
        init();
        return v;
    }

    private void init() {
        v.findViewById(R.id.project_add_tx).setOnClickListener(this);
        final ListViewScroll listViewScroll = (ListViewScroll) v.findViewById(R.id.gencenter_list);//list
        ScrollConstants.setListViewEmpty(listViewScroll, getActivity());

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up only stops the animation, because a response holds at most one policy
                // and there is nothing further to load.
                mScrollView.onRefreshComplete();
            }
        });
        // The adapter reads changeLists directly, so calling notifyDataSetChanged after the list
        // is refilled is enough to redraw it.
        mAdapter = new InsuranceAdapter(getActivity(), changeLists, projectId, this);
        listViewScroll.setAdapter(mAdapter);
        listViewScroll.setOnItemClickListener(this);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        getData();
    }

    protected void getData() {
        // Every reload uses request code 357, which onSuccess routes to ChangeListBind after the
        // status check.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Insurance/InsuranceList?projectId=" + projectId, 357,
                this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Either id opens InsuranceActivity with the project id and name for adding a policy.
            case R.id.added_change_project:
            case R.id.project_add_tx://新增保险
                Intent intent = new Intent(getContext(), InsuranceActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSuccess(String data, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        switch (code) {
            case 357:
                // A non-200 status shows the server message and keeps the current list unchanged.
                if (jsonObject.getIntValue("status") != 200) {
                    DialogBox.alert(getContext(), jsonObject.getString("msg"));
                    return;
                }
                ChangeListBind(data);
                break;
            // A code 5717 response shows its message whatever its status, then requests the list
            // again.
            case 5717:
                DialogBox.alert(getContext(), jsonObject.getString("msg"));
                getData();
                break;
        }
    }

    public void ChangeListBind(String data) {
        // The outer object is parsed again here to reach its data field; the status check in
        // onSuccess has already passed at this point.
        JSONObject jsonObject = JSON.parseObject(data);
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        changeLists.clear();
        // An empty or missing policyNumber means no policy, so the list stays empty and the add
        // button is shown. Otherwise one entry is built and the button is hidden.
        if (TextUtils.isEmpty(jsonObject.getString("policyNumber"))) {
            v.findViewById(R.id.project_add_tx).setVisibility(View.VISIBLE);
        } else {
            Insurance insurance = new Insurance();
            insurance.id = jsonObject.getIntValue("id");
            insurance.name = jsonObject.getString("insuranceCompanyName");
            insurance.statusStr = jsonObject.getString("statusStr");
            // The status text colour is always the same grey, whatever statusStr holds.
            insurance.statusFontColor = "#9E9E9E";
            insurance.certificate = jsonObject.getString("policyNumber");
            insurance.date = jsonObject.getString("startDate");
            // The period joins the two dates with "至"; for example, a start value A and an end
            // value B give "A 至 B".
            insurance.period = jsonObject.getString("startDate") + " 至 " + jsonObject.getString("endDate");
            insurance.premium = jsonObject.getString("liabilityLnsurance");
            insurance.works = jsonObject.getString("installationInsurance");
            insurance.total = jsonObject.getString("totalPremium");
            insurance.insurancePhone = jsonObject.getString("insurancePhone");
            insurance.insuranceFileUrl = jsonObject.getString("insuranceFileUrl");
            changeLists.add(insurance);
            v.findViewById(R.id.project_add_tx).setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on this action reloads the list and ignores its extras, but only once
            // a project id above 0 is known.
            if (projectId > 0)
                getData();
        }
    }

    public static InsuranceFragment newInstance(int projectId, String projectName) {
        InsuranceFragment insuranceFragment = new InsuranceFragment();
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putString("projectName", projectName);
        insuranceFragment.setArguments(args);
        return insuranceFragment;
    }

    @Override
    public void onFailure(Object data, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure reporting is left to Config.setRequestFailure with the raw error object, and the
        // list keeps its old contents.
        Config.setRequestFailure(getContext(), data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the receiver does not outlive the fragment.
        getContext().unregisterReceiver(broadCast);
    }
}
