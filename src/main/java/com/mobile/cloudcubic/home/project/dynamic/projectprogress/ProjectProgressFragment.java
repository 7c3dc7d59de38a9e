/*
 * Shows a paged, pull-to-refresh list of progress records, fetched by POST with filter values held
 * in fields, and offers swipe actions to edit or delete a record. A zero id loads in init;
 * otherwise the first load comes from executeLoad. After a broadcast updates the filters and sets
 * onResume, the list reloads from page 1 on resume or when the fragment becomes visible. Replies
 * come back through onSuccess or onFailure, keyed by flag. 0x165 fills lists, clearing it on page
 * 1, and refreshes the adapter; 0x5188 follows a delete and reloads. The swipe menu is set up
 * once, after the first parsed page, and its creator reads the isEdit and isDel values taken from
 * the replies.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.AddProjectNodeEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目动态-项目进度fragment
 */
public class ProjectProgressFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener {
    private View view;
    private Context context;
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListView;
    private ProjectProgressAdapter mAdapter;
    /**
     * A null argument is turned back into "" in init, so the request always sends a string.
     */
    private String projectId = "";//项目id
    private String begindate = ""; //开始时间
    private String enddate = "";   //结束时间
    private String labelid = "";   //标签id
    /**
     * Sent unchanged in the query string; only the broadcast replaces it.
     */
    private String dateflitertype = "-1";//筛选时间
    private List<ProjectProgress> lists = new ArrayList<>();
    /**
     * 1-based page number. Pull-down resets it to 1, pull-up raises it, and a failed page load
     * lowers it again.
     */
    private int index = 1; //页码
    /**
     * Taken from the "id" argument and sent as flitertype. Zero means load at once in init and
     * reload in onResume; any other value leaves the first load to executeLoad.
     */
    private int id;
    /**
     * Set to 1 by the broadcast to mark a pending reload with new filters; the first reload in
     * onResume or setUserVisibleHint clears it, so only one reload runs per broadcast.
     */
    private int onResume;
    private BroadCast mBroadReceiver;
    private int isEdit;//是否编辑   1:编辑
    private int isDel;//是否删除    1:删除
    /**
     * Keeps initSwipeMenu to a single call.
     */
    private int isInitSideslip;//是否初始化过侧滑  0:没有

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_dynamic_projectprogress_fragment, container, false);
        // Registered once per fragment instance and unregistered in onDestroy; it listens for the
        // action "ProjectProgressFragment".
        if (mBroadReceiver == null) {
            /**广播接收*/
            mBroadReceiver = new BroadCast();
            /**动态注册*/
            IntentFilter filter = new IntentFilter();
            filter.addAction("ProjectProgressFragment");
            getActivity().registerReceiver(mBroadReceiver, filter);
        }
        init();
        return view;
    }

    @Override
    protected void executeLoad() {
        // A zero id has already loaded in init, so only a nonzero id loads here.
        if (id != 0) {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (id == 0 && onResume == 1) {
            index = 1;
            onResume = 0;
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After super, getUserVisibleHint reflects isVisibleToUser. Resetting index to 1 makes
        // getBind replace the list, so the new filters start from the first page.
        if (getUserVisibleHint() && onResume == 1) {
            index = 1;
            onResume = 0;
            getData();
        }
    }

    private void init() {
        context = getContext();
        mListView = (SideslipListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_project_dynamic);
        // Mode.BOTH turns on both pull-down (refresh) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Page 1 makes getBind clear the list before adding rows.
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request; onFailure lowers it back if the request
                // fails.
                index++;
                getData();
            }
        });
        // Arguments must be present, as set by newInstance; a missing bundle throws
        // NullPointerException at getString.
        Bundle bundle = getArguments();
        projectId = bundle.getString("projectId");
        if (TextUtils.isEmpty(projectId)) {
            projectId = "";
        }
        id = bundle.getInt("id");
        mAdapter = new ProjectProgressAdapter(context, lists);
        mListView.setAdapter(mAdapter);
        if (id == 0) {
            getData();
        }
    }

    private void getData() {
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("begindate", begindate);
        parameters.put("enddate", enddate);
        parameters.put("labelidstr", labelid);
        parameters.put("projectids", projectId);
        // labelid is sent twice, as "labelidstr" in the body and as "labelid" in the query. The
        // page index and Config.pageSize go to the paging helper, and flag 0x165 routes the reply
        // to getBind.
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/projectdynamic.ashx?action=getallconstructionscheduleproject&flitertype=" + id + "&labelid=" + labelid + "&dateflitertype=" + dateflitertype, index, Config.pageSize, 0x165, parameters, this);//进度安排
    }

    /**
     * An instance method that builds and returns a separate fragment carrying the arguments init
     * reads; it does not change the fragment it is called on.
     */
    public ProjectProgressFragment newInstance(String projectId, int id) {
        Bundle args = new Bundle();
        args.putString("projectId", projectId);
        args.putInt("id", id);
        ProjectProgressFragment fragment = new ProjectProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 请求返回成功
     */
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Any status other than 200 shows the server message and stops, so a failed delete
        // triggers no reload and a failed page leaves the list as it was.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonObject.getString("msg"));
            return;
        }
        // 0x165 is parsed; the 0x5188 delete reply passes the status check and then reloads from
        // page 1.
        switch (flag) {
            case 0x165: //项目进度
                getBind(result);
                break;
            case 0x5188:
                index = 1;
                getData();
                break;
        }
    }

    /**
     * 解析
     *
     * @param result
     */
    private void getBind(String result) {
        // isDel and isEdit are read from the top level and the rows from inside "data"; with no
        // "rows" array the method returns early, leaving the list unchanged and skipping swipe
        // setup.
        JSONObject jsonLsit = JSON.parseObject(result);
        JSONObject mJSONObject = JSON.parseObject(jsonLsit.getString("data"));
        isDel = jsonLsit.getIntValue("isDel");
        isEdit = jsonLsit.getIntValue("isEdit");
        JSONArray mArray = JSON.parseArray(mJSONObject.getString("rows"));
        if (mArray == null) {
            return;
        }
        // Page 1 replaces the list and later pages append, e.g. 20 rows then 5 more give 25.
        if (index == 1) {
            lists.clear();
        }
        for (int i = 0; i < mArray.size(); i++) {
            JSONObject mObject = mArray.getJSONObject(i);
            if (mObject == null) {
                continue;
            }
            ProjectProgress mProgress = new ProjectProgress();
            // getIntValue yields 0 and getString yields null for a missing key. "plandatestr"
            // fills actualTime and "realdatestr" fills remainingTime, which the adapter shows on
            // one or two lines.
            mProgress.id = mObject.getIntValue("id");
            mProgress.projectID = mObject.getIntValue("projectID");
            mProgress.type = mObject.getIntValue("type");
            mProgress.nodeName = mObject.getString("name");
            mProgress.projectName = mObject.getString("projectfullname");
            mProgress.actualTime = mObject.getString("plandatestr");
            mProgress.remainingTime = mObject.getString("realdatestr");
            mProgress.iconState = mObject.getIntValue("status");
            mProgress.followup = mObject.getString("markcountstr");
            mProgress.acceptance = mObject.getString("yscountstr");
            mProgress.planColor = mObject.getString("exceptionstatuscolor");
            mProgress.planTime = mObject.getString("exceptionstatusstr");
            mProgress.chilCount = mObject.getIntValue("chilCount");
            lists.add(mProgress);
        }
        mAdapter.notifyDataSetChanged();
        // Set up only after the first parse, so the creator is installed once the permission
        // values are known.
        if (isInitSideslip == 0) {
            isInitSideslip = 1;
            initSwipeMenu();
        }
    }

    public void onFailure(Object error, int flag) {
        // Only a failed page load above page 1 is rolled back. For example, a pull-up from 2 to 3
        // that fails returns index to 2, so the next pull-up asks for page 3 again.
        if (flag == 0x165 && index > 1) {
            index--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getContext(), SinglePlanOrNodeProgressDetailsActivity.class);
        // Rows are read straight from lists by position, because the adapter's getItem returns
        // null.
        intent.putExtra("projectId", lists.get(position).projectID);
        intent.putExtra("cspId", lists.get(position).id);
        intent.putExtra("type", 1);
        // The transition is set right after startActivity, so it applies to this launch.
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
    }

    /**
     * 初始化侧滑
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // Items are added edit first, then delete, so with only delete allowed the delete
                // item sits at index 0.
                if (isEdit == 1) {
                    SwipeMenuItem dismissItem = new SwipeMenuItem(requireActivity());
                    dismissItem.setBackground(new ColorDrawable(Color.parseColor("#FA9016")));
                    dismissItem.setWidth(Utils.dp2px(requireActivity(), 60));
                    dismissItem.setTitle("编辑");
                    dismissItem.setTitleSize(15);
                    dismissItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(dismissItem);
                }
                if (isDel == 1) {
                    SwipeMenuItem dismissItem1 = new SwipeMenuItem(requireActivity());
                    dismissItem1.setBackground(new ColorDrawable(Color.rgb(0xF6, 0x56, 0x4D)));
                    dismissItem1.setWidth(Utils.dp2px(requireActivity(), 60));
                    dismissItem1.setTitle("删除");
                    dismissItem1.setTitleSize(15);
                    dismissItem1.setTitleColor(Color.WHITE);
                    menu.addMenuItem(dismissItem1);
                }
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is edit when isEdit is 1 and delete otherwise; index 1 exists only when
                // both items were added, and then it is delete.
                switch (index) {
                    case 0:
                        if (isEdit == 1) {
                            Intent intent = new Intent(requireActivity(), AddProjectNodeEditActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", lists.get(position).projectID);
                            intent.putExtra("nodeId", lists.get(position).id);
                            startActivity(intent);
                        } else {
                            delete(position);
                        }
                        break;
                    case 1:
                        delete(position);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 删除
     *
     * @param position
     */
    private void delete(int position) {
        int deleteAllNode;
        String message;
        // A record with children sends deleteAllNode=1 and warns that its children are removed
        // too; without children it sends 0.
        if (lists.get(position).chilCount > 0) {
            deleteAllNode = 1;
            message = "当前节进度存在未删除的子节点，如果删除的话会将子节点一并删除，确定要删除该进度？";
        } else {
            deleteAllNode = 0;
            message = "删除后，该进度及节点设置将被清除，确定要删除该进度？";
        }
        final int finalDeleteAllNode = deleteAllNode;
        new AlertDialog(getActivity()).builder()
                .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                .setMsg(message)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        Map<String, String> parameters = new HashMap<>();
                        // The record id goes in the body as "nodeidstr"; a successful reply, flag
                        // 0x5188, reloads from page 1 in onSuccess.
                        parameters.put("nodeidstr", lists.get(position).id + "");
                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletenode&projectid=" + lists.get(position).projectID + "&deleteAllNode=" + finalDeleteAllNode, 0x5188, parameters, ProjectProgressFragment.this);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The start time replaces begindate only when non-empty, so an empty start keeps the
            // earlier value; the date type, end time and label are overwritten with whatever the
            // intent carries.
            if (action.equals("ProjectProgressFragment")) {
                // Marks a reload for the next onResume or visibility change instead of reloading
                // here.
                onResume = 1;
                Map<String, Object> map = new HashMap<String, Object>();
                dateflitertype = intent.getStringExtra("fliterdate");
                if (intent.getStringExtra("starttime").length() > 0) {
                    begindate = intent.getStringExtra("starttime");
                }
                enddate = intent.getStringExtra("endtime");
                labelid = intent.getStringExtra("labelid");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; getActivity is still used here to reach the
        // receiver's owner.
        if (mBroadReceiver != null) {
            getActivity().unregisterReceiver(mBroadReceiver);
        }
    }
}
