/*
 * Shows the history of follow-up entries (type 0) or acceptance entries (type 1) for one record,
 * grouped into FollowUpBean rows that each hold FollowRemarkBean entries with their pictures. The
 * only place type is set is setTitleString, so it must have run before init, because init uses
 * type to pick labels, the circle colour, the visible buttons and the first request. The first
 * load, pull-down and EventBus refresh events all go through getData. Both requests use flag 357
 * and end in onSuccess, which refills the shared datas list in place so the adapter that holds it
 * redraws on notifyDataSetChanged. The acceptance response also sets remouldIsEnd and
 * isMustUploadFile, which onIntentClick reads before opening the add screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpDetailsParentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.FollowRemarkBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.FollowUpBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 跟进/验收 详情
 */
public class FollowUpDeatilsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mFindNodedetailsRela;
    private TextView mConfirmdetailsTx;
    private ListViewScroll mListView;
    private PullToRefreshScrollView mScrollView;
    private View circleView;
    /**
     * The same list object is given to the adapter in init; onSuccess clears and refills it
     * instead of replacing it, so the adapter keeps showing the current data.
     */
    private ArrayList<FollowUpBean> datas;
    private FollowUpDetailsParentAdapter mAdapter;
    private TextView followUpTimeTv;
    private TextView followUpName;
    private TextView stageNameTv;
    private int projectId;
    private int mAcceptanceSuccessId;
    /**
     * 0 for follow-up and 1 for acceptance. It comes from the "type" extra, defaults to 0, and is
     * also passed to the adapter.
     */
    private int type;
    private Context context = this;
    /**
     * Record id from the "id" extra, default 0. It is sent as id in both requests and forwarded as
     * "id" or "cspId" when opening other screens.
     */
    private int id;
    private int isShowSuccess = 0;
    /**
     * Set only by the acceptance response and 0 until one arrives, so adding an acceptance is
     * refused until a response reports a non-zero value.
     */
    private int remouldIsEnd; //整改是否完成

    private int isMustUploadFile; //数据新增时是否需要上传附件

    /**
     * EventBus calls this on the main thread between register in onCreate and unregister in
     * onDestroy. data.data must hold a non-null Integer, or the unboxing cast throws. That value
     * picks the request in getData: 0 loads the follow-up list and any other value loads
     * acceptance details, whatever this screen's type is. The list is emptied and redrawn before
     * the request, so old rows are not shown while the reload runs.
     */
    public void onEventMainThread(EventData data) {
        int projectConfirmation = (Integer) data.data;
        mAcceptanceSuccessId = data.id;
        if (data.isRefresh) {
            if (datas != null) {
                datas.clear();
            } else {
                datas = new ArrayList<>();
            }
            mAdapter.notifyDataSetChanged();
            if (type == 1) {
                isShowSuccess = 1;
            }
            getData(projectConfirmation);
        }
    }

    /**
     * Binds the views and sets the labels for the current type. It then creates the adapter over
     * the empty datas list and only after that calls getData, so onSuccess always has a list and
     * adapter to fill.
     */
    private void init() {
        mFindNodedetailsRela = (RelativeLayout) findViewById(R.id.find_nodedetails_tx);
        mFindNodedetailsRela.setOnClickListener(this);
        mConfirmdetailsTx = (TextView) findViewById(R.id.confirmdetails_tx);
        mConfirmdetailsTx.setOnClickListener(this);
        //ListView
        mListView = (ListViewScroll) findViewById(R.id.list_follow_up_details);
        //ScrollView
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_follow_up_details);
        //跟进节点的形状
        circleView = findViewById(R.id.circle_follow_up);
        //跟进次数
        followUpTimeTv = (TextView) findViewById(R.id.follow_up_time);
        //跟进次数的名称
        followUpName = (TextView) findViewById(R.id.follow_up_name);
        //名称
        stageNameTv = (TextView) findViewById(R.id.left_tv);
        //type = 0  -->  跟进
        if (type == 0) {
            followUpName.setText("跟进次数 ：");
            circleView.setBackgroundResource(R.drawable.circle_orange_bg);
            mConfirmdetailsTx.setVisibility(View.GONE);
            mFindNodedetailsRela.setVisibility(View.GONE);
        }
        //type = 1  -->  验收
        else {
            followUpName.setText("验收次数 ：");
            circleView.setBackgroundResource(R.drawable.circle_green_bg);
        }
        // Mode.BOTH enables both pull directions, but only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        projectId = getIntent().getIntExtra("projectId", 0);//获取外部传递的projectId
        id = getIntent().getIntExtra("id", 0);//跟进信息的id
        datas = new ArrayList<>();
        mAdapter = new FollowUpDetailsParentAdapter(context, datas, type);
        mListView.setEmptyText(context);
        mListView.setAdapter(mAdapter);
        // First load. type is passed as the selector, so 0 requests marklist and 1 requests
        // acceptdetail.
        getData(type);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so a pull-up only stops the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        // The add icon appears only when this condition is not 1. This matches the early return in
        // onIntentClick.
        if (ProjectDisUtils.getHaierCondition() != 1) {
            setOperationImage(R.mipmap.icon_all_add);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive refresh events. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_follow_up_details_activity);
    }

    @Override
    protected String setTitleString() {
        //0跟进，1 验收
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            return "跟进详情";
        }
        return "验收详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmdetails_tx: {
                Intent mIntent = new Intent(FollowUpDeatilsActivity.this, OwnerConfirmDeatilsActivity.class);
                mIntent.putExtra("id", id);
                mIntent.putExtra("projectId", projectId);
                // Passes whatever the name and count labels show when tapped. After a successful
                // load these are the projectName and totalRecord values, or "" and "0" when they
                // are missing.
                mIntent.putExtra("projectName", stageNameTv.getText().toString());
                mIntent.putExtra("totalRecoder", followUpTimeTv.getText().toString());
                startActivity(mIntent);
            }
            break;
            case R.id.find_nodedetails_tx:
                // cspId carries this screen's id, and type is always 1 here. The button is hidden
                // in follow-up mode by init, so this path is reached only on acceptance screens.
                Intent intent = new Intent();
                intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", id);
                intent.putExtra("type", 1);
                // This is called right after startActivity so it animates this launch.
                context.startActivity(intent);
                overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 添加跟进的界面
     */
    @Override
    protected void onIntentClick(View v) {
        if (ProjectDisUtils.getHaierCondition() == 1) //只能查看，不能添加
            return;
        // Applies to acceptance only. Follow-up entries can always be added, but a new acceptance
        // needs remouldIsEnd to be non-zero.
        if (type != 0 && remouldIsEnd == 0) {
            ToastUtils.showShortToast(FollowUpDeatilsActivity.this, "验收整改未完成，不得再次进行验收，整改完成后方可验收。");
            return;
        }
        Intent intent = new Intent(context, AddedFollowUpActivity.class);
        // If AddedFollowUpActivity is already in the task, the activities above it are cleared and
        // that instance is reused instead of a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("projectId", projectId);
        intent.putExtra("type", type);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * The endpoint depends on the argument, not on the type field. 0 sends action=marklist with id
     * only; any other value sends acceptdetail with id and projectId. The loading dialog opened
     * here is closed in onSuccess or onFailure.
     */
    private void getData(int projectConfirmation) {
        setLoadingDiaLog(true);
        if (projectConfirmation == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=marklist&id=" + id, 357, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=acceptdetail&id=" + id + "&projectId=" + projectId, 357, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Stops the pull indicator on every response, including ones with an error status.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status only shows msg in a dialog and leaves the current list as it is.
        if (jsonObject.getIntValue("status") == 200) {
            if (flag == 357) {
                // Follow-up rows list their entries under "remarks" and images under "imageRows".
                // A missing "rows", "remarks" or "imageRows" gives no entries there, but an image
                // with no "path" throws.
                if (type == 0) {
                    // The raw result is parsed again to reach "data". jsonObject is used only for
                    // status and msg.
                    JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
                    String totalRecoder = data.getString("totalRecord");
                    String name = data.getString("projectName");
                    JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
                    FollowUpBean followUpBean;
                    // Cleared before the null check on rows, so a follow-up response without rows
                    // empties the list.
                    datas.clear();
                    for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                        followUpBean = new FollowUpBean();
                        JSONObject j = jsonArray.getJSONObject(i);
                        followUpBean.year = j.getString("year");
                        followUpBean.month = j.getString("month");
                        followUpBean.remarks = new ArrayList<FollowRemarkBean>();
                        JSONArray remarks = JSON.parseArray(j.getString("remarks"));
                        for (int k = 0; remarks != null && k < remarks.size(); k++) {
                            JSONObject j2 = remarks.getJSONObject(k);
                            FollowRemarkBean remarkBean = new FollowRemarkBean();
                            remarkBean.id = j2.getIntValue("id");
                            remarkBean.memo = j2.getString("memo");
                            remarkBean.userName = j2.getString("userName");
                            remarkBean.avatars = j2.getString("avatars");
                            remarkBean.time = j2.getString("time");
                            remarkBean.remouldRemark = j2.getString("remouldRemark");
                            remarkBean.createTime = j2.getString("createTime");
                            remarkBean.imageRows = new ArrayList<PicsItems>();
                            JSONArray remarks2 = JSON.parseArray(j2.getString("imageRows"));
                            for (int l = 0; remarks2 != null && l < remarks2.size(); l++) {
                                JSONObject j3 = remarks2.getJSONObject(l);
                                PicsItems picsItems = new PicsItems();
                                // isPanorama is 1 when isVR is non-empty and 0 when it is null or
                                // empty. The raw isVR text is kept in panoramaStr.
                                picsItems.isPanorama = (!TextUtils.isEmpty(j3.getString("isVR"))) ? 1 : 0;
                                picsItems.panoramaStr = j3.getString("isVR");
                                picsItems.shareTitle = j3.getString("title");
                                picsItems.setImg_url(Utils.getImageFileUrl(j3.getString("path").trim()));
                                remarkBean.imageRows.add(picsItems);
                            }
                            followUpBean.remarks.add(remarkBean);
                        }
                        datas.add(followUpBean);
                    }
                    stageNameTv.setText(name == null ? "" : name);
                    // A missing totalRecord shows "0" and a missing projectName shows empty text.
                    followUpTimeTv.setText(totalRecoder == null ? "0" : totalRecoder);
                    mAdapter.notifyDataSetChanged();
                    mScrollView.onRefreshComplete();
                } else {
                    JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
                    // Kept for onIntentClick, which passes it to AddedFollowUpActivity. A missing
                    // key gives 0.
                    isMustUploadFile = data.getIntValue("isMustUploadFile");
                    // The owner-confirmation button shows only when isShowConfirm is exactly 1.
                    // Any other value or a missing key hides it.
                    if (data.getIntValue("isShowConfirm") == 1) {
                        mConfirmdetailsTx.setVisibility(View.VISIBLE);
                    } else {
                        mConfirmdetailsTx.setVisibility(View.GONE);
                    }

                    String totalRecoder = data.getString("totalRecord");
                    String name = data.getString("projectName");
                    remouldIsEnd = data.getIntValue("remouldIsEnd");
                    JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
                    FollowUpBean followUpBean;
                    if (jsonArray != null) {
                        // Unlike the follow-up branch, the list is cleared only when rows is
                        // present. An acceptance response without rows keeps the previous entries
                        // on screen.
                        datas.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            followUpBean = new FollowUpBean();
                            JSONObject j = jsonArray.getJSONObject(i);
                            followUpBean.year = j.getString("year");
                            followUpBean.month = j.getString("month");
                            followUpBean.remarks = new ArrayList<FollowRemarkBean>();
                            // Acceptance rows use different keys from follow-up rows: memos, name,
                            // avatar and attachments. They also carry state and writestr, which is
                            // stored in imgUrl.
                            JSONArray jsonArray2 = JSON.parseArray(j.getString("memos"));
                            if (jsonArray2 != null) {
                                for (int k = 0; k < jsonArray2.size(); k++) {
                                    JSONObject j2 = jsonArray2.getJSONObject(k);
                                    FollowRemarkBean remarkBean = new FollowRemarkBean();
                                    remarkBean.id = j2.getIntValue("id");
                                    remarkBean.memo = j2.getString("memo");
                                    remarkBean.userName = j2.getString("name");
                                    remarkBean.avatars = j2.getString("avatar");
                                    remarkBean.state = j2.getString("state");
                                    remarkBean.time = j2.getString("time");
                                    remarkBean.imgUrl = j2.getString("writestr");
                                    remarkBean.remouldRemark = j2.getString("remouldRemark");
                                    remarkBean.createTime = j2.getString("createTime");
                                    remarkBean.imageRows = new ArrayList<PicsItems>();
                                    JSONArray jsonArray3 = JSON.parseArray(j2.getString("attachments"));
                                    // A memo without "attachments" gets no images.
                                    for (int l = 0; jsonArray3 != null && l < jsonArray3.size(); l++) {
                                        JSONObject j3 = jsonArray3.getJSONObject(l);
                                        PicsItems picsItems = new PicsItems();
                                        picsItems.isPanorama = (!TextUtils.isEmpty(j3.getString("isVR"))) ? 1 : 0;
                                        picsItems.panoramaStr = j3.getString("isVR");
                                        picsItems.shareTitle = j3.getString("title");
                                        picsItems.setImg_url(Utils.getImageFileUrl(j3.getString("path").trim()));
                                        remarkBean.imageRows.add(picsItems);
                                    }
                                    followUpBean.remarks.add(remarkBean);
                                }
                            }
                            datas.add(followUpBean);
                        }
                    }
                    stageNameTv.setText(name == null ? "" : name);
                    followUpTimeTv.setText(totalRecoder == null ? "0" : totalRecoder);
                    mAdapter.notifyDataSetChanged();
                    mScrollView.onRefreshComplete();
                }
            }
        } else {
            DialogBox.alertFins(context, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Closes the dialog and pull indicator. The list keeps its previous contents.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(FollowUpDeatilsActivity.this, error);
    }
}
