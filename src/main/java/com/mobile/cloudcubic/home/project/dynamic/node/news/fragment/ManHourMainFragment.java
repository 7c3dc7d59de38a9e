/*
 * Loads one record's workers and work-hour entries for a project from the workerinfo endpoint and
 * shows them in a six-column avatar grid and a list of hour entries. The id and projectId
 * arguments set by newInstance are read in onCreate, sent with each request, and passed on to the
 * screens opened from the buttons and list rows. onSuccess rebuilds both lists in place and
 * notifies their adapters, while three comma-joined strings built from the same response go to the
 * people screen. A pull-down, or a broadcast with the refresh.all action, clears those strings and
 * fetches again.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.AddOrEditWorkHourActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.CheckWorkPersonActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.WorkerHourDetailActivity;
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
 * 工人计日
 */
public class ManHourMainFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private final static String TAG = "ManHourMain";
    private TextView mWorkerCountTv, mCheckAddPeopleTv, mAddWorkHourTv;
    private RecyclerView workerRecyv;
    private ListViewScroll manHourLv;
    private PullToRefreshScrollView mPullScrollView;
    /**
     * Backs the avatar grid; it holds at most six workers, while the full headcount comes from
     * workPersonCount.
     */
    private List<WorkerBeans> workerList;
    /**
     * Backs the hour list; its order must match the rows, because onItemClick looks entries up by
     * position.
     */
    private List<WrokerHourBeans> wrokerHourBeansList;
    private WorkerAdapter mWorkerAdapter;
    private WorkerInfoAdapter mWorkerInfoAdapter;
    /**
     * Comma-joined user ids, avatars and names of all workers in response order, so the n-th parts
     * of each string belong to the same worker. They are appended to on every success and emptied
     * only before a pull-down or broadcast refetch.
     */
    private String copyId = "", copyName = "", copyAvtars = "";
    private int projectId, id = 0;
    /**
     * Set by regFilter so that onDestroy unregisters the receiver only after it has been
     * registered.
     */
    private boolean isRegrise;

    /**
     * Adapters are built over the two list fields, and onSuccess later clears and refills those
     * same objects. Replacing the lists with new ones would detach them from the adapters.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_worker_manhour_fragment, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
        }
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
        // Both pull directions are enabled, but pulling up only ends the refresh because there is
        // no paging.
        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, false);
        // Six columns, matching the cap of six workers that onSuccess adds to the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        workerRecyv.setLayoutManager(gridLayoutManager);
        mWorkerAdapter = new WorkerAdapter(getContext(), workerList);
        workerRecyv.setAdapter(mWorkerAdapter);
        mWorkerInfoAdapter = new WorkerInfoAdapter(getActivity(), wrokerHourBeansList);
        manHourLv.setAdapter(mWorkerInfoAdapter);
        manHourLv.setOnItemClickListener(this);
        mPullScrollView.setOnRefreshListener(this);
        // Registration is tied to the host activity, so getActivity() must be non-null here.
        regFilter();
        return view;
    }

    /**
     * Shows the loading dialog and posts id and projectid with request code 732. onSuccess only
     * handles that code, and both callbacks hide the dialog.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/workerinfo",
                732, mapParameter(put("id", id), put("projectid", projectId)), this);
    }

    /**
     * Whenever the base class runs this load hook, the fragment fetches its data.
     */
    @Override
    protected void executeLoad() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_add_people://查看添加人员
                Intent intent = new Intent(getActivity(), CheckWorkPersonActivity.class);
                Bundle bundle = new Bundle();
                // A non-empty name string means at least one worker came back. The screen then
                // gets num 3 plus the joined ids, avatars and names; otherwise it gets num 1 and
                // no worker data.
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
                // Reuses 732, the same number as the network request code, as the activity request
                // code.
                startActivityForResult(intent, 732);
                break;
            case R.id.tv_add_work_hour://新增工时
                Intent intent_add = new Intent(getActivity(), AddOrEditWorkHourActivity.class);
                intent_add.putExtra("addOrEdit", "add");
                intent_add.putExtra("id", id);
                intent_add.putExtra("projectId", projectId);
                // The isAddworker extra is set to false only when the grid is empty, and it is
                // left out otherwise.
                if (workerList.size() == 0) {//还未添加工人
                    intent_add.putExtra("isAddworker", false);
                }
                startActivity(intent_add);
                break;
        }
    }

    /**
     * On status 200 with code 732, both lists are rebuilt from data.workPersonRows and
     * data.workHourRows, the count label is set, and both adapters are notified. Any other status
     * shows the server's msg in an alert.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (requestCode == 732) {
                // Clearing first keeps repeated loads from duplicating rows. The copy strings are
                // not cleared here.
                workerList.clear();
                wrokerHourBeansList.clear();
                JSONObject objectData = jsonObject.getJSONObject("data");
                JSONArray jsonArray = objectData.getJSONArray("workPersonRows");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        WorkerBeans beans = new WorkerBeans();
                        beans.name = item.getString("userName");
                        beans.urlHead = item.getString("userAvatar");
                        beans.workerId = item.getIntValue("userId");
                        // Every row still feeds the copy strings below, even after the grid has
                        // six workers. For example, with eight rows the grid shows six while
                        // copyId holds all eight ids.
                        if (workerList.size() < 6)
                            workerList.add(beans);
                        // The first value is stored without a comma, so two rows with userId 5 and
                        // 9 give "5,9".
                        if (copyId.equals("")) {
                            copyId = item.getString("userId");
                        } else {
                            copyId = copyId + "," + item.getString("userId");
                        }
                        if (copyAvtars.equals("")) {
                            copyAvtars = item.getString("userAvatar");
                        } else {
                            copyAvtars = copyAvtars + "," + item.getString("userAvatar");
                        }
                        if (copyName.equals("")) {
                            copyName = item.getString("userName");
                        } else {
                            copyName = copyName + "," + item.getString("userName");
                        }
                    }
                }
                JSONArray hourArray = objectData.getJSONArray("workHourRows");
                if (hourArray != null) {
                    for (int i = 0; i < hourArray.size(); i++) {
                        JSONObject item = hourArray.getJSONObject(i);
                        WrokerHourBeans beans = new WrokerHourBeans();
                        beans.id = item.getIntValue("id");
                        beans.stockerName = item.getString("stockerName");
                        beans.userId = item.getIntValue("userId");
                        beans.userName = item.getString("userName");
                        beans.dateTime = item.getString("dateTime");
                        beans.workTime = item.getString("workTime");
                        beans.totalPrice = item.getString("totalPrice");
                        wrokerHourBeansList.add(beans);
                    }
                    // Reverses the order in which the server returned the hour rows. This happens
                    // before the adapter is notified, so displayed positions match list indexes.
                    Collections.reverse(wrokerHourBeansList);
                }
                Log.e(TAG, "onSuccess: " + wrokerHourBeansList.size());
                // Uses the server's workPersonCount rather than workerList.size(), which stops at
                // six.
                mWorkerCountTv.setText(objectData.getIntValue("workPersonCount") + "人");
                mWorkerAdapter.notifyDataSetChanged();
                mWorkerInfoAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * Hides the dialog and ends the pull animation on failure too; otherwise they would stay
     * visible. The lists keep their previous contents.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getContext(), Config.RequestFailure);
    }

    /**
     * The parameter id shadows the field, so this.id is used for the record id, and targetId is
     * the tapped entry's own id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent_check = new Intent(getActivity(), WorkerHourDetailActivity.class);
        intent_check.putExtra("targetId", wrokerHourBeansList.get(position).id);
        intent_check.putExtra("projectId", projectId);
        intent_check.putExtra("id", this.id);
        startActivity(intent_check);
    }

    /**
     * The copy strings are emptied before fetching; otherwise the new response would be appended
     * to the old ids, avatars and names.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        copyAvtars = "";
        copyId = "";
        copyName = "";
        getData();
    }

    /**
     * Ends the pull-up gesture at once without loading more data.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mPullScrollView.onRefreshComplete();
    }


    /**
     * 注册广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same reset and reload as a pull-down, so any sender of this action
            // refreshes the fragment.
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
                copyAvtars = "";
                copyId = "";
                copyName = "";
                getData();
            }
        }
    };

    /**
     * 销毁广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity the receiver was registered with in regFilter.
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Called from onCreate, so each created view registers mReceiver once more on the activity.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mobile.cloudcubic.refresh.all");
        getActivity().registerReceiver(mReceiver, intentFilter);
        isRegrise = true;
    }

    /**
     * 传入工序id
     */
    public static ManHourMainFragment newInstance(int id, int projectId) {
        // Stores id and projectId as arguments, which onCreate reads back; when no arguments are
        // set, both stay 0.
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        ManHourMainFragment fragment = new ManHourMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
