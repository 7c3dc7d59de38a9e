/*
 * Shows the follow-up records of one repair as a paged list inside a pull-to-refresh scroll view.
 * getData posts the repair id, task id and current page under tag 357, and onSuccess turns each
 * returned row into a FollowBenas with its pictures and replies, clearing the list on page 1 and
 * appending on later pages. pageIndex is shared by pull-down, pull-up, the "MaintenanceProcess"
 * broadcast and the tag 4965 and 5942 results; all of these except pull-up reset it to 1 before
 * reloading. Each list response also sends its button flags to the host as a
 * "TaskNodeDetailsButton" broadcast and is kept whole for the "more follow" broadcast. The first
 * load runs in onCreate when index is 0 and in executeLoad otherwise, so only one of the two paths
 * fetches.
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
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.repair.CreateMaintenanceProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.MaintenanceProcessRecyclerAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceProcessFragment extends SingleBaseFragment implements MaintenanceProcessRecyclerAdapter.FollowListens, PullToRefreshBase.OnRefreshListener2 {
    private RecyclerView mListView;
    private MaintenanceProcessRecyclerAdapter mAdapter;
    /**
     * This same list object is handed to the adapter in initView, so onSuccess edits it in place
     * and then calls notifyDataSetChanged to redraw.
     */
    private List<FollowBenas> datas = new ArrayList<>();
    /**
     * 1-based page number sent with every list request; page 1 means the response replaces the
     * list rather than extending it.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private MyAcceptanceBroad broad;
    private int repairDataId;
    private int projectId;
    private int taskId;
    private ImageView nocontent_img;
    /**
     * Position passed in the arguments: 0 makes onCreate load at once, a larger value leaves the
     * load to executeLoad, and the value is echoed in the "TaskNodeDetailsButton" broadcast.
     */
    private int index;
    /**
     * Body of the last successful tag 357 response, sent whole by onClickMoreFollow; it stays null
     * until the first list load succeeds.
     */
    private String result;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_maintenance_process_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            repairDataId = bundle.getInt("repairDataId", 0);
            projectId = bundle.getInt("projectId", 0);
            taskId = bundle.getInt("taskId", 0);
            index = bundle.getInt("index", 0);
        }
        // The receiver is registered on the host activity here and removed in onDestroy; Android
        // throws IllegalArgumentException when unregistering a receiver that was never registered,
        // so the two calls must stay paired.
        broad = new MyAcceptanceBroad();
        IntentFilter intFilter = new IntentFilter("MaintenanceProcess");//需要过滤的条件
        getActivity().registerReceiver(broad, intFilter);
        initView(view);
        // When index is 0 the data loads right away; any other value waits for executeLoad.
        if (index == 0) {
            getData();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }

    /**
     * 广播接收者
     */
    class MyAcceptanceBroad extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MaintenanceProcess")) {
                // Resetting to page 1 makes the reload replace the list instead of appending a
                // duplicate page.
                pageIndex = 1;
                getData();
            }
        }
    }

    private void initView(View v) {
        mScrollView = v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mListView = v.findViewById(R.id.recycler_refresh);
        nocontent_img = v.findViewById(R.id.nocontent_img);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }//解决recyclerview和scrollview的冲突
        };
        mListView.setLayoutManager(layoutManager);
        mAdapter = new MaintenanceProcessRecyclerAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        mAdapter.setFollowListens(this);
    }

    private void getData() {
        // The loading dialog opened here is closed in both onSuccess and onFailure, whatever the
        // tag.
        setLoadingDiaLog(true);
        // Tag 357 routes the reply to the list branch of onSuccess and the rollback in onFailure;
        // pageIndex and Config.pageSize select the page.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/AfterSaleRepair/MaintenanceProcessTab", pageIndex, Config.pageSize, 357,
                mapParameter(put("id", repairDataId), put("taskId", taskId)), this);
    }

    @Override
    protected void executeLoad() {
        // Counterpart of the check in onCreate: only fragments created with a positive index load
        // here.
        if (index > 0) {
            getData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is moved on before the request and is moved back in onFailure, so a failed
        // load-more retries that page next time.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Ends the pull indicator for every tag, including the ones that start another request
        // below.
        mScrollView.onRefreshComplete();
        // On success, tag 4965 shows a "deleted" toast and reloads from page 1; otherwise the
        // server message is shown as a toast.
        if (tag == 4965) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor, "删除成功");
                pageIndex = 1;
                getData();
            } else {
                ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            }
        } else if (tag == 5942) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Keep the raw body so a later tap on "more follow" can pass the same data on.
                this.result = result;
                if (datas == null)
                    datas = new ArrayList<FollowBenas>();
                // Only page 1 clears: for example, pulling down after three pages of 10 rows
                // leaves just the first 10, while page 2 adds rows 11 to 20 after the existing
                // ones.
                if (pageIndex == 1)
                    datas.clear();
                JSONObject object = JSON.parseObject(json.getString("data"));
                // The host learns which tab answered through index, plus the show-button flags and
                // the next task node code and name from this response.
                getActivity().sendBroadcast(new Intent("TaskNodeDetailsButton").putExtra("index", index)
                        .putExtra("isShowBtn", object.getIntValue("isShowBtn")).putExtra("isShowEditBtn", object.getIntValue("isShowEditBtn"))
                        .putExtra("nextTaskNodeCode", object.getString("nextTaskNodeCode")).putExtra("nextTaskNodeName", object.getString("nextTaskNodeName")));
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
                // When rows is absent, the list stays as it is (already cleared on page 1), and
                // the empty-state check below still runs.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        FollowBenas followBenas = new FollowBenas();
                        followBenas.id = itemObject.getIntValue("id");
                        followBenas.fromUserID = itemObject.getIntValue("userID");
                        // Server keys differ from field names: TrackNum fills replyCount,
                        // Description fills content and CreateTime fills date.
                        followBenas.replyCount = itemObject.getIntValue("TrackNum");
                        followBenas.headUrl = itemObject.getString("profilePicture");
                        followBenas.name = itemObject.getString("userName");
                        followBenas.date = itemObject.getString("CreateTime");
                        followBenas.content = itemObject.getString("Description");
                        followBenas.pics = new ArrayList<>();
                        JSONArray picArray = JSON.parseArray(itemObject.getString("attachList"));
                        if (picArray != null) {
                            for (int j = 0; j < picArray.size(); j++) {
                                JSONObject picObject = picArray.getJSONObject(j);
                                PicsItems pics = new PicsItems();
                                // Top-level pictures are turned into full image URLs with
                                // Utils.getImageFileUrl, while reply attachments below keep the
                                // raw path.
                                pics.setImg_url(Utils.getImageFileUrl(picObject.getString("path")));
                                followBenas.pics.add(pics);
                            }
                        }
                        // Each reply becomes a ReplyRows added to commentContents in the order the
                        // server lists them.
                        JSONArray replyArray = itemObject.getJSONArray("replyList");
                        for (int k = 0; k < replyArray.size(); k++) {
                            JSONObject replyObject = replyArray.getJSONObject(k);
                            ReplyRows replyRows = new ReplyRows();
                            replyRows.id = replyObject.getIntValue("id");
                            replyRows.fromUserID = replyObject.getIntValue("userID");
                            replyRows.userName = replyObject.getString("userName");
                            replyRows.replyTime = replyObject.getString("CreateTime");
                            replyRows.remark = replyObject.getString("Description");
                            JSONArray array = replyObject.getJSONArray("attachList");
                            for (int a = 0; a < array.size(); a++) {
                                JSONObject object1 = array.getJSONObject(a);
                                // Each reply attachment is recorded twice: as a plain path in
                                // picList and as a FileProjectDynamic with an empty files list in
                                // attaRows.
                                replyRows.picList.add(object1.getString("path"));
                                // 附件
                                FileProjectDynamic dynamic = new FileProjectDynamic();
                                dynamic.url = object1.getString("path");
                                dynamic.files = new ArrayList<>();
                                replyRows.attaRows.add(dynamic);
                            }
                            followBenas.commentContents.add(replyRows);
                        }
                        datas.add(followBenas);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Toggle between the list and the empty image after every successful load; for
                // example, a page 1 reply with no rows shows only nocontent_img.
                if (datas.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
            } else {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list request past page 1 steps back; page 1 is never decremented, and
        // failed delete or update requests leave the page alone.
        if (tag == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClickMoreFollow(int index) {
        // index is the adapter position in datas; the broadcast carries that record's author name
        // and id together with the whole last list response.
        getActivity().sendBroadcast(new Intent("MaintenanceFollowDetailsMoreFind").putExtra("userName", datas.get(index).name)
                .putExtra("id", datas.get(index).id).putExtra("result", result));
    }

    @Override
    public void onClickFollow(int index) {// 跟进
        // Opens the create screen with the project id, the tapped record's id as replyId, its
        // author's name and the repair id.
        startActivity(new Intent(getActivity(), CreateMaintenanceProcessActivity.class).putExtra("projectId", projectId)
                .putExtra("replyId", datas.get(index).id).putExtra("userName", datas.get(index).name).putExtra("repairDataId", repairDataId));
    }

    /**
     * Stores the id under "repairDataId"; "taskId" and "index" are not set, so those come out as 0
     * when this factory is used.
     */
    public static MaintenanceProcessFragment newInstance(int repairDataId, int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("repairDataId", repairDataId);
        bundle.putInt("projectId", projectId);
        MaintenanceProcessFragment fragment = new MaintenanceProcessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
