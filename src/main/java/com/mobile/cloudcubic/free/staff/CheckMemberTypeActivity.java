/*
 * Lets the user pick one worker category from a server-loaded list and return it by broadcast. It
 * reuses the department-picker layout and dialog but hides the add entry. onCreate posts the
 * category request with type 1 under code 355, and onSuccess passes those replies to Bind, which
 * refills mDepartList and resets the selection. onItemClick keeps at most one row checked and
 * records it in select_id and selectName for onIntentClick. The add path, under code 20872 and
 * guarded by isAdd, is still wired but has no visible entry point.
 */
package com.mobile.cloudcubic.free.staff;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.CheckMemberTypeAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.widget.FlexibleEditText;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckMemberTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // 资料内容滚动加载
    private PullToRefreshScrollView mScrollView;
    //类别列表
    private ListViewScroll department_list;
    //类别列表适配器
    private CheckMemberTypeAdapter mDepartAdapter;
    //类别列表数据
    private List<Department> mDepartList = new ArrayList<Department>();
    //添加部门
    private LinearLayout mAddDepartmentLinear;
    //添加部门弹层
    private Dialog mDialog;
    //部门名称
    private FlexibleEditText mDepartmentName;
    //保存后继续执行添加操作
    private Button mSaveAdd;
    //防止重复访问
    private boolean isAdd;
    //选中类别id
    private int select_id=0;
    //选中类别名称
    private String selectName;
    //标题
    private String mTitleName;
    /**
     * Taken from the intent's "departmentId" extra, default 0; a value above 0 selects the
     * sub-categories of that parent.
     */
    private int departmentId;

    @Override
    protected String setTitleString() {
        // Default title, replaced when the intent passes a non-empty "name".
        return "选择工人类别";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_checkmemberdepartment_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that the removeActivity call in onIntentClick can target this class.
        SysApplication.getInstance().addActivity(this);
        departmentId = getIntent().getIntExtra("departmentId", 0);
        mTitleName = getIntent().getStringExtra("name");
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }

        setOperationContent("选择");

        //滚动加载控件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up is enabled but only ends the refresh; pull-down repeats the category request.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // 刷新监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                // type=1 is sent both in the URL and in the POST body, and departmentid is
                // appended even when it is 0.
                _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=getworkertype&type=1&departmentid=" + departmentId, 355, map, CheckMemberTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        //添加部门（此页面隐藏）
        mAddDepartmentLinear = (LinearLayout) findViewById(R.id.add_department_linear);
        // Hidden here, so the add dialog has no visible way to be opened on this screen.
        mAddDepartmentLinear.setVisibility(View.GONE);

        //类别列表初始化
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        //无列表数据时显示
        ScrollConstants.setListViewTextEmpty(department_list, CheckMemberTypeActivity.this, "当前类别无子类别，请返回");
        // Bind refills this same list object in place, so the field must stay unreassigned.
        mDepartAdapter = new CheckMemberTypeAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        //添加弹层初始化
        builder();

        // The loading dialog is cleared by onSuccess or onFailure.
        setLoadingDiaLog(true);
        // For example, departmentId 5 posts to "...getworkertype&type=1&departmentid=5", while 0
        // leaves the parent filter off.
        if (departmentId > 0) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=getworkertype&type=1&departmentid=" + departmentId, 355, map, CheckMemberTypeActivity.this);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=getworkertype&type=1", 355, map, CheckMemberTypeActivity.this);
        }

        mAddDepartmentLinear.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // A category must be checked before the result can be sent.
        if (select_id == 0) {
            ToastUtils.showShortToast(this, "请选择一个类别");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("workertypeid", select_id);
        intent.putExtra("name", selectName);
        // The result is broadcast with action "AddWork", with the id under "workertypeid" and the
        // label under "name".
        intent.setAction("AddWork");
        sendBroadcast(intent);
        SysApplication.getInstance().removeActivity(CheckMemberTypeActivity.class);
    }

    //355：列表，20872：添加部门
    @Override
    public void onSuccess(String results, int requestCode) {
        // Hides the loading dialog and stops the refresh for any reply before it is routed by
        // code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(results);
        } else if (requestCode == 20872) {
            // Cleared before the status is read so a rejected add can be retried.
            isAdd = false;
            JSONObject json = Utils.jsonIsTrue(results);
            if (json.getIntValue("status") == 200) {
                // A successful add reloads through the department list GET under code 355, so that
                // reply is also fed to Bind.
                if (departmentId > 0) {
                    _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, CheckMemberTypeActivity.this);
                } else {
                    _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, CheckMemberTypeActivity.this);
                }
                setDialog(false);
                DialogBox.alert(CheckMemberTypeActivity.this, json.getString("msg"));
            } else {
                DialogBox.alert(CheckMemberTypeActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Failure of any request releases the add guard and stops the loading indicators.
        isAdd = false;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    //类别列表获取
    public void Bind(String bind) {
        JSONObject json = Utils.jsonIsTrue(bind);
        // Non-200 replies leave the current rows untouched and report msg through alertFins.
        if (json.getIntValue("status") == 200) {
            mDepartList.clear();
            // The selection is reset with every successful reload, so a stale id can never be
            // broadcast after the rows change.
            select_id = 0;
            selectName = "";
            JSONObject dataJson = JSON.parseObject(json.getString("data"));
            // The categories come from data.rows; if it is absent or empty, the list stays empty
            // and is hidden below.
            JSONArray jsonArray = JSON.parseArray(dataJson.getString("rows"));

            Department dept;
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject items = JSON.parseObject(jsonArray.get(i).toString());
                    if (items != null) {
                        dept = new Department();
                        dept.id = items.getIntValue("id");
                        dept.name = items.getString("name");
                        // personCount is stored in number for the adapter.
                        dept.number = items.getIntValue("personCount");
                        // Reloaded rows start unchecked. select_id and selectName were cleared
                        // above.
                        dept.checkId = 0;
                        mDepartList.add(dept);
                    }
                }
            }

            // With no rows the list is hidden, letting the empty-state setup take over; otherwise
            // it is made visible and refreshed.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(CheckMemberTypeActivity.this, json.getString("msg"));
        }
    }

    //类别点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Department department = mDepartList.get(position);
        // This is a toggle: re-tapping the checked row clears the choice, and any other tap
        // unchecks all rows before checking the new one. For example, with X(id 2) and Y(id 9):
        // tap X gives 2, tap Y gives 9, and tap Y again gives 0.
        if (department.checkId == 1) {
            department.checkId = 0;
            select_id = 0;
            selectName = "";
        } else {
            for (int i = 0; i < mDepartList.size(); i++) {
                Department tempDepartment = mDepartList.get(i);
                tempDepartment.checkId = 0;
            }
            department.checkId = 1;
            select_id = department.id;
            selectName = department.name;
        }
        mDepartList.set(position, department);
        mDepartAdapter.notifyDataSetChanged();
    }

    //弹层及控件初始化
    private void builder() {
        // The view is built without a parent because it fills the dialog.
        View mView = LayoutInflater.from(this).inflate(R.layout.free_staff_checkmemberdepartment_dialog, null);
        ImageView mCloseDialog = (ImageView) mView.findViewById(R.id.close_added_createcompany_dialog);
        mDepartmentName = (FlexibleEditText) mView.findViewById(R.id.department_name_edit);
        mDepartmentName.setEditBackGround(R.drawable.updatepwdbk);
        mDepartmentName.setEditPanding();
        mDepartmentName.setHint("请输入公司部门名称");
        Button mSaveBtn = (Button) mView.findViewById(R.id.save_btn);
        mSaveAdd = (Button) mView.findViewById(R.id.save_add_btn);

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(mView);
        // The dialog ignores back presses and outside touches, so only its buttons or a successful
        // add close it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        mCloseDialog.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mSaveAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加
            case R.id.add_department_linear:
                setDialog(true);
                break;
            //取消
            case R.id.save_btn:
            // The close icon and save_btn both just dismiss the dialog.
            case R.id.close_added_createcompany_dialog:
                setDialog(false);
                break;
            //保存添加
            case R.id.save_add_btn:
                // Posts the entered name only when no earlier add is awaiting its reply.
                if (!isAdd) {
                    isAdd = true;
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", mDepartmentName.getText());
                    // Uses the department add endpoint, with departmentId as the lowercase
                    // "departmentid" parameter.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=add&departmentid=" + departmentId, 20872, map, CheckMemberTypeActivity.this);
                }
                break;
        }
    }

    //弹层打开与关闭
    public void setDialog(boolean flag) {
        // Returns quietly if builder has not yet created the dialog.
        if (mDialog == null) {
            return;
        }
        if (flag) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }
}
