/*
 * Lists pending member applications and lets the user accept or refuse each one. The first load
 * and each pull-down send a GET to applyuser with code 355, and Bind rebuilds mDepartList, which
 * the adapter shares. The adapter's refuse and agree callbacks send the agree action with state=2
 * (code 357) or state=1 (code 732). When either returns status 200 the list is fetched again, and
 * an accepted applicant is also opened in AddStaffDetailsActivity.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.MemberApplyListAdapter;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员申请
 */
public class MemberApplyListActivity extends BaseActivity {
    /**
     * Wraps the member list. Its refresh indicator is stopped in both onSuccess and onFailure.
     */
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll member_list;
    private MemberApplyListAdapter mDepartAdapter;
    /**
     * Shared with the adapter and refilled in place, so callback positions index straight into it.
     */
    private List<DepartmentMember> mDepartList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH turns on pull-up as well as pull-down, but pull-up only ends the gesture because
        // the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=applyuser", 355, MemberApplyListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ends the pull-up right away, since no request is made.
                mScrollView.onRefreshComplete();
            }
        });
        member_list = findViewById(R.id.member_list);
        ScrollConstants.setListViewEmpty(member_list, this);
        mDepartAdapter = new MemberApplyListAdapter(this, mDepartList);
        member_list.setAdapter(mDepartAdapter);
        mDepartAdapter.setApplyListener(new MemberApplyListAdapter.ApplyMember() {
            @Override
            public void refuse(int position) {
                setLoadingDiaLog(true);
                // Refusing sends state=2 under code 357, so onSuccess can tell it apart from
                // accepting, which uses code 732.
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=agree&id=" + mDepartList.get(position).id + "&state=2", 357, MemberApplyListActivity.this);
            }

            @Override
            public void agree(int position) {
                setLoadingDiaLog(true);
                // Accepting sends state=1 under code 732; onSuccess then opens the new staff
                // record.
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=agree&id=" + mDepartList.get(position).id + "&state=1", 732, MemberApplyListActivity.this);
            }
        });
        setLoadingDiaLog(true);
        // The first load uses the same request and code as the pull-down refresh.
        _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=applyuser", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_memberapplylist_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "成员申请列表";
    }

    @Override
    public void onSuccess(String responses, int requestCode) {
        setLoadingDiaLog(false);
        // Every reply ends the pull refresh, including replies to agree and refuse.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(responses);
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(responses);
            if (jsonObject.getIntValue("status") == 200) {
                // The loading dialog is shown again because a reload follows, whose reply hides
                // it.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=applyuser", 355, this);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(responses);
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                // The list is reloaded before leaving the screen, so it is up to date when the
                // user comes back.
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=applyuser", 355, this);
                Intent intent = new Intent(this, AddStaffDetailsActivity.class);
                // The id comes from the server reply, not from the list row, because the accepted
                // applicant becomes a new staff record.
                intent.putExtra("memberId", jsonObject.getIntValue("id"));
                startActivity(intent);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Request failures of all three kinds go through the same shared handler.
        Config.setRequestFailure(this, error);
    }

    public void Bind(String responses) {
        JSONObject jsonObject = Utils.jsonIsTrue(responses);
        if (jsonObject.getIntValue("status") == 200) {
            // Each load replaces the whole list; a status other than 200 keeps the old rows.
            mDepartList.clear();
            jsonObject = JSON.parseObject(jsonObject.getString("data"));
            JSONArray ja = JSON.parseArray(jsonObject.getString("rows"));
            if (ja != null && ja.size() > 0) {
                DepartmentMember plan = null;
                for (int i = 0; i < ja.size(); i++) {
                    jsonObject = JSON.parseObject(ja.get(i).toString());
                    if (jsonObject != null) {
                        plan = new DepartmentMember();
                        plan.id = jsonObject.getIntValue("id");
                        plan.name = jsonObject.getString("userName");
                        plan.img = jsonObject.getString("avatar");
                        plan.mobile = jsonObject.getString("mobile");
                        // The state value is kept so the adapter can draw each application's
                        // status.
                        plan.state = jsonObject.getIntValue("state");
                        mDepartList.add(plan);
                    }
                }
            }
            mDepartAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }
}
