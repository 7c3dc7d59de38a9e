/*
 * Shows a paged feed of project dynamics inside a pull-to-refresh scroll view, loading ten rows
 * per request and building DynamicBean objects with nested remarks and attachments for
 * DynamicAdapter. Pull-down, pull-up and a refreshDynamic broadcast set pageIndex and call
 * getData. Responses come back through onSuccess or onFailure, keyed by request id, and id 357
 * feeds getBind. getBind also stores the share title, content and icon that a later shareDynamic
 * broadcast uses: a worker thread downloads the icon and hands it to mHandler, which opens the
 * share dialog. For one pack type and package name the fragment also fetches a
 * pending-confirmation count, shows it as a badge and prompts the user.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.customer_haier.user.UserConfirmListActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends NoBarBaseFragment implements View.OnClickListener {

    /**
     * pageIndex is 1-based: 1 means a refresh that replaces lists, and larger values append.
     * projectId comes from the fragment arguments in init and is sent with every request.
     */
    private int pageIndex = 1, projectId;

    private RecyclerView mListView;
    private ImageView nocontentImg, redyuan_img;
    private PullToRefreshScrollView mScrollView;
    private RelativeLayout comptis_rela;//红点对话框布局
    private TextView comp_tx;//消息条数
    private View mDynamicHeightView, mProjectStatisticsView;//动态占位 项目统计
    /**
     * The same list object is handed to DynamicAdapter in init, so getBind changes it in place and
     * then notifies the adapter.
     */
    private List<DynamicBean> lists = new ArrayList<>();
    private DynamicAdapter mAdapter;//适配器

    /**
     * Created and registered in init, and unregistered in onDestroy.
     */
    private MyBroadcastReceiver receiver;

    //自定义广播接收器
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the three actions added to the filter in init.
            if (intent.getAction().equals("refreshDynamic")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    // Clearing here also resets pageIndex, so getData requests page 1 and getBind
                    // replaces the list.
                    lists.clear();
                    pageIndex = 1;
                    getData();
                }
            } else if (intent.getAction().equals("shareDynamic")) {
                // shareTitle is filled only by getBind, so sharing works once a list response has
                // been bound; before that a toast is shown instead.
                if (!TextUtils.isEmpty(shareTitle)) {
                    setLoadingContent("分享启动中");
                    setLoadingDiaLog(true);
                    // The icon is downloaded on a worker thread and posted to mHandler so the
                    // dialog is built on the main thread. On any exception a message with the same
                    // what but no bitmap is still sent, so the handler still dismisses the loading
                    // dialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                } else {
                    ToastUtils.showShortCenterToast(getContext(), "该项目暂无动态可分享");
                }
            } else if (intent.getAction().equals("heightDynamic")) {//设置占位
                // A missing height extra gives 0; the value sizes the placeholder view
                // mDynamicHeightView.
                int height = intent.getIntExtra("height", 0);
                DynamicView._DynamicViewHeight(mDynamicHeightView, height);
            }
        }
    }

    /**
     * Handles only the message posted by the share thread; any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4626) {
                try {
                    setLoadingContent("数据加载中");
                    setLoadingDiaLog(false);
                    // The first attempt shows the dialog with the downloaded bitmap; if that
                    // throws, the dialog is shown again with the launcher icon instead.
                    try {
                        new ShareUtils(getActivity()).builder().getShareDialog("" + shareTitle,
                                "" + shareContent, "https://m.share-host.example/aspx/dynamicShare/dynamicShare.html?action=projectCSPTrackingLog&projectid=" + projectId,
                                shareIco, (Bitmap) msg.obj, 150).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ShareUtils(getActivity()).builder().getShareDialog("" + shareTitle,
                                "" + shareContent, "https://m.share-host.example/aspx/dynamicShare/dynamicShare.html?action=projectCSPTrackingLog&projectid=" + projectId,
                                R.mipmap.ic_launcher_cloudcubic).show();
                    }
                    ((Bitmap) msg.obj).recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Set from each list response in getBind and read by the share flow; null until the first
     * bound response.
     */
    private String shareTitle, shareContent, shareIco;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_dynamic_fragment, container, false);
        init(view);
        return view;
    }

    private void init(View v) {
        mDynamicHeightView = v.findViewById(R.id.dynamic_height_view);
        mProjectStatisticsView = v.findViewById(R.id.project_statistics_view);
        mProjectStatisticsView.setOnClickListener(this);
        v.findViewById(R.id.project_sign).setOnClickListener(this);

        comptis_rela = v.findViewById(R.id.comptis_rela);
        comp_tx = v.findViewById(R.id.comp_tx);
        redyuan_img = v.findViewById(R.id.redyuan_img);
        mListView = v.findViewById(R.id.list_view_project_details_dynamic);
        nocontentImg = v.findViewById(R.id.nocontent_img);
        // The empty-state image takes the full width and a height from Utils.getUISize with the
        // factor 0.54.
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        mScrollView = v.findViewById(R.id.pulltorefreshscrollview_project_details_dynamic);
        //设置滚动监听
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // BOTH enables pull-down refresh and pull-up load-more, which the listener below handles.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1; getBind clears lists when it sees page 1.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request and is lowered again in
                // onFailure, so a failed load is retried on the next pull-up.
                pageIndex++;
                getData();
            }
        });

        /**广播注册*/
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter("refreshDynamic");
        filter.addAction("shareDynamic");
        filter.addAction("heightDynamic");
        // Registered on the hosting activity; onDestroy unregisters the same receiver object.
        getActivity().registerReceiver(receiver, filter);

        // Defaults to 0 when the argument is absent. It is read before the adapter is built
        // because DynamicAdapter receives it.
        projectId = getArguments().getInt("projectId", 0);
        //重写布局管理器让recycler不能滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        mListView.setLayoutManager(layoutManager);

        mAdapter = new DynamicAdapter(getActivity(), lists, projectId, this);
        mListView.setAdapter(mAdapter);
        // Loads page 1 as soon as the views are wired.
        getData();
    }

    /**
     * The list page is requested on every call. The count request and the visibility of the
     * statistics entry depend on the pack type and package name checked below.
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request id 357 routes the response to getBind in onSuccess, and the page size is fixed
        // at 10.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetProjectDynamic?isTab=" + 0 + "&projectId=" + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + 10,
                357, DynamicFragment.this);
        if (ProjectDisUtils.getAppPackType() == 13) {
            if (ProjectDisUtils.getPackName().equals("com.mobile.haier")) {//获取待确认消息数量
                // Request id 390 is handled by the badge branch of onSuccess.
                _Volley().volleyRequest_GET("/haier/client_confirm.ashx?action=getnotconfirmcount&projectId=" + projectId,
                        390, this);
                mProjectStatisticsView.setVisibility(View.VISIBLE);
            } else {
                mProjectStatisticsView.setVisibility(View.GONE);
            }
        } else {//不是海尔的包 隐藏掉待确认消息
            mProjectStatisticsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result, int _id) {
        // This runs for every request id, so whichever response arrives first ends the loading
        // dialog and the pull-to-refresh animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and skips every branch below, so nothing is
        // bound for that response.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), json.getString("msg"));
            return;
        }
        if (_id == 357) {
            getBind(result);
        } else if (_id == 732) {
            DialogBox.alert(getActivity(), json.getString("msg"));
        } else if (_id == 390) {//获取待确认消息数量
            JSONObject json1 = Utils.jsonIsTrue(result);
            if (json1.getIntValue("status") == 200) {
                JSONObject job1 = JSON.parseObject(json1.getString("data"));
                int notConfirmCount = job1.getIntValue("notConfirmCount");

                // Badge rules: 0 hides the badge, 1 to 9 uses raoit_1 with the number, 10 to 99
                // uses raoit_2 with the number, and 100 or more uses raoit_3 with the text 99+.
                // For example, 5 shows 5, 42 shows 42 and 150 shows 99+.
                if (notConfirmCount != 0) {
                    if (notConfirmCount > 9 && notConfirmCount < 100) {
                        redyuan_img.setImageResource(R.drawable.raoit_2);
                        comp_tx.setText(notConfirmCount + "");
                    } else if (notConfirmCount > 99) {
                        redyuan_img.setImageResource(R.drawable.raoit_3);
                        comp_tx.setText("99" + "+");
                    } else {
                        redyuan_img.setImageResource(R.drawable.raoit_1);
                        comp_tx.setText(notConfirmCount + "");
                    }
                    comptis_rela.setVisibility(View.VISIBLE);
                } else {
                    comptis_rela.setVisibility(View.GONE);
                }

                // The prompt appears on every count response with a positive count, so it appears
                // after each getData call in this package; the negative button only closes it.
                if (ProjectDisUtils.getAppPackType() == 13 && job1.getIntValue("notConfirmCount") > 0) {
                    try {
                        new AlertDialog(getActivity()).builder().setTitle("待确认消息提醒").setMsgHtml("你有"+job1.getIntValue("notConfirmCount")+"条关于房屋施工的消息，需要你尽快查看确认").setCancelable(false).setPositiveButton("去确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getActivity(), UserConfirmListActivity.class).putExtra("projectId", projectId));
                            }
                        }).setNegativeButton("等会看", getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                    } catch (Exception e){

                    }
                }
            }
        }
    }

    private void getBind(String result) {
        // onDestroy sets lists to null, and this line recreates it if a response is bound after
        // that.
        if (lists == null) lists = new ArrayList<>();
        // On page 1 the old rows are dropped only here, after the response has arrived, so the
        // previous rows stay on screen while a refresh loads.
        if (pageIndex == 1) {//刷新操作
            lists.clear();
        }
        //第一层解析
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        shareTitle = json.getString("shareTitle");
        shareContent = json.getString("shareContent");
        shareIco = json.getString("shareIco");
        JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
        // With no rows array the method returns before the empty-state views and the adapter are
        // updated.
        if (jsonArray == null) return;
        for (int i = 0; i < jsonArray.size(); i++) {
            DynamicBean dynamicBean = new DynamicBean();
            JSONObject job = jsonArray.getJSONObject(i);
            dynamicBean.id = job.getIntValue("id");
            dynamicBean.cspId = job.getIntValue("cspId");
            dynamicBean.nodeCount = job.getIntValue("nodeCount");
            dynamicBean.attachmentCount = job.getIntValue("attachmentCount");
            dynamicBean.commentCount = job.getIntValue("commentCount");
            dynamicBean.avatars = job.getString("avatars");
            dynamicBean.title = job.getString("title");
            dynamicBean.realName = job.getString("realName");
            dynamicBean.createTime = job.getString("createTime");
            dynamicBean.module = job.getIntValue("module");
            dynamicBean.remouldId = job.getIntValue("remouldId");
            dynamicBean.projectChangeId = job.getIntValue("projectChangeId");
            dynamicBean.isBZ = job.getIntValue("isBZ");
            dynamicBean.moduleName = job.getString("moduleName");
            dynamicBean.name = job.getString("name");
            dynamicBean.realName1 = job.getString("realName1");
            dynamicBean.avatars1 = job.getString("avatars1");
            dynamicBean.status = job.getString("status");
            dynamicBean.statusStr = job.getString("statusStr");
            dynamicBean.logTime = job.getString("logTime");
            dynamicBean.logContent = job.getString("logContent");
            dynamicBean.isCollect = job.getIntValue("isCollect");
            //设置回复数量
            dynamicBean.replyCount = job.getIntValue("totalCommentCount");
            /**获取备注列表*/
            dynamicBean.markList = new ArrayList<>();
            // Each remark copies remouldId and projectChangeId from its parent row and
            // currentUserID from the page-level data object, not from the remark itself.
            JSONArray jsarray1 = JSON.parseArray(job.getString("markList"));
            for (int sa = 0; sa < jsarray1.size(); sa++) {
                JSONObject job1 = jsarray1.getJSONObject(sa);
                ProjectDynamicRemarkBean markBean = new ProjectDynamicRemarkBean();
                markBean.id = job1.getIntValue("id");
                markBean.remouldId = job.getIntValue("remouldId");
                markBean.projectChangeId = job.getIntValue("projectChangeId");
                markBean.currentUserID = json.getIntValue("currentUserID");
                markBean.fromUserID = job1.getIntValue("fromUserID");
                markBean.IsReply = job1.getIntValue("IsReply");
                markBean.IsShowReplyPop = job1.getIntValue("IsShowReplyPop");
                markBean.torealName = job1.getString("torealName");
                markBean.realName = job1.getString("realName");
                markBean.time = job1.getString("memoTime");
                markBean.memo = job1.getString("memo");
                markBean.attaRows = new ArrayList<>();
                /**处理备注图片部分数据*/
                FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                fileProjectDynamic.files = new ArrayList<>();
                JSONArray ja2 = JSON.parseArray(job1.getString("picList"));
                for (int sss = 0; sss < ja2.size(); sss++) {
                    JSONObject sss1 = ja2.getJSONObject(sss);
                    FileProjectDynamic f = new FileProjectDynamic();
                    f.url = sss1.getString("url");
                    f.fileType = sss1.getIntValue("fileType");
                    f.fileName = sss1.getString("fileName");
                    f.size = sss1.getString("size");
                    // isPanorama is 1 for any non-empty isVR string and 0 for a null or empty one;
                    // the raw string is kept in panoramaStr.
                    f.isPanorama = TextUtils.isEmpty(sss1.getString("isVR")) ? 0 : 1;
                    f.panoramaStr = sss1.getString("isVR");
                    f.shareTitle = sss1.getString("title");
                    fileProjectDynamic.files.add(f);
                }
                if (fileProjectDynamic.files.size() > 0)
                    markBean.attaRows.add(fileProjectDynamic);
                /**处理备注文档部分数据*/
                JSONArray ja3 = JSON.parseArray(job1.getString("docList"));
                for (int ddd = 0; ddd < ja3.size(); ddd++) {
                    JSONObject ddd1 = ja3.getJSONObject(ddd);
                    FileProjectDynamic fd = new FileProjectDynamic();
                    fd.url = ddd1.getString("url");
                    fd.fileType = ddd1.getIntValue("fileType");
                    fd.fileName = ddd1.getString("fileName");
                    fd.isPanorama = TextUtils.isEmpty(ddd1.getString("isVR")) ? 0 : 1;
                    fd.panoramaStr = ddd1.getString("isVR");
                    fd.shareTitle = ddd1.getString("title");
                    fd.size = ddd1.getString("size");
                    fd.files = new ArrayList<>();
                    markBean.attaRows.add(fd);
                }
                dynamicBean.markList.add(markBean);
            }
            lists.add(dynamicBean);
        }
        // The empty-state image replaces the list only when no rows are held at all, so an empty
        // later page keeps the rows already shown.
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
    public void onFailure(Object result, int _id) {
        // Only a failed list request rolls back the page that pull-up advanced. For example, a
        // failure while loading page 3 returns pageIndex to 2, and page 1 is never lowered.
        if (_id == 357 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the pending-confirmation list for this project, the same screen the count
            // prompt leads to.
            case R.id.project_statistics_view://项目统计
                startActivity(new Intent(getActivity(), UserConfirmListActivity.class).putExtra("projectId", projectId));
                break;
            case R.id.project_sign://外勤签到
                // projectId is sent under the isProject key, and the project name comes from the
                // stored mCustomerName preference.
                startActivity(new Intent(getContext(), FieldPunchTheClockStatisticsActivity.class)
                        .putExtra("title", "外勤签到")
                        .putExtra("isProject", projectId)
                        .putExtra("projectName", SharePreferencesUtils.getBasePreferencesStr(getActivity(), "mCustomerName")));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lists != null) {
            lists.clear();
            lists = null;
        }
        // Uses the fragment's context to unregister the receiver that init registered on the
        // activity.
        getContext().unregisterReceiver(receiver);//注销广播接收器
        mListView.destroyDrawingCache();
        mScrollView.destroyDrawingCache();
    }
}
