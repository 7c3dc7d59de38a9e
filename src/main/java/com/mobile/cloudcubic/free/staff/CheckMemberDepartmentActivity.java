/*
 * Lets the user pick one company department from a server-loaded list and return it by broadcast,
 * with a dialog for adding a new department. onCreate wires the pull-to-refresh view, the list
 * adapter and the dialog, then sends the list GET under request code 355. onSuccess routes replies
 * by request code: list replies go to Bind, which refills mDepartList and notifies the adapter.
 * onItemClick keeps at most one row checked and mirrors it in select_id and selectName, which
 * onIntentClick reads. The add POST travels under code 20872, and isAdd blocks a second POST until
 * a reply or failure arrives.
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
import com.mobile.cloudcubic.free.adapter.CheckMemberDepartmentAdapter;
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

public class CheckMemberDepartmentActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // 资料内容滚动加载
    private PullToRefreshScrollView mScrollView;
    //部门
    private ListViewScroll department_list;
    //部门列表适配器
    private CheckMemberDepartmentAdapter mDepartAdapter;
    //部门列表数据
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
    //部门id
    private int select_id=0;
    //部门名称
    private String selectName;
    //标题
    private String mTitleName;
    /**
     * From the launching intent's "departmentId" extra, default 0; a value above 0 filters the
     * first list load, and the add URL always carries it.
     */
    private int departmentId;

    @Override
    protected String setTitleString() {
        // Default title, replaced in onCreate when the intent supplies a non-empty "name".
        return "选择公司部门";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_checkmemberdepartment_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that onIntentClick can later call removeActivity for this class.
        SysApplication.getInstance().addActivity(this);
        departmentId = getIntent().getIntExtra("departmentId", 0);
        mTitleName = getIntent().getStringExtra("name");
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }

        setOperationContent("选择");

        //滚动加载控件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, but only pull-down reloads; pull-up just ends
        // the refresh indicator because the list is not paged.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // 刷新监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always appends departmentId, even when it is 0, whereas the first load
                // in onCreate leaves the parameter off for 0.
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, CheckMemberDepartmentActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        //添加部门
        mAddDepartmentLinear = (LinearLayout) findViewById(R.id.add_department_linear);

        //部门列表初始化
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        //无列表数据时显示
        ScrollConstants.setListViewTextEmpty(department_list, CheckMemberDepartmentActivity.this);
        // Bind clears and refills this same list object and then notifies the adapter, so
        // mDepartList must not be reassigned after this point.
        mDepartAdapter = new CheckMemberDepartmentAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        //添加弹层初始化
        builder();

        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // For example, departmentId 12 requests "...action=list&departmentId=12", while 0 requests
        // the plain "...action=list".
        if (departmentId > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, CheckMemberDepartmentActivity.this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, CheckMemberDepartmentActivity.this);
        }

        mAddDepartmentLinear.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Refuse to return a result until a row is checked.
        if (select_id == 0) {
            ToastUtils.showShortToast(this, "请选择一个部门");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("departmentId", select_id);
        intent.putExtra("name", selectName);
        // The result leaves as a broadcast with action "AddMember" and extras departmentId and
        // name, not as an activity result.
        intent.setAction("AddMember");
        sendBroadcast(intent);
        SysApplication.getInstance().removeActivity(CheckMemberDepartmentActivity.class);
    }

    //355：部门列表，20872：添加部门
    @Override
    public void onSuccess(String results, int requestCode) {
        // Every reply, whatever its code, hides the loading dialog and ends any pull refresh
        // before it is routed.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(results);
        } else if (requestCode == 20872) {
            // Cleared first so the user can retry even when the server rejects the name.
            isAdd = false;
            JSONObject json = Utils.jsonIsTrue(results);
            // On status 200 the list is reloaded with the same URL choice as onCreate and the
            // dialog closes; on any other status the dialog stays open with its text and only msg
            // is shown.
            if (json.getIntValue("status") == 200) {
                if (departmentId > 0) {
                    _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, CheckMemberDepartmentActivity.this);
                } else {
                    _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, CheckMemberDepartmentActivity.this);
                }
                setDialog(false);
                DialogBox.alert(CheckMemberDepartmentActivity.this, json.getString("msg"));
            } else {
                DialogBox.alert(CheckMemberDepartmentActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failure clears isAdd, even a failed list request.
        isAdd = false;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    //部门列表获取
    public void Bind(String bind) {
        JSONObject json = Utils.jsonIsTrue(bind);
        // 200 is the only status treated as success; any other status keeps the old rows and shows
        // msg through alertFins.
        if (json.getIntValue("status") == 200) {
            mDepartList.clear();
            // Rows sit under data.rows; if that array is missing or empty the loop is skipped and
            // the list ends up hidden.
            JSONObject dataJson = JSON.parseObject(json.getString("data"));
            JSONArray jsonArray = JSON.parseArray(dataJson.getString("rows"));

            Department dept;
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject items = JSON.parseObject(jsonArray.get(i).toString());
                    if (items != null) {
                        dept = new Department();
                        dept.id = items.getIntValue("id");
                        dept.name = items.getString("name");
                        // The row's personCount is kept in number for the adapter to display.
                        dept.number = items.getIntValue("personCount");
                        // Every reloaded row starts unchecked.
                        dept.checkId = 0;
                        mDepartList.add(dept);
                    }
                }
            }

            // An empty result hides the list view instead of notifying the adapter; a non-empty
            // one makes it visible again before refreshing.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(CheckMemberDepartmentActivity.this, json.getString("msg"));
        }
    }

    //部门点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Department department = mDepartList.get(position);
        // Tapping the checked row unchecks it and clears the selection; tapping any other row
        // first unchecks all rows, which keeps at most one checked. For example, with A(id 3) and
        // B(id 7): tap A gives select_id 3, tap B gives 7 with A unchecked, and tap B again gives
        // 0.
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
        // Inflated with no parent because the view becomes the dialog's whole content.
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
        // Back presses and outside touches cannot close the dialog; it closes only through the
        // close icon, save_btn, or a successful add.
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
            // save_btn shares this branch with the close icon, so it only dismisses the dialog and
            // sends nothing.
            case R.id.close_added_createcompany_dialog:
                setDialog(false);
                break;
            //保存添加
            case R.id.save_add_btn:
                // save_add_btn is the only control that posts the typed name, and only when no add
                // is still pending.
                if (!isAdd) {
                    isAdd = true;
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", mDepartmentName.getText());
                    // The name goes in the POST body, and departmentId is passed as the lowercase
                    // "departmentid" query parameter.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=add&departmentid=" + departmentId, 20872, map, CheckMemberDepartmentActivity.this);
                }
                break;
        }
    }

    //弹层打开与关闭
    public void setDialog(boolean flag) {
        // Guards against calls made before builder has created the dialog.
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
