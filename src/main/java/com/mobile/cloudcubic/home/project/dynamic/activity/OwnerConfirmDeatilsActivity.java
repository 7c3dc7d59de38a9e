/*
 * Shows the records of an acceptance confirmation for one project. The project id and record id
 * arrive as intent extras, and the header text comes from other extras. getData requests the
 * signer list, and its rows fill a comment list. Pull-down repeats the same request, while pull-up
 * only ends the refresh animation. onSuccess rebuilds the shared datas list behind the adapter and
 * uses the response flags to decide whether the QR-code and share buttons appear. Those buttons
 * then use the id pair and the stored shareUrl.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.OwnerCodeActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 验收确认记录详情
 *
 */
@SuppressLint("HandlerLeak")
public class OwnerConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both default to 0 when the intent lacks the extra, and both go unchanged into the request
     * URL and the QR payload.
     */
    private int projectId, id;
    private ListViewScroll mListView;
    private CommentMessageAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is emptied and refilled in place, never replaced, so
     * the adapter always reads this same object.
     */
    private ArrayList<RemarkBean> datas = new ArrayList<RemarkBean>();
    private PullToRefreshScrollView mScrollView;
    private View circleView;
    private TextView followUpTimeTv, followUpName, stageNameTv, confirm_code_tx, share_tx;
    private String shareUrl;// 分享路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(OwnerConfirmDeatilsActivity.this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        init();
    }

    private void init() {
        mListView = (ListViewScroll) findViewById(R.id.list_follow_up_details);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_follow_up_details);
        circleView = findViewById(R.id.circle_follow_up);
        followUpTimeTv = (TextView) findViewById(R.id.follow_up_time);
        followUpName = (TextView) findViewById(R.id.follow_up_name);
        stageNameTv = (TextView) findViewById(R.id.left_tv);
        confirm_code_tx = findViewById(R.id.confirm_code_tx);
        share_tx = findViewById(R.id.share_tx);
        confirm_code_tx.setOnClickListener(this);
        share_tx.setOnClickListener(this);

        followUpName.setText("验收次数 ：");
        circleView.setBackgroundResource(R.drawable.circle_green_bg);

        // Mode.BOTH enables pulling from either end; the listener below gives each end its own
        // behaviour.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mAdapter = new CommentMessageAdapter(this, datas);
        mListView.setEmptyText(this);
        mListView.setAdapter(mAdapter);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The request carries no page parameter, so pulling up has nothing more to load
                // and only stops the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        // Missing extras fall back to an empty name and a count of "0", so setText never receives
        // null here.
        stageNameTv.setText(getIntent().getStringExtra("projectName") == null ? "" : getIntent().getStringExtra("projectName"));
        followUpTimeTv.setText(getIntent().getStringExtra("totalRecoder") == null ? "0" : getIntent().getStringExtra("totalRecoder"));
        // First load; after this, data is reloaded only by pull-down.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_code_tx://完工验收二维码

                Intent inte = new Intent(this, OwnerCodeActivity.class);
                // The QR payload is a query string; for example, id 12 and projectId 7 give
                // "module=2&id=12&projectid=7". The module value matches the one getData sends.
                inte.putExtra("mGroupId", "module=2&id=" + id + "&projectid=" + projectId);
                inte.putExtra("portrait", "");
                Bundle data = new Bundle();
                // num=2 travels inside the "data" bundle for OwnerCodeActivity to read.
                data.putInt("num", 2);
                inte.putExtra("data", data);
                startActivity(inte);

                break;
            case R.id.share_tx:
                // shareUrl is null until a successful response; onSuccess makes this button
                // visible only when it found a non-empty URL.
                new ShareUtils(this).builder().getShareDialog("验收确认", "", shareUrl, R.mipmap.ic_launcher_cloudcubic).show();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_owner_confirm_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "确认详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // /newmobilehandle/commonmodule.ashx?action=getsignperson&id=&module=2&projectid=
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 tags this call for onSuccess and onFailure, and the activity itself
        // receives the callback.
        _Volley().volleyRequest_GET(
                "/newmobilehandle/commonmodule.ashx?action=getsignperson&id=" + id + "&module=2&projectid=" + projectId,
                357, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int reqCode) {
        // The loading dialog and the refresh indicator are cleared before the status check, so
        // they close on both the error path and the success path.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg in a dialog and leaves the list and
        // buttons as they were.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            shareUrl = jsonData.getString("shareUrl");
            // isScan == 1 hides the QR button; any other value, including a missing field read as
            // 0, shows it.
            if (jsonData.getIntValue("isScan") == 1) {
                confirm_code_tx.setVisibility(View.GONE);
            } else {
                confirm_code_tx.setVisibility(View.VISIBLE);
            }
            //是否显示二维码分享
            if (TextUtils.isEmpty(shareUrl)) {
                share_tx.setVisibility(View.GONE);
            } else {
                share_tx.setVisibility(View.VISIBLE);
            }
            //定制条件为 1 时隐藏两个按钮
            if (ProjectDisUtils.getHaierCondition() == 1) {
                confirm_code_tx.setVisibility(View.GONE);
                share_tx.setVisibility(View.GONE);
            }
            JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
            // Cleared before refilling, so a pull-down refresh replaces the rows instead of
            // appending duplicates.
            datas.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                RemarkBean bean = new RemarkBean();
                JSONObject markObj = jsonArray.getJSONObject(i);
                bean.id = markObj.getIntValue("id");
                bean.avatars = markObj.getString("Avatars");
                bean.realName = markObj.getString("realName");
                bean.time = markObj.getString("writeTime");
                // fastjson keys are case-sensitive, so "writeTime" and "writetime" are two
                // separate fields, each read into its own bean field.
                bean.createTime = markObj.getString("writetime");
                bean.memo = markObj.getString("remark");
                bean.pics = new ArrayList<PicsItems>();
                // A non-empty writestr becomes the row's single picture after
                // Utils.getImageFileUrl turns it into a full URL. Otherwise pics stays an empty
                // list, not null.
                if (!TextUtils.isEmpty(markObj.getString("writestr"))) {
                    PicsItems item = new PicsItems();
                    item.setImg_url(Utils.getImageFileUrl(markObj.getString("writestr")));
                    bean.pics.add(item);
                }
                datas.add(bean);
            }
            // Called once after the whole list is rebuilt, so the adapter redraws from the
            // finished data.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error, int reqCode) {
        setLoadingDiaLog(false);
        // Mirrors onSuccess by clearing both indicators, so a failed pull-down does not leave the
        // spinner running.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
}
