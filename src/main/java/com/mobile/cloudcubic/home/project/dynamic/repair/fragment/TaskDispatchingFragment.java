/*
 * Shows who a repair work order was dispatched to, for the tab named by tabCode, as a list inside
 * a pull-to-refresh scroll view. Each load POSTs to the endpoint picked for tabCode. setContent
 * then refills mList, updates the remark line and the count header, and broadcasts the button
 * flags to the host with this fragment's index. A receiver whose action equals tabCode reloads the
 * tab on demand. It is registered in onCreate and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.TaskDispatchingAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TaskDispatching;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class TaskDispatchingFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView mScrollView;
    private TaskDispatchingAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so setContent changes it in place and calls
     * notifyDataSetChanged rather than replacing it.
     */
    private ArrayList<TaskDispatching> mList = new ArrayList<>();
    private TextView staff_count_tx, remark_tx;
    private MyAcceptanceBroad broad;
    /**
     * Used both as the broadcast action and to choose the endpoint and labels. It must be present
     * in the arguments, because a switch on a null String throws.
     */
    private String tabCode;
    private int repairDataId; //工单id
    private int taskId;  //项目任务id
    private int index; //下标

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_task_dispatching_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabCode = bundle.getString("tabCode");
            // Without a default argument, a missing id reads as 0.
            repairDataId = bundle.getInt("repairDataId");
            taskId = bundle.getInt("taskId");
            index = bundle.getInt("index", 0);
        }
        broad = new MyAcceptanceBroad();
        // Listening on tabCode lets each dispatching tab be refreshed on its own by broadcasting
        // its code.
        IntentFilter filter = new IntentFilter(tabCode);
        getActivity().registerReceiver(broad, filter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // Unlike the survey tab, this loads on every executeLoad call, whatever the index.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);

        // The starting value stays as the fallback, so an unknown tabCode still queries the
        // task-assignment endpoint.
        String url = "/api/AfterSaleRepair/TaskAssignTab";
        switch (tabCode) {
            case "TaskDispatching":
                url = "/api/AfterSaleRepair/TaskAssignTab";
                break;
            case "SendSupplier":
                url = "/api/AfterSaleRepair/SendSupplierTab";
                break;
            case "SendExternalStaff":
                url = "/api/AfterSaleRepair/SendExternalStaffTab";
                break;
        }

        // Tag 357 is the only one onSuccess passes on to setContent.
        _Volley().ok_http_netCodeRequest_POST_JSON(url, 357,
                mapParameter(
                        put("id", repairDataId),
                        put("taskId", taskId)),
                this);
    }

    private void initView(View view) {
        staff_count_tx = view.findViewById(R.id.staff_count_tx);
        remark_tx = view.findViewById(R.id.remark_tx);

        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll repairListView = view.findViewById(R.id.task_list);
        // The list gets the project's empty view, so a tab with no assignees shows that
        // placeholder instead of a blank area.
        ScrollConstants.setListViewEmpty(repairListView, getActivity());
        mAdapter = new TaskDispatchingAdapter(getActivity(), mList);
        repairListView.setAdapter(mAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a toast is shown; the list keeps whatever it showed before the failed request.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result) {
        // A non-200 status is ignored without any message, leaving the previous content on screen.
        JSONObject jsonResponse = Utils.jsonIsTrue(result);
        if (jsonResponse.getIntValue("status") == 200) {
            JSONObject jsonObject = jsonResponse.getJSONObject("data");
            getActivity().sendBroadcast(new Intent("TaskNodeDetailsButton")
                    .putExtra("index", index).putExtra("isShowBtn", jsonObject.getIntValue("isShowBtn"))
                    .putExtra("nextTaskNodeCode", jsonObject.getString("nextTaskNodeCode"))
                    .putExtra("nextTaskNodeName", jsonObject.getString("nextTaskNodeName")));
            // A null remark becomes "", so only the grey label shows.
            remark_tx.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>" + (jsonObject.getString("remark") == null ? "" : jsonObject.getString("remark"))));
            JSONArray jsonArray = jsonObject.getJSONArray("taskAssignment");  //数组
            // Cleared before filling so a refresh replaces the rows; a missing or empty
            // taskAssignment leaves the list empty and the count at 0.
            mList.clear();
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object != null) {
                        TaskDispatching demo = new TaskDispatching();
                        demo.name = object.getString("userName");  //名字
                        // Position and role are filled only for the "TaskDispatching" tab; the
                        // other tabs get empty strings for the adapter.
                        if (tabCode.equals("TaskDispatching")) {
                            demo.position = object.getString("positionName");  //职位
                            demo.role = object.getString("roleName");  //角色
                        } else {
                            demo.position = "";
                            demo.role = "";
                        }
                        demo.dispatcher = object.getString("assignUserName");  //派发人
                        demo.time = object.getString("assignTime");  //派发时间
                        mList.add(demo);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // The count is the number of rows actually added. For example, four array entries with
            // one null show "(3)" after the tab's label; an unknown tabCode leaves the header as
            // it was.
            switch (tabCode) {
                case "TaskDispatching":
                    staff_count_tx.setText("在职员工(" + mList.size() + ")");
                    break;
                case "SendSupplier":
                    staff_count_tx.setText("供应商(" + mList.size() + ")");
                    break;
                case "SendExternalStaff":
                    staff_count_tx.setText("承包方(" + mList.size() + ")");
                    break;
            }
        }
    }

    class MyAcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again so only this tab's own code causes a reload.
            if (intent.getAction().equals(tabCode)) {
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed from the same activity it was registered on in onCreate.
        getActivity().unregisterReceiver(broad);
    }
}
