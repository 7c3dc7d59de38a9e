/*
 * A bottom-anchored dialog that loads one follow-up record and its replies from the server and
 * lists them, with pull-down to reload. Callers construct it with an Activity, call builder() to
 * inflate the layout and size the window, then getShareDialog(...) to store the ids and send the
 * request, then show(). The initial load, pull-down and setRefresh all send the same GET with
 * request code 355. onSuccess hands the body to getDateList, which refills the list shared with
 * the adapter and updates the reply count in the title. Tapping a row's follow action opens
 * AddFollowUpActivity with the stored ids plus that row's id and name.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.change.AddFollowUpActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.ArrayList;

/**
 * Receives row follow taps from the adapter through FollowListens and network results through
 * HttpManagerIn.
 */
public class ChangeDetailsMoreFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, AbsListView.OnScrollListener, HttpManagerIn, ChangeFollowUpRecordRecyclerAdapter.FollowListens {
    
    // 初始化控件
    private TextView title_tx;
    private RecyclerView mListView;
    /**
     * Set only by getShareDialog; pull-down and setRefresh reuse them, so getShareDialog must run
     * first or the request carries the int default 0.
     */
    private int id, projectId;
    private String name;
    private int replyid;
    /**
     * The adapter holds this same list, so getDateList clears and refills it in place instead of
     * replacing it; index 0 is the source record and the rest are replies.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<FollowBenas>();
    private ChangeFollowUpRecordRecyclerAdapter adapter;
    private PullToRefreshScrollView mScrollView;
    private LoadingDialog mDialog; // 加载动画
    
    /**
     * Read in builder to make the dialog window as wide as the screen.
     */
    private Display display;
    private Context mContext;
    private Dialog dialog;

    /**
     * The context must be an Activity, because builder casts it to Activity when measuring height;
     * the loading dialog is made here so it exists before any request.
     */
    public ChangeDetailsMoreFollowUpUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // 网络请求加载
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    /**
     * Must run before a response arrives, since onSuccess uses mScrollView and getDateList uses
     * adapter and title_tx, all assigned here.
     */
    public ChangeDetailsMoreFollowUpUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_change_changedetails_details_more_follow_up_utils_main, null);

        title_tx = view.findViewById(R.id.title_tx);

        mListView = view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off so the RecyclerView lays out every row and the outer
        // PullToRefreshScrollView does the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        mListView.setLayoutManager(layoutManager);

        adapter = new ChangeFollowUpRecordRecyclerAdapter(mContext, datas, 1);
        adapter.setFollowListens(this);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        // 滚动事件
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, but only the pull-down reloads data.
        ScrollConstants.setScrollInit(this.mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        // Height is the screen height divided by 1.35 and truncated, e.g. 1920 / 1.35 = 1422.2 →
        // 1422 px; with BOTTOM gravity the dialog rises from the lower edge.
        lp.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 1.35);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * 下拉
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reloads with the stored ids; onSuccess or onFailure later hides the spinner and ends the
        // refresh state.
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=trackreplaydetail&id=" + id + "&trackid=" + replyid + "&projectid=" + projectId, 355, this);
    }

    /**
     * 上拉
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only ends the refresh indicator; no further data is loaded on pull-up.
        mScrollView.onRefreshComplete();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses the shared image loader queue; any other state resumes it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // 优化内存
            ImagerLoaderUtil.getInstance(mContext).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(mContext).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // 解析回复详情数据
    private void getDateList(String json) {
        // The status is checked again here; any value other than 200 shows the message and leaves
        // the list unchanged.
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, object.getString("msg"));
            return;
        }
        json = JSON.parseObject(json).getString("data");
        JSONObject objectData = JSON.parseObject(json);
        // A missing data object returns early, leaving the previous rows on screen.
        if (objectData == null) {
            return;
        }
        JSONObject sourceData = JSON.parseObject(objectData.getString("sourceData"));
        // Clearing first keeps repeated reloads from duplicating rows.
        datas.clear();
        {
            FollowBenas follow = new FollowBenas();
            follow.id = sourceData.getIntValue("id");
            follow.headUrl = sourceData.getString("avatar");
            follow.name = sourceData.getString("userName");
            follow.date = sourceData.getString("createTime");
            follow.content = sourceData.getString("remark");
            follow.pics = new ArrayList<PicsItems>();
            JSONArray array = JSON.parseArray(sourceData.getString("imageRows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject objectPic = array.getJSONObject(i);
                    PicsItems pics = new PicsItems();
                    // isPanorama is 1 when isVR is non-empty and 0 otherwise; the raw value is
                    // kept in panoramaStr.
                    pics.isPanorama = !TextUtils.isEmpty(objectPic.getString("isVR")) ? 1 : 0;
                    pics.panoramaStr = objectPic.getString("isVR");
                    pics.shareTitle = objectPic.getString("title");
                    // The image path is stored only after passing through Utils.getImageFileUrl.
                    pics.setImg_url(Utils.getImageFileUrl(objectPic.getString("path")));
                    pics.setTitle(objectPic.getString("title"));
                    follow.pics.add(pics);
                }
            }
            datas.add(follow);
        }
        // Replies use different keys from the source record: replyId for the id and avatars for
        // the picture, and only replies carry replyUserName.
        JSONArray array = JSON.parseArray(objectData.getString("replyRow"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject objectReply = array.getJSONObject(i);
                FollowBenas follow = new FollowBenas();
                follow.id = objectReply.getIntValue("replyId");
                follow.headUrl = objectReply.getString("avatars");
                follow.name = objectReply.getString("userName");
                follow.date = objectReply.getString("createTime");
                follow.replyUserName = objectReply.getString("replyUserName");
                follow.content = objectReply.getString("remark");
                follow.pics = new ArrayList<PicsItems>();
                JSONArray replyImageRows = JSON.parseArray(objectReply.getString("replyImageRows"));
                if (replyImageRows != null) {
                    for (int k = 0; k < replyImageRows.size(); k++) {
                        JSONObject objectPic = replyImageRows.getJSONObject(k);
                        PicsItems pics = new PicsItems();
                        pics.isPanorama = !TextUtils.isEmpty(objectPic.getString("isVR")) ? 1 : 0;
                        pics.panoramaStr = objectPic.getString("isVR");
                        pics.shareTitle = objectPic.getString("title");
                        pics.setImg_url(Utils.getImageFileUrl(objectPic.getString("path")));
                        pics.setTitle(objectPic.getString("title"));
                        follow.pics.add(pics);
                    }
                }
                datas.add(follow);
            }
        }
        adapter.notifyDataSetChanged();

        // Counts replies only by leaving out the source row, e.g. a source plus 4 replies gives 5
        // rows and the title "回复(4)".
        title_tx.setText("回复(" + (datas.size() - 1) + ")");
    }

    /**
     * Stores the ids that every later reload reuses, with replyid sent as the trackid parameter,
     * then starts the first load and returns this for chaining.
     */
    public ChangeDetailsMoreFollowUpUtils getShareDialog(String name, int id, int replyid, int projectId) {
        this.name = name;
        this.id = id;
        this.replyid = replyid;
        this.projectId = projectId;
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        setLoadingDiaLog(true);
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=trackreplaydetail&id=" + id + "&trackid=" + replyid + "&projectid=" + projectId, 355, this);
        return this;
    }

    /**
     * Reloads using the ids already stored by getShareDialog.
     */
    public void setRefresh() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=trackreplaydetail&id=" + id + "&trackid=" + replyid + "&projectid=" + projectId, 355, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public void onSuccess(String json, int requestCode) {
        // The spinner and refresh state are reset before parsing, whatever the result; a 200
        // status goes to getDateList and anything else shows the server message.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        if (requestCode == 355) {
            JSONObject object = Utils.jsonIsTrue(json);
            if (object.getIntValue("status") == 200) {
                getDateList(json);
            } else {
                DialogBox.alert(mContext, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object netLock, int requestCode) {
        // On failure only the UI state is reset, so the list keeps its previous content.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * 控制等待动画的显示
     */
    private void setLoadingDiaLog(boolean isBoolean) {
        // Guards against a missing loading dialog before show or dismiss.
        if (mDialog == null) {
            return;
        } else {
            if (isBoolean)
                mDialog.show();
            else
                mDialog.dismiss();
        }
    }

    /**
     * 打开回复跟进页面
     */
    @Override
    public void onClickFollow(int position) {
        // commentId carries projectId and id carries the change id; replyId and name come from the
        // tapped row, so position 0 passes the source record's own id.
        Intent intent = new Intent(mContext, AddFollowUpActivity.class);
        intent.putExtra("commentId", projectId);
        intent.putExtra("id", id);
        intent.putExtra("replyId", datas.get(position).id);
        intent.putExtra("name", datas.get(position).name);
        mContext.startActivity(intent);
    }

    @Override
    public void onClickMoreFollow(int position) {

    }


    public void show() {
        // Exceptions are swallowed, so calling show before builder has created the dialog fails
        // silently instead of crashing.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        // Any exception from dismiss is likewise swallowed.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
