/*
 * Shows the workers and work-hour entries of one record in a project and lets the user open
 * screens to check workers, add hours or view one entry. onCreate reads id and projectId from the
 * arguments, builds the request path and wires two adapters to lists the fragment owns. Each load
 * (first load, pull-down or the refresh broadcast) sends a GET with code 732. onSuccess then
 * rebuilds both lists from the JSON and notifies the adapters. While parsing it also joins every
 * worker's id, name and avatar into comma strings, which the check-workers screen receives as
 * extras.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.WorkerAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.WorkerInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WorkerBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is its own click, item-click and refresh listener, so onCreate registers this on
 * each view instead of creating separate listener objects.
 */
@SuppressLint("HandlerLeak")
public class ManHourMainFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private static final String TAG = "ManHourMain";
    /**
     * Filled from the arguments that newInstance sets; if there are no arguments, id and projectId
     * stay 0 and still go into the URL.
     */
    private int id = 0;
    private int projectId;
    /**
     * Built once in onCreate and reused by every load, so id and projectId must be set before it.
     */
    private String urlPath = "";
    private TextView mWorkerCountTv;
    private TextView mCheckAddPeopleTv;
    private TextView mAddWorkHourTv;
    private RecyclerView workerRecyv;
    private ListViewScroll manHourLv;
    private PullToRefreshScrollView mPullScrollView;
    /**
     * Holds at most six workers for the grid, while wrokerHourBeansList holds every hour row in
     * reversed server order.
     */
    private List<WorkerBeans> workerList;
    private List<WrokerHourBeans> wrokerHourBeansList;
    private WorkerInfoAdapter mWorkerInfoAdapter;
    private WorkerAdapter mWorkerAdapter;
    /**
     * Comma-joined lists covering every worker row, not only the six in the grid; the three
     * strings grow in step, so entry n of each belongs to the same worker.
     */
    private String copyId = "";
    private String copyName = "";
    private String copyAvtars = "";
    /**
     * Set by regFilter, so onDestroy only unregisters a receiver that was registered.
     */
    private boolean isRegrise;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_worker_manhour_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
        }
        // For example, id 5 and projectId 12 give a path ending in "&id=5&projectid=12".
        urlPath = "/mobileHandle/myproject/workPersonHourHandler.ashx?action=workpersonhourlist&id=" + id + "&projectid=" + projectId;
        workerList = new ArrayList<>();
        wrokerHourBeansList = new ArrayList<>();
        mWorkerCountTv = (TextView) view.findViewById(R.id.tv_worker_count);
        mCheckAddPeopleTv = (TextView) view.findViewById(R.id.tv_check_add_people);
        mAddWorkHourTv = (TextView) view.findViewById(R.id.tv_add_work_hour);
        workerRecyv = (RecyclerView) view.findViewById(R.id.recyv_worker);
        manHourLv = (ListViewScroll) view.findViewById(R.id.lv_man_hour);
        mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        mCheckAddPeopleTv.setOnClickListener(this);
        mAddWorkHourTv.setOnClickListener(this);
        // Mode BOTH enables pull-up as well; onPullUpToRefresh only closes the indicator.
        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, false);
        // Six columns match the cap of six workers in onSuccess, so the grid shows a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        workerRecyv.setLayoutManager(gridLayoutManager);
        mWorkerAdapter = new WorkerAdapter(getContext(), workerList);
        workerRecyv.setAdapter(mWorkerAdapter);
        /**工作量List*/
        mWorkerInfoAdapter = new WorkerInfoAdapter(getActivity(), wrokerHourBeansList);
        manHourLv.setAdapter(mWorkerInfoAdapter);
        manHourLv.setOnItemClickListener(this);
        mPullScrollView.setOnRefreshListener(this);
        // Registered here and unregistered in onDestroy, so broadcasts can trigger reloads for the
        // fragment's whole life.
        regFilter();
        return view;
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        // 732 is the code onSuccess checks before parsing; other codes are ignored there.
        _Volley().GETCODE_GET(urlPath, 732, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_add_people://查看添加人员
                Intent intent = new Intent(getActivity(), CheckWorkPersonActivity.class);
                Bundle bundle = new Bundle();
                // A non-empty name string means at least one worker row was parsed, so "num" 3 is
                // sent with the joined strings; otherwise "num" 1 is sent alone.
                if (!copyName.equals("")) {
                    bundle.putInt("num", 3);
                    bundle.putString("addAvtar", copyAvtars);
                    bundle.putString("addId", copyId);
                    bundle.putString("addName", copyName);
                } else {
                    bundle.putInt("num", 1);
                }
                bundle.putInt("id", id);
                bundle.putInt("projectId", projectId);
                bundle.putInt("type", 2);
                intent.putExtra("data", bundle);
                // The bundle goes under the single extra "data", not as separate extras.
                startActivityForResult(intent, 732);
                break;
            case R.id.tv_add_work_hour://添加工作量
                Intent workHourIntent = new Intent(getActivity(), AddOrEditWorkHourActivity.class);
                workHourIntent.putExtra("addOrEdit", "add");
                workHourIntent.putExtra("id", id);
                workHourIntent.putExtra("projectId", projectId);
                // The extra is set only when no worker has loaded; if workers exist it is left out
                // entirely.
                if (workerList.size() == 0){
                    workHourIntent.putExtra("isAddworker",false);
                }
                startActivity(workHourIntent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        // When status is not 200, the server message is shown and both lists keep their earlier
        // contents.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            if (code == 732) {
                // Clearing first makes each successful load replace the lists instead of appending
                // to them.
                workerList.clear();
                wrokerHourBeansList.clear();
                JSONObject dataObject = jsonObject.getJSONObject("data");

                JSONArray workPersonRowsArray = dataObject.getJSONArray("workPersonRows");
                if (workPersonRowsArray != null) {
                    for (int i = 0; i < workPersonRowsArray.size(); i++) {
                        JSONObject itemObject = workPersonRowsArray.getJSONObject(i);
                        WorkerBeans beans = new WorkerBeans();
                        beans.name = itemObject.getString("userName");
                        beans.urlHead = itemObject.getString("userAvatar");
                        beans.workerId = itemObject.getIntValue("userId");
                        // With eight workers, the grid gets the first six, but all eight still go
                        // into the joined strings below.
                        if (workerList.size() < 6) {
                            workerList.add(beans);
                        }
                        // The first row sets each string and later rows append a comma and the
                        // value, so ids 3 then 7 give "3,7".
                        if (copyId.equals("")) {
                            copyId = itemObject.getString("userId");
                        } else {
                            copyId += "," + itemObject.getString("userId");
                        }
                        if (copyAvtars.equals("")) {
                            copyAvtars = itemObject.getString("userAvatar");
                        } else {
                            copyAvtars += "," + itemObject.getString("userAvatar");
                        }
                        if (copyName.equals("")) {
                            copyName = itemObject.getString("userName");
                        } else {
                            copyName += "," + itemObject.getString("userName");
                        }
                    }
                }

                JSONArray workHourRowsArray = dataObject.getJSONArray("workHourRows");
                if (workHourRowsArray != null) {
                    for (int i = 0; i < workHourRowsArray.size(); i++) {
                        JSONObject itemObject = workHourRowsArray.getJSONObject(i);
                        WrokerHourBeans wrokerHourBeans = new WrokerHourBeans();
                        wrokerHourBeans.id = itemObject.getIntValue("id");
                        wrokerHourBeans.stockerName = itemObject.getString("stockerName");
                        wrokerHourBeans.userId = itemObject.getIntValue("userId");
                        wrokerHourBeans.userName = itemObject.getString("userName");
                        wrokerHourBeans.dateTime = itemObject.getString("dateTime");
                        wrokerHourBeans.workTime = itemObject.getString("workTime");
                        wrokerHourBeans.totalPrice = itemObject.getString("totalPrice");
                        wrokerHourBeansList.add(wrokerHourBeans);
                    }
                    // Reversal puts the last server row first, so rows A, B, C are shown as C, B,
                    // A; onItemClick indexes this reversed order.
                    Collections.reverse(wrokerHourBeansList);
                }
                Log.e(TAG, "onSuccess: " + wrokerHourBeansList.size());
                // The label uses the server's count, not workerList.size(), so it can show more
                // than the six in the grid.
                mWorkerCountTv.setText(dataObject.getIntValue("workPersonCount") + "人");
                mWorkerAdapter.notifyDataSetChanged();

                // Both adapters wrap these same list objects, so notifying is enough and no new
                // adapter is needed.
                mWorkerInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        // The pull indicator is closed on failure too, so it does not spin forever; the lists are
        // left unchanged.
        mPullScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getContext(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long longid) {
        Intent intent = new Intent(getActivity(), WorkerHourDetailActivity.class);
        // position indexes the same list the adapter shows, so it picks the entry the user tapped.
        intent.putExtra("targetId", wrokerHourBeansList.get(position).id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The joined strings are emptied before reloading; otherwise onSuccess would append the
        // same workers a second time.
        copyAvtars = "";
        copyId = "";
        copyName = "";
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(urlPath, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads nothing more and only ends the refresh state it started.
        mPullScrollView.onRefreshComplete();
    }

    /**
     * Keeps id and projectId in the arguments, which onCreate reads to build urlPath.
     */
    public static ManHourMainFragment newInstance(int id, int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        ManHourMainFragment fragment = new ManHourMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // The filter registers only this action, and the check keeps any other intent from
            // reloading.
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
                copyAvtars = "";
                copyId = "";
                copyName = "";
                setLoadingDiaLog(true);
                // Passing the outer fragment routes the reply to onSuccess with code 732, which
                // rebuilds both lists.
                _Volley().volleyRequest_GET(urlPath, 732, ManHourMainFragment.this);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() is used here, so unregistering depends on the fragment still being
        // attached when onDestroy runs.
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Registers on the activity, not the fragment, which is why onDestroy unregisters through
     * getActivity().
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mobile.cloudcubic.refresh.all");
        getActivity().registerReceiver(mReceiver, intentFilter);
        isRegrise = true;

    }
}
