/*
 * Shows one project's design-phase activity feed as a paged list inside a pull-to-refresh scroll
 * view. init wires the views and listeners, registers a refresh broadcast receiver, reads
 * projectId and triggers the first getData. getData sends a paged GET whose response reaches
 * onSuccess or onFailure; getBind parses the rows into DynamicBean objects in the list shared with
 * the adapter. pageIndex is shared by the pull listeners, the receiver and both callbacks: a
 * failed request rolls it back. The receiver registered in init is unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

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
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignDynamicAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DesignDynamicFragment extends NoBarBaseFragment {
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mListView;
    private DesignDynamicAdapter mAdapter;
    private int projectId;
    /**
     * One-based page number sent with each request; page 1 replaces the list, higher pages append
     * to it.
     */
    private int pageIndex = 1;
    private ImageView nocontentImg;
    /**
     * The same instance is handed to the adapter at construction, and getBind fills it in place
     * before calling notifyDataSetChanged.
     */
    private List<DynamicBean> lists = new ArrayList<>();
    private MyBroadcastReceiver receiver;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_dynamic_fragment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mListView = view.findViewById(R.id.list_view_project_details_dynamic);
        nocontentImg = view.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_project_details_dynamic);
        // Mode.BOTH enables pull-down and pull-up, which drive the two callbacks of the refresh
        // listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);

        //外勤签到
        view.findViewById(R.id.project_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project id travels under the "isProject" extra, and the project name is read
                // from the shared preference "mProjectName".
                startActivity(new Intent(getContext(), FieldPunchTheClockStatisticsActivity.class).putExtra("title", "外勤签到").putExtra("isProject", projectId).putExtra("projectName", SharePreferencesUtils.getBasePreferencesStr(getActivity(), "mProjectName")));
            }
        });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 1 makes getBind clear the list, so the feed is rebuilt from the
                // first page.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request; if it fails, onFailure or the non-200
                // branch of onSuccess decrements it. For example, a failed load of page 3 returns
                // pageIndex to 2, so the next pull asks for page 3 again.
                pageIndex++;
                getData();
            }

        });

        //刷新广播接收者
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("refreshDesignDynamic");
        // Registered on the host activity and paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter);

        // Defaults to 0 when the argument is absent; it must be read before the adapter is built
        // and before the first getData, since both use it.
        projectId = getArguments().getInt("projectId", 0);
        // 列表嵌在滚动视图中，禁止自身纵向滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(layoutManager);
        mAdapter = new DesignDynamicAdapter(getActivity(), lists, projectId, this);
        mListView.setAdapter(mAdapter);
        mListView.setNestedScrollingEnabled(false);
        getData();
    }

    /**
     * 网络请求设计动态
     */
    private void getData() {
        setLoadingDiaLog(true);
        String url = "/mobileHandle/designphase/designDynamic.ashx?action=projectdynamic&projectId=" + projectId;
        // Requests 10 rows per page with request code 357, which onSuccess and onFailure use to
        // tell this feed request apart; results come back to this fragment.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, 10, 357, DesignDynamicFragment.this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Stops the pull indicator on every response, whatever its status.
        mScrollView.onRefreshComplete();
        JSONObject jo = Utils.jsonIsTrue(result);
        // On a non-200 status the page advance is undone, the empty image or list is shown
        // according to what is already loaded, and the server message is displayed.
        if (jo.getIntValue("status") != 200) {
            if (requestCode == 357 && pageIndex > 1) {
                pageIndex--;
            }
            if (lists.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            DialogBox.alert602(getActivity(), jo.getString("msg"), result);
            return;
        }
        if (requestCode == 357) {
            //获取动态数据成功
            getBind(result);
        } else if (requestCode == 732) {
            // getData only sends code 357; a successful 732 response just has its message shown.
            DialogBox.alert602(getActivity(), jo.getString("msg"), result);
        }
    }

    /**
     * 绑定动态数据
     */
    private void getBind(String result) {

        // onDestroy sets lists to null, so it is recreated here before use.
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (pageIndex == 1) {
            lists.clear();
        }
        JSONObject jsonObject = JSON.parseObject(result);
        // The payload is nested: the result holds "data", whose "rows" array is parsed separately.
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(object.getString("rows"));
        // Without a rows array the method returns before the empty-view toggle and the adapter
        // notification.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            DynamicBean dynamicBean = new DynamicBean();
            JSONObject ob = array.getJSONObject(i);
            //动态本身基本信息
            dynamicBean.id = ob.getIntValue("id");
            // cspId is filled from the "dsiID" key.
            dynamicBean.cspId = ob.getIntValue("dsiID");
            dynamicBean.nodeCount = ob.getIntValue("nodeCount");
            dynamicBean.attachmentCount = ob.getIntValue("attachmentCount");
            dynamicBean.commentCount = ob.getIntValue("commentCount");
            dynamicBean.avatars = ob.getString("avatars");
            dynamicBean.title = ob.getString("title");
            dynamicBean.realName = ob.getString("realName");
            dynamicBean.createTime = ob.getString("createTime");
            dynamicBean.module = ob.getIntValue("module");
            dynamicBean.moduleName = ob.getString("moduleName");
            dynamicBean.name = ob.getString("name");
            dynamicBean.realName1 = ob.getString("realName1");
            dynamicBean.avatars1 = ob.getString("avatars1");
            dynamicBean.status = ob.getString("status");
            dynamicBean.isNewData = ob.getIntValue("isNewData");
            dynamicBean.statusStr = ob.getString("statusStr");
            // The colours come from the keys "andriodColor" and "andriodFontColor", spelled that
            // way in the response.
            dynamicBean.backColor = ob.getString("andriodColor");
            dynamicBean.textColor = ob.getString("andriodFontColor");

            dynamicBean.logTime = ob.getString("logTime");
            dynamicBean.logContent = ob.getString("logContent");
            dynamicBean.isCollect = ob.getIntValue("isCollect");

            //动态标记信息
            dynamicBean.markList = new ArrayList<>();
            // Each entry of "markList" becomes one ProjectDynamicRemarkBean with its own
            // attachments.
            JSONArray array1 = JSON.parseArray(ob.getString("markList"));
            for (int i1 = 0; i1 < array1.size(); i1++) {
                JSONObject ob1 = array1.getJSONObject(i1);
                ProjectDynamicRemarkBean remarkBean = new ProjectDynamicRemarkBean();
                remarkBean.id = ob1.getIntValue("id");
                remarkBean.realName = ob1.getString("realName");
                remarkBean.time = ob1.getString("memoTime");
                remarkBean.memo = ob1.getString("memo");

                remarkBean.attaRows = new ArrayList<>();
                // All pictures of one remark are grouped into a single container whose files list
                // holds them, and the container is added only if it has any. A remark with 3
                // pictures and 2 documents gets attaRows of size 3: one picture container plus one
                // entry per document.
                FileProjectDynamic mfile = new FileProjectDynamic();
                mfile.files = new ArrayList<>();
                JSONArray picArray = JSON.parseArray(ob1.getString("picList"));
                for (int p = 0; p < picArray.size(); p++) {
                    JSONObject picOb = picArray.getJSONObject(p);
                    FileProjectDynamic picFile = new FileProjectDynamic();
                    picFile.url = picOb.getString("url");
                    picFile.fileType = picOb.getIntValue("fileType");
                    picFile.fileName = picOb.getString("fileName");
                    picFile.size = picOb.getString("size");
                    // isPanorama is 1 when "isVR" is non-empty and 0 otherwise; the raw "isVR"
                    // text is kept in panoramaStr.
                    picFile.isPanorama = TextUtils.isEmpty(picOb.getString("isVR")) ? 0 : 1;
                    picFile.panoramaStr = picOb.getString("isVR");
                    picFile.shareTitle = picOb.getString("title");
                    mfile.files.add(picFile);
                }
                if (mfile.files.size() > 0) {
                    remarkBean.attaRows.add(mfile);
                }
                JSONArray docArray = JSON.parseArray(ob1.getString("docList"));
                for (int d = 0; d < docArray.size(); d++) {
                    JSONObject docOb = docArray.getJSONObject(d);
                    FileProjectDynamic docFile = new FileProjectDynamic();
                    docFile.url = docOb.getString("url");
                    docFile.fileType = docOb.getIntValue("fileType");
                    docFile.fileName = docOb.getString("fileName");
                    docFile.size = docOb.getString("size");
                    docFile.isPanorama = TextUtils.isEmpty(docOb.getString("isVR")) ? 0 : 1;
                    docFile.panoramaStr = docOb.getString("isVR");
                    docFile.shareTitle = docOb.getString("title");
                    // Documents get an empty files list and are added one entry each, unlike
                    // pictures, which share the one container.
                    docFile.files = new ArrayList<>();
                    remarkBean.attaRows.add(docFile);
                }
                dynamicBean.markList.add(remarkBean);
            }
            lists.add(dynamicBean);
        }
        // Visibility is decided after appending, so an empty first page shows the placeholder
        // while a later empty page keeps the earlier rows visible.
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
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only feed requests past page 1 are rolled back, so the page counter never drops below 1.
        if (requestCode == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, getBind's null check is what keeps a late response from failing on the
        // cleared list.
        lists.clear();
        lists = null;
        // Matches the registration in init; without it the activity would keep delivering refresh
        // broadcasts to this destroyed fragment.
        getContext().unregisterReceiver(receiver);
        mListView.destroyDrawingCache();
        mScrollView.destroyDrawingCache();
    }

    /**
     * 刷新广播接收者
     **/
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, and it reloads only when the "isRefresh" extra is true.
            // pageIndex is reset to 1, so the feed is reloaded from the first page.
            if (intent.getAction().equals("refreshDesignDynamic")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    pageIndex = 1;
                    getData();
                }
            }

        }
    }
}
