/*
 * Shows a paged feed of project activity records, with a horizontal row of filter chips above it,
 * inside a pull-to-refresh scroll view. The integer "id" argument picks which endpoint getData
 * calls, and the type of the chosen chip is sent as projectModule, so changing the chip reloads
 * the feed from page 1. Responses come back through onSuccess and onFailure, keyed by request
 * code: 357 for feed pages, which getBind parses, and 5717 for the chip list, which
 * mScreenTypeBind parses. The field index is shared by pull-down, pull-up, chip clicks and the
 * broadcast receiver, and getBind uses it to decide whether to replace or append rows. init must
 * run before any load, since it creates the lists, adapters and receiver that the callbacks use.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicParentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态
 **/

public class ProjectDynamicFragment extends SingleBaseFragment implements RectificationFilterSetListAdapter.onFilterSetClick {

    private Context context;
    private RecyclerView mListView;
    /**
     * Argument that selects the feed endpoint in getData. A value of 9 shows only the empty view,
     * and values outside 0 to 9 load nothing.
     */
    private int id;
    private DynamicParentAdapter mAdapter;
    private boolean isConnect;
    /**
     * Backing list handed to mAdapter. getBind and onResume change it in place, so it must not be
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ProjectDynamicBean> lists;
    /**
     * Holds every parsed record alongside lists. onResume rebuilds lists from it.
     */
    private List<ProjectDynamicBean> dynamicList;
    /**
     * Page number of the last requested feed page, starting at 1. getBind clears both lists only
     * when it is 1.
     */
    private int index = 1;
    private MyBroadcastReceiver receiver;
    private PullToRefreshScrollView mScrollView;
    private ImageView nocontentImg;
    private RecyclerView mFilterSetRCView;
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    /**
     * Module filter sent as projectModule. It stays 0 until a chip is clicked, then applies to
     * every later page and refresh.
     */
    private int type;
    private View view;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_dynamic_fragment, container, false);
        init();
        return view;
    }

    /**
     * Loads the feed and the chip list for every id except 0. init has already loaded id 0, so it
     * is not requested twice.
     */
    @Override
    protected void executeLoad() {
        if (id != 0) {
            getData(index, 10);
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=xmdt", 5717, this);
        }
    }

    private void init() {
        context = getContext();
        mListView = view.findViewById(R.id.list_view);
        nocontentImg = view.findViewById(R.id.nocontent_img);
        // The empty-state image takes the full width and a height that Utils.getUISize computes
        // from the activity with 0.54.
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_project_dynamic);
        receiver = new MyBroadcastReceiver();
        // The action includes this fragment's id, so each instance hears only refreshes aimed at
        // its own feed. The id is read straight from the arguments because the id field is not set
        // until further down.
        IntentFilter filter1 = new IntentFilter("refreshProjectDynamic" + getArguments().getInt("id"));
        context.registerReceiver(receiver, filter1);

        lists = new ArrayList<>();
        dynamicList = new ArrayList<>();

        // Mode.BOTH enables both pull-down refresh and pull-up paging, handled by the listener
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1, which makes getBind replace the rows instead of
                // appending them.
                index = 1;
                getData(index, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page counter goes up before the request is sent. A failed request rolls it
                // back, so the next pull-up asks for that page again.
                index++;
                getData(index, 10);
            }
        });
        Bundle bundle = getArguments();
        id = bundle.getInt("id");
        // Vertical scrolling is turned off here and nested scrolling below, so the outer
        // pull-to-refresh scroll view moves the whole list and all rows are laid out.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(mLayoutManager);
        mListView.setNestedScrollingEnabled(false);
        // The adapter gets this fragment as a third argument, besides the context and the shared
        // lists.
        mAdapter = new DynamicParentAdapter(context, lists, this);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(true);
        mFilterSetRCView = view.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager filterSetManager = new LinearLayoutManager(getActivity());
        filterSetManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(filterSetManager);
        mFilterSetAdapter = new RectificationFilterSetListAdapter(getActivity(), mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Feeds 7, 8 and 9 hide the filter row entirely, though the chip list is still requested.
        if (id == 7 || id == 8 || id == 9) {
            view.findViewById(R.id.filter_set_linear).setVisibility(View.GONE);
        }
        // Feed 0 loads here with the loading dialog shown, instead of through executeLoad.
        if (id == 0) {
            setLoadingDiaLog(true);
            getData(index, 10);
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=xmdt", 5717, this);
        }
    }

    /**
     * Chip click stores the module type and reloads from page 1, so the filtered feed replaces the
     * old rows.
     */
    @Override
    public void onItemClick(int type) {
        this.type = type;
        index = 1;
        getData(index, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the visible list from dynamicList only when rows were already loaded. An empty
        // list is left alone, so the empty view stays as it is.
        if (lists.size() > 0){
            lists.clear();
            lists.addAll(dynamicList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each active case shows the loading dialog and sends a GET with the same pageIndex, pageSize
     * and projectModule parameters. The cases differ only in the endpoint and its isTab or type
     * value. Every feed response uses request code 357, so onSuccess routes it to getBind.
     */
    private void getData(int index, int size) {
        switch (id) {
            case 0:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamic?isTab=0&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 1:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamicBySelf?type=0&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 2:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamic?isTab=1&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 3:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamicBySelf?type=1&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 4:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamicBySelf?type=2&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 5:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamicBySelf?type=3&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 6:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamicBySelf?type=4&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 7:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamic?isTab=2&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            case 8:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamicBySelf?type=5&pageIndex=" + index + "&pageSize=" + size + "&projectModule=" + type, 357, ProjectDynamicFragment.this);
                break;
            // Feed 9 sends no request. It shows the empty image, hides the list and ends any
            // pull-to-refresh in progress.
            case 9:
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mScrollView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Stores id under "id", the key that init reads.
     */
    public ProjectDynamicFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        ProjectDynamicFragment fragment = new ProjectDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the refresh indicator are cleared first for every response,
        // including error statuses.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message. For a failed feed page past the first, index
        // goes back by one. For example, a pull-up to page 3 that fails leaves index at 2, and no
        // rows change.
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(context, object.getString("msg"));
            if (requestCode == 357 && index > 1) {
                index--;
            }
            return;
        }
        // Set only after a response with status 200.
        isConnect = true;
        if (requestCode == 357) {
            getBind(result);
        } else if (requestCode == 732) {
            DialogBox.alert(context, object.getString("msg"));
        } else if (requestCode == 5717){
            mScreenTypeBind(object);
        }
    }

    /**
     * Flattens the chip data. data is an array of groups, each with a childArray, and every child
     * becomes one FilterSet from its "id" and "str", kept in order, while group-level fields are
     * dropped. Missing arrays and null entries are skipped. The list is cleared first, so a reload
     * does not duplicate chips, and an empty or missing data array leaves no chips.
     */
    private void mScreenTypeBind(JSONObject object) {
        mFilterList.clear();
        JSONArray array = JSON.parseArray(object.getString("data"));
        if (array != null ){
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                if (jsonObject != null ){
                    JSONArray childArray = JSON.parseArray(jsonObject.getString("childArray"));
                    if (childArray != null ){
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject object1 = JSON.parseObject(childArray.get(j).toString());
                            if (object1 != null ){
                                FilterSet filterSet = new FilterSet();
                                filterSet.id = object1.getIntValue("id");
                                filterSet.value = object1.getString("str");
                                mFilterList.add(filterSet);
                            }
                        }
                    }
                }
            }
        }
        mFilterSetAdapter.notifyDataSetChanged();
    }



    /**
     * A transport failure uses the same page rollback as an error status, then shows a short
     * toast. The existing rows stay.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357 && index > 1) {
            index--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Parses data.rows into ProjectDynamicBean records. If rows is missing, it returns before
     * anything is cleared, so the current rows stay. Page 1 replaces both lists, and later pages
     * append to them.
     */
    private void getBind(String result) {
        JSONObject data = JSON.parseObject(result);
        JSONObject jsonObject = JSON.parseObject(data.getString("data"));
        JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
        if (array == null) {
            return;
        }
        if (index == 1) {
            lists.clear();
            dynamicList.clear();
        }
        for (int i = 0; i < array.size(); i++) {
            ProjectDynamicBean bean = new ProjectDynamicBean();
            JSONObject object = array.getJSONObject(i);
            bean.projectId = object.getIntValue("projectId");
            bean.cspId = object.getIntValue("cspId");
            bean.remouldId = object.getIntValue("remouldId");
            bean.projectChangeId = object.getIntValue("projectChangeId");
            bean.projectName = object.getString("projectName");
            bean.createTime = object.getString("createTime");
            bean.module = object.getIntValue("module");
            bean.isBZ = object.getIntValue("isBZ");
            bean.moduleName = object.getString("moduleName");
            bean.name = object.getString("name");
            bean.realName = object.getString("realName1");
            bean.logTime = object.getString("logTime");
            bean.statusStr = object.getString("statusStr");
            bean.logContent = object.getString("logContent");
            bean.avatars = object.getString("avatars");
            bean.nodeCount = object.getIntValue("nodeCount");
            bean.attachmentCount = object.getIntValue("attachmentCount");
            bean.commentCount = object.getIntValue("commentCount");
            bean.isCollect = object.getIntValue("isCollect");
            bean.markList = new ArrayList<>();
            // Each entry of markList becomes a remark. Its remouldId and projectChangeId come from
            // the parent record, not from the mark.
            JSONArray markArray = JSON.parseArray(object.getString("markList"));
            for (int j = 0; j < markArray.size(); j++) {
                JSONObject markObject = markArray.getJSONObject(j);
                ProjectDynamicRemarkBean remark = new ProjectDynamicRemarkBean();
                remark.id = markObject.getIntValue("id");
                remark.remouldId = object.getIntValue("remouldId");
                remark.projectChangeId = object.getIntValue("projectChangeId");
                remark.IsReply = markObject.getIntValue("IsReply");
                remark.realName = markObject.getString("realName");
                remark.torealName = markObject.getString("torealName");
                remark.time = markObject.getString("memoTime");
                remark.memo = markObject.getString("memo");
                remark.attaRows = new ArrayList<>();
                // All pictures of a remark go into one container entry whose files list holds
                // them. It is added only if there is at least one picture. Each document below is
                // added as its own entry with an empty files list, so two pictures and one
                // document give two attaRows, with the picture group first.
                FileProjectDynamic jsonObjectList = new FileProjectDynamic();
                jsonObjectList.files = new ArrayList<>();
                JSONArray picArray = JSON.parseArray(markObject.getString("picList"));
                for (int k = 0; k < picArray.size(); k++) {
                    JSONObject picObject = picArray.getJSONObject(k);
                    FileProjectDynamic fileList = new FileProjectDynamic();
                    fileList.url = picObject.getString("url");
                    fileList.fileType = picObject.getIntValue("fileType");
                    fileList.fileName = picObject.getString("fileName");
                    fileList.size = picObject.getString("size");
                    // isPanorama is 1 when isVR is non-empty and 0 otherwise. The raw isVR string
                    // is kept in panoramaStr.
                    fileList.isPanorama = !TextUtils.isEmpty(picObject.getString("isVR")) ? 1 : 0;
                    fileList.panoramaStr = picObject.getString("isVR");
                    fileList.shareTitle = picObject.getString("title");
                    jsonObjectList.files.add(fileList);
                }
                if (jsonObjectList.files.size() > 0) {
                    remark.attaRows.add(jsonObjectList);
                }
                JSONArray docArray = JSON.parseArray(markObject.getString("docList"));
                for (int k = 0; k < docArray.size(); k++) {
                    JSONObject picObject = docArray.getJSONObject(k);
                    FileProjectDynamic fileList = new FileProjectDynamic();
                    fileList.url = picObject.getString("url");
                    fileList.fileType = picObject.getIntValue("fileType");
                    fileList.fileName = picObject.getString("fileName");
                    fileList.size = picObject.getString("size");
                    fileList.isPanorama = !TextUtils.isEmpty(picObject.getString("isVR")) ? 1 : 0;
                    fileList.panoramaStr = picObject.getString("isVR");
                    fileList.shareTitle = picObject.getString("title");
                    fileList.files = new ArrayList<>();
                    remark.attaRows.add(fileList);
                }
                bean.markList.add(remark);
            }
            // Each record is added to both lists, so after getBind they hold the same records in
            // the same order.
            lists.add(bean);
            dynamicList.add(bean);
        }
        // The empty image replaces the list when no rows exist after this page, for example page 1
        // with zero rows. An empty later page keeps the earlier rows visible.
        if (lists.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the context stored in init, the same one that registered the
        // receiver.
        context.unregisterReceiver(receiver);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only an isRefresh extra of true reloads, starting from page 1. Any other broadcast
            // with this action is ignored.
            if (action.equals("refreshProjectDynamic" + id)) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    index = 1;
                    getData(index, 10);
                }
            }
        }
    }
}
