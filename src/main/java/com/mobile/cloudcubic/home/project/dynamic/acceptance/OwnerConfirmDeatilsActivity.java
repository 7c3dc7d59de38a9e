/*
 * Shows the owner sign-off records for one acceptance entry, together with buttons to open a
 * confirmation code screen and to share a link. init wires the views and the pull-to-refresh
 * listener, then calls getData, which sends request 357; onSuccess and onFailure close the loading
 * dialog and end the refresh. A successful reply sets shareUrl, decides which of the two buttons
 * are visible, and rebuilds the shared datas list that the adapter displays. shareUrl is therefore
 * only filled after a load has succeeded, and the share button reads whatever the last load left
 * there.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.OwnerCodeActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * [业主验收确认详情]
 */
public class OwnerConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener {
    private TextView followUpTimeTv, stageNameTv, followUpName, confirm_code_tx, share_tx;
    private PullToRefreshScrollView mScrollView;
    private CommentMessageAdapter mAdapter;
    private ListViewScroll mListView;
    private View circleView;
    private int projectId;
    private int id;

    private ArrayList<RemarkBean> datas = new ArrayList<>();
    private String shareUrl; // 分享链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Both ids default to 0 when the caller leaves them out, and they are used as given in the
        // request and in the code screen parameters.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);

        init();
    }

    private void init() {
        mListView = findViewById(R.id.list_follow_up_details);
        mScrollView = findViewById(R.id.pulltorefreshscrollview_follow_up_details);
        circleView = findViewById(R.id.circle_follow_up);
        followUpTimeTv = findViewById(R.id.follow_up_time);
        followUpName = findViewById(R.id.follow_up_name);
        stageNameTv = findViewById(R.id.left_tv);
        confirm_code_tx = findViewById(R.id.confirm_code_tx);
        share_tx = findViewById(R.id.share_tx);

        confirm_code_tx.setOnClickListener(this);
        share_tx.setOnClickListener(this);

        followUpName.setText("验收次数" + " ：");
        circleView.setBackgroundResource(R.drawable.circle_green_bg);
        // Pull is enabled in both directions, but only pull-down reloads anything, because pull-up
        // just completes the refresh as there is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        // The adapter keeps a reference to datas, so onSuccess refills this same list in place and
        // then notifies the adapter, rather than replacing the list.
        mAdapter = new CommentMessageAdapter(this, datas);
        mListView.setEmptyText(this);// 设置listview数据为空时显示的样式
        mListView.setAdapter(mAdapter);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // A missing extra falls back to an empty title and to "0" for the count, so setText never
        // receives null here.
        stageNameTv.setText(getIntent().getStringExtra("projectName") == null ? "" : getIntent().getStringExtra("projectName"));
        followUpTimeTv.setText(getIntent().getStringExtra("totalRecoder") == null ? "0" : getIntent().getStringExtra("totalRecoder"));
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_owner_confirm_details_activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_code_tx:
                Intent codeIntent = new Intent(this, OwnerCodeActivity.class);
                // The parameters are joined into one query-style string; for example, id 15 and
                // projectId 7 give "module=2&id=15&projectid=7".
                codeIntent.putExtra("mGroupId", "module=2&id=" + id + "&projectid=" + projectId);
                codeIntent.putExtra("portrait", "");
                Bundle bundle = new Bundle();
                bundle.putInt("num", 2);
                codeIntent.putExtra("data", bundle);
                startActivity(codeIntent);
                break;
            case R.id.share_tx:
                // shareUrl comes from the last successful load, and onSuccess hides this button
                // whenever that value was empty.
                new ShareUtils(this).builder().getShareDialog("验收确认", "", shareUrl,R.mipmap.ic_launcher_cloudcubic).show();//分享
                break;
        }
    }


    @Override
    protected String setTitleString() {
        return "确认详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View views) {

    }

    private void getData() {
        setLoadingDiaLog(true);
        // The ownerRegionMaterialId value is read from preferences on every call, so each refresh
        // sends whatever value is stored at that moment.
        _Volley().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsignperson&id=" + id + "&module=2&projectid=" + projectId +
                "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 357, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // The data field is read again from the raw result and not from object, so both parses
            // must accept the same text.
            JSONObject dataObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
            shareUrl = dataObject.getString("shareUrl");
            // An isScan of 1 hides the code button, and any other value, including a missing field
            // read as 0, shows it.
            if (dataObject.getIntValue("isScan") == 1) {
                confirm_code_tx.setVisibility(View.GONE);
            } else {
                confirm_code_tx.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(shareUrl)) {
                share_tx.setVisibility(View.GONE);
            } else {
                share_tx.setVisibility(View.VISIBLE);
            }

            // This check comes after the individual visibility rules, so a flag of 1 hides both
            // buttons whatever isScan and shareUrl say.
            if (ProjectDisUtils.getHaierCondition() == 1) { // 判断是否是海尔
                confirm_code_tx.setVisibility(View.GONE);
                share_tx.setVisibility(View.GONE);
            }
            JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
            // The list is cleared before it is refilled, so a pull-down refresh replaces the
            // records instead of adding duplicates.
            datas.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                RemarkBean remarkBean = new RemarkBean();
                JSONObject obj = jsonArray.getJSONObject(i);
                remarkBean.id = obj.getIntValue("id");
                remarkBean.avatars = obj.getString("Avatars");
                remarkBean.realName = obj.getString("realName");
                // time and createTime are read from the keys "writeTime" and "writetime", whose
                // spelling differs only in case.
                remarkBean.time = obj.getString("writeTime");
                remarkBean.createTime = obj.getString("writetime");
                remarkBean.memo = obj.getString("remark");
                remarkBean.pics = new ArrayList<>();
                // A non-empty writestr becomes the single picture for the record, and records
                // without it keep an empty pics list.
                if (!TextUtils.isEmpty(obj.getString("writestr"))) {
                    PicsItems picsItems = new PicsItems();
                    picsItems.setImg_url(Utils.getImageFileUrl(obj.getString("writestr")));
                    remarkBean.pics.add(picsItems);
                }
                datas.add(remarkBean);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
}
