/*
 * Lets the user pick one department from a server list and hands the choice on by broadcast.
 * onCreate reads departmentId and an optional title from the launching intent, then requests the
 * list under request code 355; pull-down repeats that request. onSuccess sends code 355 to Bind,
 * which rebuilds mDepartList with every entry unchecked. onItemClick keeps at most one entry
 * checked and mirrors it into selectId and selectName. onIntentClick, the "选择" operation, sends
 * those two values out only when selectId is nonzero.
 */
package com.mobile.cloudcubic.free.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.CheckDepartmentAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择上级部门
 */
public class CheckDepartmentActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list;
    private List<Department> mDepartList = new ArrayList<Department>();
    private CheckDepartmentAdapter mDepartAdapter;
    /**
     * selectId 0 is the "nothing chosen" marker that onIntentClick tests; any other value is the
     * id of the entry whose checkId is 1.
     */
    private int departmentId, selectId = 0;
    private String selectName;
    private String mTitleName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        departmentId = getIntent().getIntExtra("departmentId", 0);
        mTitleName = getIntent().getStringExtra("name");
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }
        setOperationContent("选择");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always appends departmentId, even when it is 0, while the first load
                // in onCreate drops the parameter in that case.
                _Volley().volleyRequest_GET(
                        "/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId,
                        355, CheckDepartmentActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so pull-up only ends the refresh gesture at once.
                mScrollView.onRefreshComplete();
            }
        });
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        ScrollConstants.setListViewTextEmpty(department_list, this);
        mDepartAdapter = new CheckDepartmentAdapter(CheckDepartmentActivity.this,
                mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        // The dialog shown here is hidden again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // A missing extra reads as 0, so only a positive departmentId is sent to the server;
        // otherwise the list is requested without it.
        if (departmentId > 0) {
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId,
                    355, this);
        } else {
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/department.ashx?action=list", 355,
                    this);
        }
    }

    protected String setTitleString() {
        return "选择上级部门";
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_checkdepartment_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (selectId == 0) {
            ToastUtils.showShortToast(CheckDepartmentActivity.this, "请选择一个部门");
        } else {
            Intent i = new Intent();
            i.putExtra("departmentId", selectId);
            i.putExtra("name", selectName);
            // The choice travels as a broadcast with action "AddSetUp" rather than through
            // setResult. It uses the same "departmentId" and "name" extra keys this activity reads
            // in onCreate.
            i.setAction("AddSetUp");
            sendBroadcast(i);
            // The activity was registered with SysApplication in onCreate; here it is removed by
            // class through that registry instead of calling finish().
            SysApplication.getInstance().removeActivity(
                    CheckDepartmentActivity.class);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Both the success and failure paths stop the pull-to-refresh spinner, so a pull-down
        // cannot stay stuck.
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckDepartmentActivity.this, error);
    }

    public void Bind(String result) {
        // The response is expected to carry status, msg and data.rows. Status 200 rebuilds the
        // list, and any other status shows msg in an alertFins dialog.
        JSONObject jobject = Utils.jsonIsTrue(result);
        if (jobject.getIntValue("status") == 200) {
            // Clearing here drops every checkId, so selectId and selectName are reset as well
            // after a refresh.
            mDepartList.clear();
            selectId = 0;
            selectName = "";
            JSONObject dataObject = JSON.parseObject(jobject
                    .getString("data"));
            JSONArray array = JSON.parseArray(dataObject.getString("rows"));
            // A null or empty rows array leaves mDepartList empty, so the list is hidden by the
            // check below.
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = JSON.parseObject(array.get(i).toString());
                    if (obj != null) {
                        Department mDepartment = new Department();
                        mDepartment.id = obj.getIntValue("id");
                        mDepartment.name = obj.getString("name");
                        // fastjson's getIntValue yields 0 for a missing key, so a row without
                        // personCount gets number 0.
                        mDepartment.number = obj.getIntValue("personCount");
                        mDepartment.checkId = 0;
                        mDepartList.add(mDepartment);
                    }
                }
            }
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(CheckDepartmentActivity.this,
                    jobject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Department mDepartment = mDepartList.get(position);
        // Tapping the checked entry unchecks it and clears the selection. Any other tap first
        // clears every entry and then checks the tapped one. For example, with A checked, tapping
        // B sets A to 0, B to 1 and selectId to B.id.
        if (mDepartment.checkId == 1) {
            mDepartment.checkId = 0;
            selectId = 0;
            selectName = "";
        } else {
            for (int i = 0; i < mDepartList.size(); i++) {
                Department mDepartment1 = mDepartList.get(i);
                mDepartment1.checkId = 0;
            }
            mDepartment.checkId = 1;
            selectId = mDepartment.id;
            selectName = mDepartment.name;
        }
        // The entry was changed in place, so this set writes back the same object. The notify that
        // follows redraws the check marks.
        mDepartList.set(position, mDepartment);
        mDepartAdapter.notifyDataSetChanged();
    }
}
