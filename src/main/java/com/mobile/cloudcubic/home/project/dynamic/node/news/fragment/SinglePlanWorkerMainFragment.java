/*
 * Shows, for one plan id and project id, the workers billed by the hour (a horizontal list) and
 * their work-hour records (a vertical list), and lets the user add or remove both. Loading starts
 * in executeLoad, which calls getData; the reply with request code 732 rebuilds both lists, the
 * comma-joined worker id, name and avatar strings, and the empty-state view, and broadcasts the
 * worker count. Removing a worker or swiping away a record sends a request with code 20872, and
 * the reply to it triggers a fresh getData whether it succeeds or fails. A broadcast receiver
 * registered in onCreate and released in onDestroy also reloads on refresh actions.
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
 * Acts as the click listener for the add-worker row and the add-hour button, and as the
 * WorkManHour callback that the record adapter uses to open a record's detail.
 */
public class SinglePlanWorkerMainFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, WorkerManHourRecyclerAdapter.WorkManHour {
    private static final String TAG = "ManHourMain";
    private RecyclerView mListScroll;
    private WorkerManHourRecyclerAdapter mWorkerInfoAdapter;
    private ImageView mNoContentImg;
    private AddWorkerInfoRecyclerAdapter copyAdapter;
    /**
     * Set to true only by regFilter, so onDestroy unregisters the receiver only if registration
     * happened.
     */
    private boolean isRegrise;
    /**
     * Written by onSwiped and read again by the cancel handler of its dialog, so a cancelled swipe
     * puts the record back at the index it was removed from.
     */
    private int position;//选择位置
    /**
     * Holds worker ids joined by commas in list order; for example, ids 5 and 9 give "5,9", and an
     * empty list gives "".
     */
    private String copyId = "";//抄送人员ID
    private String copyName = "";//抄送人员名称
    private String copyAvtars = "";//抄送人员头像
    private List<WrokerHourBeans> workerHourBeansList = new ArrayList<>();//工时记录数据源
    /**
     * Plan id taken from the arguments; it stays 0 if the fragment was created without a bundle.
     */
    private int id = 0;
    private int projectId;
    /**
     * Backing data for copyAdapter; it is changed in place and then the adapter is notified.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    /**
     * The value 1 shows the add-worker row; any other value, including the default 0, hides it.
     */
    private int isAddworker;//是否显示添加工人

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_worker_manhour_new_fragment, container, false);
        Bundle bundle = getArguments();
        // When there is no arguments bundle, id, projectId and isAddworker all stay 0, so the
        // add-worker row is hidden.
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
            isAddworker = bundle.getInt("isAddworker");
        }
        view.findViewById(R.id.line_add_copy).setOnClickListener(this);
        view.findViewById(R.id.tv_add_work_hour).setOnClickListener(this);
        if (isAddworker == 1) {
            view.findViewById(R.id.line_add_copy).setVisibility(View.VISIBLE);//添加工时计费人员
        } else {
            view.findViewById(R.id.line_add_copy).setVisibility(View.GONE);
        }
        mNoContentImg = view.findViewById(R.id.nocontent_img);
        // The empty-state image takes the full width, and its height comes from Utils.getUISize
        // with the factor 0.54.
        mNoContentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        RecyclerView recyv_copy = view.findViewById(R.id.recyv_copy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        recyv_copy.setLayoutManager(linearLayoutManager);
        copyAdapter = new AddWorkerInfoRecyclerAdapter(getActivity(), copyList);
        // Tapping a worker asks for confirmation; on confirm, the worker is removed locally and
        // the full remaining id list is posted with isdel=1.
        copyAdapter.setWorkPerson(new AddWorkerInfoRecyclerAdapter.WorkPerson() {
            @Override
            public void onClick(final int position) {
                new AlertDialog(SinglePlanWorkerMainFragment.this.getActivity()).builder()
                        .setTitle("[" + SinglePlanWorkerMainFragment.this.getActivity().getResources().getString(R.string.activity_name) + "]")
                        .setMsg("请确认是否删除该工人？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The local removal happens before the request; because every
                                // 20872 reply, success or failure, leads to getData, the list
                                // shown afterwards is the one the server returns.
                                copyList.remove(position);
                                setLoadingDiaLog(true);
                                copyId = "";
                                // Rebuilds copyId from the workers that remain; for example, ids
                                // 3,7,8 with index 1 removed give "3,8", and removing the last
                                // worker sends "".
                                for (int i = 0; i < copyList.size(); i++) {
                                    if (copyId.equals("")) {
                                        copyId = copyList.get(i).id + "";
                                    } else {
                                        copyId = copyId + "," + copyList.get(i).id;
                                    }
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("workPersonId", copyId);
                                // Uses request code 20872, the same as record deletion, so
                                // onSuccess and onFailure treat both actions alike.
                                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworkperson&isdel=1&id=" + id + "&projectid=" + projectId, 20872, map, SinglePlanWorkerMainFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
        recyv_copy.setAdapter(copyAdapter);
        recyv_copy.addItemDecoration(new RecyvItemDecoration(getActivity(), 14, 14, 2));
        mListScroll = (RecyclerView) view.findViewById(R.id.lv_man_hour);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListScroll.setLayoutManager(recyclerLayoutManager);
        mWorkerInfoAdapter = new WorkerManHourRecyclerAdapter(getActivity(), workerHourBeansList);
        mWorkerInfoAdapter.setWorkManHour(this);
        mListScroll.setAdapter(mWorkerInfoAdapter);

        // Enables swipe-to-delete on the record list; drag is flagged for the vertical layout, but
        // onMove returning false means no item is ever moved.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            //首先回调的方法 返回int表示是否监听该方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                int swipeFlags = 0;
                // A holder whose adapter position equals the data size, one past the last record,
                // gets no drag or swipe flags.
                if (viewHolder.getAdapterPosition() == mWorkerInfoAdapter.getListData().size()) {
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // This branch applies to the vertical LinearLayoutManager set above: up/down
                    // drag, and a swipe toward the start edge only.
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = ItemTouchHelper.START;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The record is removed from the list and the view before the confirmation dialog
                // appears, so the row is already gone while the user decides.
                position = viewHolder.getAdapterPosition();
                WrokerHourBeans wh = workerHourBeansList.get(position);
                workerHourBeansList.remove(position);
                mWorkerInfoAdapter.notifyItemRemoved(position);
                new AlertDialog(getActivity()).builder()
                        .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该工时明细吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // The delete request identifies the record by its own id rather
                                // than its list position.
                                _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=deleteworkhour&id=" + wh.id + "&projectid=" + projectId, 20872, SinglePlanWorkerMainFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling puts the same record object back at the stored
                                // position and scrolls to it so it is visible again.
                                workerHourBeansList.add(position, wh);
                                mWorkerInfoAdapter.notifyItemInserted(position);
                                mListScroll.scrollToPosition(position);
                            }
                        }).show();


            }

            //不支持拖拽移动
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false;
            }
        });
        itemTouchHelper.attachToRecyclerView(mListScroll);
        regFilter();
        return view;
    }


    /**
     * Shows the loading dialog and posts the plan id and project id as JSON; the reply arrives in
     * onSuccess or onFailure with code 732.
     */
    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, Object> jsonObject = mapParameter(
                put("id", id),
                put("projectid", projectId));
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/workerinfo", 732, jsonObject, this);
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.line_add_copy:
                Intent checkWorkIntent = new Intent(getActivity(), CheckWorkPersonActivity.class);
                Bundle checkWorkBundle = new Bundle();
                // A non-empty copyName means workers are already loaded, so the picker gets flag 3
                // and the current comma-joined avatars, ids and names; otherwise it gets flag 1
                // only.
                if (!copyName.equals("")) {//已有工人
                    checkWorkBundle.putInt("num", 3);//标记
                    checkWorkBundle.putString("addAvtar", copyAvtars);
                    checkWorkBundle.putString("addId", copyId);
                    checkWorkBundle.putString("addName", copyName);
                } else {
                    checkWorkBundle.putInt("num", 1);//标记
                }
                checkWorkBundle.putInt("id", id);
                checkWorkBundle.putInt("projectId", projectId);
                checkWorkBundle.putInt("type", 2);
                checkWorkIntent.putExtra("data", checkWorkBundle);
                checkWorkIntent.putExtra("workHour", 1);
                // The picker is started with request code 732, the same number getData uses for
                // its network request.
                startActivityForResult(checkWorkIntent, 732);
                break;
            case R.id.tv_add_work_hour://添加工时
                Intent intentAdd = new Intent(getActivity(), AddOrEditWorkHourActivity.class);
                intentAdd.putExtra("addOrEdit", "add");
                intentAdd.putExtra("id", id);//计划id
                intentAdd.putExtra("projectId", projectId);
                // The isAddworker extra is sent, as false, only when no worker is loaded;
                // otherwise it is left out entirely.
                if (copyList.size() == 0) {
                    intentAdd.putExtra("isAddworker", false);//无工人
                }
                startActivity(intentAdd);
                break;
        }
    }

    @Override
    public void onSuccess(String s, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(s);
        // Only a status of 200 is treated as success; any other status shows the server's msg in
        // an alert.
        if (jsonObject.getIntValue("status") == 200) {
            if (requestCode == 732) {
                // All lists and joined strings are cleared before parsing, so each reload replaces
                // the data rather than adding to it.
                copyList.clear();
                workerHourBeansList.clear();
                copyId = "";
                copyAvtars = "";
                copyName = "";
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray workPersonRows = data.getJSONArray("workPersonRows");//工时计费人员
                // A missing workPersonRows array leaves the worker list and the strings empty, but
                // the count broadcast still goes out, with 0.
                if (workPersonRows != null) {
                    for (int i = 0; i < workPersonRows.size(); i++) {
                        JSONObject object = workPersonRows.getJSONObject(i);
                        CopyPeople pp = new CopyPeople();
                        pp.isCompany = false;
                        pp.id = object.getIntValue("userId");
                        pp.name = object.getString("userName");
                        pp.headUrl = object.getString("userAvatar");
                        copyList.add(pp);
                        // Each of the three strings starts with the first value and then appends
                        // ",value" for each later row.
                        if (copyId.equals("")) {
                            copyId = object.getString("userId");
                        } else {
                            copyId = copyId + "," + object.getString("userId");
                        }
                        if (copyAvtars.equals("")) {
                            copyAvtars = object.getString("userAvatar");
                        } else {
                            copyAvtars = copyAvtars + "," + object.getString("userAvatar");
                        }
                        if (copyName.equals("")) {
                            copyName = object.getString("userName");
                        } else {
                            copyName = copyName + "," + object.getString("userName");
                        }
                    }
                }
                copyAdapter.notifyDataSetChanged();
                try {
                    // Broadcasts the worker count under the action "WorkerCount"; the try block
                    // catches exceptions such as getActivity() returning null when the fragment is
                    // detached.
                    getActivity().sendBroadcast(new Intent().setAction("WorkerCount").putExtra("totalCount", copyList.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONArray workHourRows = data.getJSONArray("workHourRows");//工时记录信息
                if (workHourRows != null) {
                    for (int i = 0; i < workHourRows.size(); i++) {
                        JSONObject object = workHourRows.getJSONObject(i);
                        WrokerHourBeans wb = new WrokerHourBeans();
                        wb.id = object.getIntValue("id");
                        wb.stockerName = object.getString("stockerName");
                        wb.userId = object.getIntValue("userId");
                        wb.userName = object.getString("userName");
                        wb.dateTime = object.getString("dateTime");
                        wb.workTime = object.getString("workTime");
                        wb.workTime = object.getString("workTime");
                        wb.unitPrice = object.getString("unitPrice");
                        wb.totalPrice = object.getString("totalPrice");
                        workerHourBeansList.add(wb);
                    }
                    // Reverses the server order; for example, rows a, b, c are shown as c, b, a.
                    Collections.reverse(workerHourBeansList);//工时记录为倒序
                }
                Log.e(TAG, "onSuccess: " + workerHourBeansList.size());
                mWorkerInfoAdapter.notifyDataSetChanged();
                // Exactly one of the list and the no-content image is visible, chosen by whether
                // any record was parsed.
                if (workerHourBeansList.size() > 0) {
                    mListScroll.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                } else {
                    mListScroll.setVisibility(View.GONE);
                    mNoContentImg.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 20872) {
                if (jsonObject.getIntValue("status") == 200) {
                    // After a successful add, delete or worker removal, the data is reloaded and
                    // the server's msg is shown as a toast.
                    getData();
                    ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
                } else {
                    DialogBox.alert(getActivity(), jsonObject.getString("msg"));
                }
            }

        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            // A rejected 20872 request still reloads, which brings back a record or worker that
            // was removed locally ahead of the request.
            if (requestCode == 20872) {
                getData();
            }
        }
    }

    @Override
    public void onFailure(Object o, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getContext(), Config.RequestFailure);
        // A network failure on a 20872 request also reloads, undoing the local removal in the same
        // way.
        if (requestCode == 20872) {
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * The position comes from the record adapter and indexes workerHourBeansList; the detail
     * screen receives the record id, the project id and the plan id.
     */
    @Override
    public void onClick(int position) {
        //查看工时明细
        Intent intent = new Intent(getActivity(), WorkerHourDetailActivity.class);
        intent.putExtra("targetId", workerHourBeansList.get(position).id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", id);//计划ID
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when regFilter ran, which avoids unregistering a receiver that was
        // never registered.
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "project_worker_info" and general refresh actions clear the cached worker
            // strings and reload the data.
            if (intent.getAction().equals("project_worker_info") || intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
                // Clearing the strings here lets the picker see no workers if it is opened before
                // the reload answers.
                copyAvtars = "";
                copyId = "";
                copyName = "";
                getData();
            }

        }
    };

    /**
     * Registers the receiver for the general refresh action and "project_worker_info" on the
     * hosting activity, then records that registration took place.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mobile.cloudcubic.refresh.all");//注册广播
        intentFilter.addAction("project_worker_info");
        getActivity().registerReceiver(mReceiver, intentFilter);
        isRegrise = true;
    }

    /**
     * Packs the plan id, project id and add-worker flag into the arguments that onCreate reads
     * back under the same keys.
     */
    public static SinglePlanWorkerMainFragment newInstance(int id, int projct_id,int isAddworker) {
        Bundle args = new Bundle();
        args.putInt("id", id);//计划id
        args.putInt("projectId", projct_id);
        args.putInt("isAddworker", isAddworker);//是否显示添加工人
        SinglePlanWorkerMainFragment memberFragment = new SinglePlanWorkerMainFragment();
        memberFragment.setArguments(args);
        return memberFragment;
    }

}
