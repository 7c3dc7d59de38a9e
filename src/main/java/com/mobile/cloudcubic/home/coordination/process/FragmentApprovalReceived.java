/*
 * Shows a paged, pull-to-refresh list of workflow approvals from the server and opens a detail
 * screen when a row is tapped. Every load goes through initData, which posts the current keyword,
 * date range and page number to the list endpoint. onSuccess hands the JSON to setContent, which
 * clears the shared setApproval list on page 1 and appends on later pages before notifying the
 * adapter. Pull-down, the refresh broadcast and the static setSreen all reset pageIndex to 1
 * before loading, while pull-up increments it and onFailure rolls that increment back. A static
 * field keeps the most recently created instance so that setSreen can reach it.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class FragmentApprovalReceived extends NoBarBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private ApprovalAllAdapter adapter;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;//分页
    /**
     * 1-based page to request; when it is 1 the list is replaced rather than extended.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Backing list shared by reference with the adapter; it is assigned once in onCreate and
     * afterwards only cleared and appended in place.
     */
    private List<Approval> setApproval;
    /**
     * Read from the arguments set by newInstance; 1 selects tabIndex=4 in the request, and any
     * other value selects tabIndex=3.
     */
    private int id;
    /**
     * Filter values sent in the POST body of every request; they stay empty strings until setSreen
     * supplies others.
     */
    private String mSearchEdit = "";
    private String starttime = "";
    private String endtime = "";
    /**
     * Set in onCreate to the latest instance, so setSreen acts on whichever fragment was created
     * last.
     */
    private static FragmentApprovalReceived mContext;
    /**
     * True once regFilter has registered mReceiver; it gates both re-registration and the
     * unregister in onDestroy.
     */
    private boolean isRgeister;

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container,
                false);
        // Without arguments id stays 0, which takes the tabIndex=3 branch in initData.
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // The list must exist before initView builds the adapter around it.
        setApproval = new ArrayList<Approval>();
        mContext = this;
        initView(view);
        pageIndex = 1;
        initData();
        return view;
    }

    /**
     * Shows the loading dialog and puts page and size in the query string, with the filters in the
     * body; 355 tags the request, and the reply comes back to this fragment's onSuccess or
     * onFailure.
     */
    private void initData() {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        map.put("keyWord", mSearchEdit);
        if (id == 1) {
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklist&type=Android&tabIndex=4&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, map, this);
        } else {
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklist&type=Android&tabIndex=3&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, map, this);
        }
    }

    /**
     * Applies new search filters and reloads from page 1; it works through the static instance, so
     * a fragment must have passed onCreate first.
     */
    public static void setSreen(String mSearch, String starttime, String endtime) {
        mContext.mSearchEdit = mSearch;
        mContext.starttime = starttime;
        mContext.endtime = endtime;
        mContext.pageIndex = 1;
        mContext.initData();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Stops the refresh spinner whether the load came from a pull, the broadcast or a filter
        // change.
        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so a retry asks for the same page: if loading page 3 fails,
        // pageIndex goes back to 2 and the next pull-up requests 3 again. A failed page 1 stays at
        // 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getContext(), Config.RequestFailure);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on the first resume only, so the single unregister in onDestroy,
        // guarded by isRgeister, releases it.
        if (!isRgeister) {
            regFilter();//对广播进行注册
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册的receiver
        if (isRgeister) {
            // Unregistering only after regFilter has run avoids the exception Android throws for a
            // receiver that was never registered.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * 用这个方法来处理广播传过来的数据
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // Another screen can send this action to force a reload from page 1.
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.Received")) {
                pageIndex = 1;
                initData();
            }
        }
    };

    /**
     * 对广播进行注册
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobile.cloudcubic.refresh.Received");
        getActivity().registerReceiver(mReceiver, filter);
        isRgeister = true;
    }


    private void initView(View v) {
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both callbacks: pull-down reloads and pull-up fetches the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
        // position indexes setApproval directly, which matches the rows because the adapter was
        // built on that same list.
        intent.putExtra("id", setApproval.get(position).id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request; onFailure steps it back if the load fails.
        pageIndex++;
        initData();
    }

    //数据解析
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and leaves the list as it was.
        if (jsonObject.getIntValue("status") == 200) {
            // Page 1 replaces the list and later pages append, so after pages 1 and 2 with
            // pageSize 20 the list holds up to 40 rows.
            if (pageIndex == 1) {
                setApproval.clear();
            }

            JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(jsonObject2.getString("rows"));
            // A missing or empty rows array adds nothing, but the adapter is still notified, so a
            // cleared page 1 shows as empty.
            if (jsonArray != null && jsonArray.size() > 0) {

                for (int x = 0; x < jsonArray.size(); x++) {
                    JSONObject dataJson = JSON.parseObject(jsonArray.get(x).toString());
                    Approval entity = new Approval();
                    entity.id = dataJson.getIntValue("id");
                    entity.name = dataJson.getString("workName");
                    entity.urlHead = dataJson.getString("icon");
                    entity.content = dataJson.getString("remarks");
                    entity.formId = dataJson.getString("formId");
                    // The row's status number is stored in isColor for the adapter to read.
                    entity.isColor = dataJson.getIntValue("status");
                    entity.time = dataJson.getString("time");
                    setApproval.add(entity);
                }
            }

            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * Stores id in the fragment arguments, where onCreate reads it; arguments survive when Android
     * re-creates the fragment.
     */
    public static FragmentApprovalReceived newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        FragmentApprovalReceived fragment = new FragmentApprovalReceived();
        fragment.setArguments(bundle);
        return fragment;
    }
}
