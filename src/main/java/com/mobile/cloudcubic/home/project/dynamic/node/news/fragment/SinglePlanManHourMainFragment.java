/*
 * Shows the workers and work-hour entries for one item of a project and lets the user add or
 * remove workers and add or delete hour entries. Data comes from one POST under request code 732,
 * whose response refills both lists. Each change is sent as a request under code 20872, and any
 * reply to it, success or failure, triggers that reload. The worker list is kept alongside three
 * comma-joined strings of worker ids, names and avatars, which are rebuilt on each reload and
 * handed to the worker picker. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, also triggers the reload.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.AddOrEditWorkHourActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.CheckWorkPersonActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.WorkerHourDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.AddWorkerInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.WorkerManHourRecyclerAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工人工时
 */
public class SinglePlanManHourMainFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, WorkerManHourRecyclerAdapter.WorkManHour {

    private static final String TAG = "ManHourMain";
    private RecyclerView mListScroll;
    private WorkerManHourRecyclerAdapter mWorkerInfoAdapter;
    /**
     * id and projectId come from the arguments set by newInstance and go into every request;
     * position holds the index of the last swiped row so the cancel button can put the entry back
     * there.
     */
    private int id, projectId, position;
    /**
     * Comma-joined ids, names and avatars of the workers in copyList, in the same order; an empty
     * string means no workers.
     */
    private String copyId = "", copyName = "", copyAvtars = "";
    private AddWorkerInfoRecyclerAdapter copyAdapter;
    private List<WrokerHourBeans> workerHourBeansList = new ArrayList<>();
    private ImageView mNoContentImg;
    /**
     * Set by regFilter and checked in onDestroy so unregisterReceiver only runs for a receiver
     * that was registered.
     */
    private boolean isRegrise;   //判断是否注册了广播

    @Override
    protected View onCreate(LayoutInflater inflater, final ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_worker_manhour_new_fragment, group, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
        }
        view.findViewById(R.id.line_add_copy).setOnClickListener(this);
        view.findViewById(R.id.tv_add_work_hour).setOnClickListener(this);
        mNoContentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        mNoContentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        RecyclerView recyv_copy = (RecyclerView) view.findViewById(R.id.recyv_copy);
        recyv_copy.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // copyList is declared lower down but initialised when the fragment is constructed, so it
        // already exists here.
        copyAdapter = new AddWorkerInfoRecyclerAdapter(getActivity(), copyList);
        copyAdapter.setWorkPerson(new AddWorkerInfoRecyclerAdapter.WorkPerson() {
            @Override
            public void onClick(int position) {
                // The worker is removed locally first; copyId is then rebuilt from the remaining
                // entries, e.g. ids 5, 8, 9 with index 1 removed gives "5,9". That full list is
                // posted with isdel=1, and the 20872 reply reloads from the server.
                copyList.remove(position);
                setLoadingDiaLog(true);
                copyId = "";
                for (int i = 0; i < copyList.size(); i++) {
                    if (copyId.equals("")) {
                        copyId += copyList.get(i).id;
                    } else {
                        copyId += "," + copyList.get(i).id;
                    }
                }
                Map<String, Object> postParam = new HashMap<String, Object>();
                postParam.put("workPersonId", copyId);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworkperson&isdel=1&id=" +
                        id + "&projectid=" + projectId, 20872, postParam, SinglePlanManHourMainFragment.this);
            }
        });
        recyv_copy.setAdapter(copyAdapter);
        recyv_copy.addItemDecoration(new RecyvItemDecoration(getActivity(), 14, 14, 2));
        mListScroll = (RecyclerView) view.findViewById(R.id.lv_man_hour);
        mListScroll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mWorkerInfoAdapter = new WorkerManHourRecyclerAdapter(getActivity(), workerHourBeansList);
        mWorkerInfoAdapter.setWorkManHour(this);
        mListScroll.setAdapter(mWorkerInfoAdapter);
        //滑动删除工时明细
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                final int pos = viewHolder.getAdapterPosition();
                // A row whose position equals the list size, one past the last entry, gets no
                // flags and so can neither be dragged nor swiped.
                if (pos == mWorkerInfoAdapter.getListData().size()) {
                    return 0;
                }
                int dragFlags = 0;
                int slideFlags = 0;
                // With the vertical LinearLayoutManager used here, rows can be dragged up or down
                // and swiped toward START; the staggered-grid branch has no swipe flag.
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    slideFlags = ItemTouchHelper.START;
                }
                return makeMovementFlags(dragFlags, slideFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                // Returning false means a drag never reorders the list; only the swipe has an
                // effect.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {
                // The entry is taken out of the list before the user confirms, so the row vanishes
                // at once; the dialog cannot be dismissed by tapping outside, so one of its two
                // buttons must run.
                position = viewHolder.getAdapterPosition();
                final WrokerHourBeans entity = workerHourBeansList.get(position);
                workerHourBeansList.remove(position);
                mWorkerInfoAdapter.notifyItemRemoved(position);
                new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该工时明细吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The delete goes out under 20872, so success and failure both
                                // reload the list and correct the removal done above.
                                setLoadingDiaLog(true);
                                _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=deleteworkhour&id=" +
                                                entity.id + "&projectid=" + projectId,
                                        20872,
                                        SinglePlanManHourMainFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling puts the entry back at the saved index and scrolls to it,
                        // undoing the swipe without a server call.
                        workerHourBeansList.add(position, entity);
                        mWorkerInfoAdapter.notifyItemInserted(position);
                        mListScroll.scrollToPosition(position);
                    }
                }).show();
            }
        }).attachToRecyclerView(mListScroll);
        // Registered on each view creation; onDestroy undoes it.
        regFilter();
        return view;
    }

    private void getData() {
        // The loading dialog opened here is closed in onSuccess or onFailure; the 732 code routes
        // the reply to the list-building branch.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/workerinfo", 732,
                mapParameter(put("id", id), put("projectid", projectId)), SinglePlanManHourMainFragment.this);
    }

    @Override
    protected void executeLoad() {
        // Loading is delegated to getData.
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private ArrayList<CopyPeople> copyList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_add_copy:
                Intent intent = new Intent(getActivity(), CheckWorkPersonActivity.class);
                Bundle bundle = new Bundle();
                // A non-empty copyName means workers are already assigned, so the picker gets num
                // 3 plus the current ids, names and avatars; otherwise only num 1 is sent.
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
                intent.putExtra("workHour", 1);
                // Request code 732 is the same number used for the load request.
                startActivityForResult(intent, 732);
                break;
            case R.id.tv_add_work_hour:
                Intent addWorkerHourActivity = new Intent(getActivity(), AddOrEditWorkHourActivity.class);
                addWorkerHourActivity.putExtra("addOrEdit", "add");
                addWorkerHourActivity.putExtra("id", id);
                addWorkerHourActivity.putExtra("projectId", projectId);
                // isAddworker is set to false only when no workers are assigned; otherwise the
                // extra is not set at all.
                if (copyList.size() == 0) {
                    addWorkerHourActivity.putExtra("isAddworker", false);
                }
                startActivity(addWorkerHourActivity);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int backCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any non-200 status shows the server message (reloading after a 20872 request) and skips
        // the backCode handling below, so the inner status check in the 20872 branch only ever
        // sees 200.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            if (backCode == 20872) {
                getData();
            }
        } else if (backCode == 732) {
            //工人数据处理
            copyList.clear();
            workerHourBeansList.clear();
            copyId = "";
            copyName = "";
            copyAvtars = "";
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray workPersonRows = data.getJSONArray("workPersonRows");
            if (workPersonRows != null) {
                for (int i = 0; i < workPersonRows.size(); i++) {
                    JSONObject jsonObject1 = workPersonRows.getJSONObject(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = jsonObject1.getIntValue("userId");
                    copyPeople.name = jsonObject1.getString("userName");
                    copyPeople.headUrl = jsonObject1.getString("userAvatar");
                    copyList.add(copyPeople);
                    // Each worker extends the three joined strings in step; two workers with ids 3
                    // and 7 give copyId "3,7", with names and avatars joined in that same order.
                    if (copyId.equals("")) {
                        copyId = jsonObject1.getString("userId");
                    } else {
                        copyId += "," + jsonObject1.getString("userId");
                    }
                    if (copyAvtars.equals("")) {
                        copyAvtars = jsonObject1.getString("userAvatar");
                    } else {
                        copyAvtars += "," + jsonObject1.getString("userAvatar");
                    }
                    if (copyName.equals("")) {
                        copyName = jsonObject1.getString("userName");
                    } else {
                        copyName += "," + jsonObject1.getString("userName");
                    }
                }
            }
            // The worker count is sent as a "WorkerCount" broadcast; getActivity() is null once
            // the fragment is detached, and the catch keeps that from ending the response
            // handling.
            copyAdapter.notifyDataSetChanged();
            try {
                getActivity().sendBroadcast(new Intent().setAction("WorkerCount").putExtra("totalCount", copyList.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            JSONArray workHourRows = data.getJSONArray("workHourRows");
            if (workHourRows != null) {
                for (int i = 0; i < workHourRows.size(); i++) {
                    JSONObject jsonObject1 = workHourRows.getJSONObject(i);
                    WrokerHourBeans beans = new WrokerHourBeans();
                    beans.id = jsonObject1.getIntValue("id");
                    beans.stockerName = jsonObject1.getString("stockerName");
                    beans.userId = jsonObject1.getIntValue("userId");
                    beans.userName = jsonObject1.getString("userName");
                    beans.dateTime = jsonObject1.getString("dateTime");
                    beans.workTime = jsonObject1.getString("workTime");
                    beans.workTime = jsonObject1.getString("workTime");
                    beans.unitPrice = jsonObject1.getString("unitPrice");
                    beans.totalPrice = jsonObject1.getString("totalPrice");
                    workerHourBeansList.add(beans);
                }
                // Reversing turns server order [a, b, c] into [c, b, a] on screen; swipe, cancel
                // and detail clicks all index this reversed list, so they stay consistent.
                Collections.reverse(workerHourBeansList);
            }
            Log.e(TAG, "onSuccess: " + workerHourBeansList.size());
            mWorkerInfoAdapter.notifyDataSetChanged();
            // The list and the empty-state image are shown exclusively of each other, switched on
            // whether any hour entries came back.
            if (workerHourBeansList.size() > 0) {
                mListScroll.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
            } else {
                mListScroll.setVisibility(View.GONE);
                mNoContentImg.setVisibility(View.VISIBLE);
            }
        } else if (backCode == 20872) {
            if (jsonObject.getIntValue("status") == 200) {
                getData();
                // A successful change reloads both lists and shows the server message briefly.
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object error, int backCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getContext(), Config.RequestFailure);
        // A failed 20872 request still reloads, so an entry removed by a swipe, or a worker
        // removed locally, reappears when the server still holds it.
        if (backCode == 20872) {
            getData();
        }
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(getActivity(), WorkerHourDetailActivity.class);
        // Called by the hour adapter with a row index, which is looked up in the same list the
        // adapter displays.
        intent.putExtra("targetId", workerHourBeansList.get(position).id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Stores id and projectId as arguments, which onCreate reads back; without them both stay 0.
     */
    public static SinglePlanManHourMainFragment newInstance(int id, int projectId) {
        SinglePlanManHourMainFragment fragment = new SinglePlanManHourMainFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("projectId", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded by the flag because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (isRegrise)
            getActivity().unregisterReceiver(this.mReceiver);
    }

    /**
     * 注册广播
     */
    public void regFilter() {
        // Registered on the hosting activity, so the receiver lives as long as the fragment is not
        // destroyed.
        IntentFilter filter = new IntentFilter();
        // Both actions are registered, and onReceive reloads on either.
        filter.addAction("com.mobile.cloudcubic.refresh.all");
        filter.addAction("project_worker_info");
        getActivity().registerReceiver(this.mReceiver, filter);
        isRegrise = true;
    }

    /**
     * 实现广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_worker_info") || intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
                // Only the joined strings are cleared here; copyList keeps its entries until the
                // 732 reply clears and refills it.
                copyAvtars = "";
                copyId = "";
                copyName = "";
                getData();

            }
        }
    };
}
