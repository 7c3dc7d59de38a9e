/*
 * Shows the members who hold one role, either across the company or within one department, with a
 * list of departments above them for drilling down. onCreate reads roleId and an optional
 * departmentId from the Intent and sends two requests: a GET for departments (request code 355)
 * and a paged POST for members (357). onSuccess routes each reply by that code to Bind or
 * MemberBind. Search, pull-down and pull-up each reset or advance page_Index and mSearchEdit
 * before calling initData, so those two fields are the shared query state. The two buttons open
 * AuthorizedEmployeesActivity, whose "AuthorizedEmployee" event makes this screen reload both
 * lists.
 */
package com.mobile.cloudcubic.free.roles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.DepartmentAdapter;
import com.mobile.cloudcubic.free.adapter.DepartmentMemberAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.free.staff.AddStaffDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 已授权员工
 *
 */
public class AuthorizedEmployeeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    private SearchView searchView;//查询输入
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list;//部门列表
    private TextView mCompanyNameTx;//公司名称
    private TextView mDeparementSetupTx;//取消员工授权
    private TextView mAddDeparementTx;//添加员工授权

    private DepartmentAdapter mDepartAdapter;//部门列表
    private List<Department> mDepartList = new ArrayList<>();

    private ListViewScroll member_list;//成员列表
    private DepartmentMemberAdapter mMemberAdapter;//成员列表
    private List<DepartmentMember> mMemberList = new ArrayList<>();

    private String mCompanyName;
    private String mTitleName;
    /**
     * 0, the Intent default, means the top-level page; any positive id makes this the second-level
     * page and is added to both the department request and the member request.
     */
    private int departmentId;
    /**
     * Role whose members are listed; it is sent in every member query and passed to both screens
     * opened from here.
     */
    private int roleId;
    /**
     * Keyword sent as keyWord in each member request; an empty string means no filter.
     */
    private String mSearchEdit = "";
    /**
     * 1-based page of the member query; 1 makes MemberBind replace the list, and any higher value
     * makes it append.
     */
    private int page_Index = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        departmentId = getIntent().getIntExtra("departmentId", 0);
        roleId = getIntent().getIntExtra("roleId", 0);
        mTitleName = getIntent().getStringExtra("name");
        // The title is replaced only when a non-empty name came in, as it does when a department
        // row opened this screen; otherwise the text from setTitleString stays.
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }
        // Registering lets onEventMainThread receive the reload signal; onDestroy unregisters.
        EventBus.getDefault().register(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        member_list = (ListViewScroll) findViewById(R.id.member_list);

        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mDeparementSetupTx = (TextView) findViewById(R.id.deparementsetup_tx);
        mAddDeparementTx = (TextView) findViewById(R.id.add_deparement_tx);

        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editString) {
                // Strips any "&keyword=" text from what SearchView hands over, so only the typed
                // keyword goes into the POST body; a new search starts again at page 1.
                editString = editString.replace("&keyword=", "");
                mSearchEdit = editString;
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) for the
        // scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mDepartAdapter = new DepartmentAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        // Both lists share this activity as their item listener; onItemClick tells them apart by
        // the parent's view id.
        department_list.setOnItemClickListener(this);

        mMemberAdapter = new DepartmentMemberAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);

        mDeparementSetupTx.setText("取消员工授权");
        mDeparementSetupTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setText("添加员工授权");
        mAddDeparementTx.setVisibility(View.VISIBLE);

        mDeparementSetupTx.setOnClickListener(this);
        mAddDeparementTx.setOnClickListener(this);

        setLoadingDiaLog(true);
        // Departments and members are requested together, and each reply comes back to onSuccess
        // under its own request code, 355 for this one.
        if (departmentId > 0) { //有部门ID，二级页面
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&type=1&departmentId=" + departmentId, 355, this);
        } else {//一级页面
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&type=1", 355, this);
        }
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down drops the search: it clears the box and the keyword and reloads page 1, so the
        // refreshed list is unfiltered.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page; after page 1, for example, this requests page 2 with
        // Config.pageSize rows, and MemberBind appends them.
        page_Index += 1;
        initData();
    }

    /**
     * 查询成员数据
     */
    private void initData() {
        // Both branches post the keyword in the body and ask for the role's members by roleid; they
        // differ only by the departmentId query parameter.
        if (departmentId > 0) {//有部门ID，二级页面
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&type=1&pageIndex="
                    + page_Index + "&pageSize=" + Config.pageSize + "&departmentId=" + departmentId + "&roleid=" + roleId, 357, map, this);
        } else {//一级页面
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&type=1&pageIndex="
                    + page_Index + "&pageSize=" + Config.pageSize + "&roleid=" + roleId, 357, map, this);
        }
    }

    /**
     * EventBus handler for String events; only "AuthorizedEmployee", posted by
     * AuthorizedEmployeesActivity after a grant or withdrawal succeeds, is acted on. It reloads
     * the departments and the members from page 1 with no keyword.
     */
    public void onEventMainThread(String type) {
        if (type.equals("AuthorizedEmployee")) {//取消员工授权成功及添加员工授权成功
            setLoadingDiaLog(true);
            if (departmentId > 0) { //有部门ID，二级页面
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&type=1&departmentId=" + departmentId, 355, this);
            } else {//一级页面
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&type=1", 355, this);
            }
            mSearchEdit = "";
            page_Index = 1;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons open the same selection screen for this role: type 1 lists authorised
            // staff to remove, and type 2 lists staff to add.
            case R.id.deparementsetup_tx://取消员工授权
                Intent deparemStaff = new Intent(AuthorizedEmployeeActivity.this, AuthorizedEmployeesActivity.class);
                deparemStaff.putExtra("roleId", roleId);
                deparemStaff.putExtra("type", 1);
                startActivity(deparemStaff);
                break;
            case R.id.add_deparement_tx://添加员工授权
                Intent deparemAdd = new Intent(AuthorizedEmployeeActivity.this, AuthorizedEmployeesActivity.class);
                deparemAdd.putExtra("roleId", roleId);
                deparemAdd.putExtra("type", 2);
                startActivity(deparemAdd);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_departmentmanagement_activity);
    }

    @Override
    protected String setTitleString() {
        return "已授权员工";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    //获取成功
    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the pull-to-refresh indicator are closed on every reply,
        // whichever request it answers.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {//部门
            Bind(result);
        } else if (requestCode == 357) {//成员
            MemberBind(result);
        }
    }

    //获取失败
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed request is reported the same way whether it was for departments or members.
        Config.setRequestFailure(this, error);
    }

    //部门
    public void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        // Only status 200 rebuilds the list; any other status keeps the previous rows and shows
        // the server's msg.
        if (status == 200) {
            // The department list is replaced, never appended, because this request is not paged.
            mDepartList.clear();
            JSONObject json = JSON.parseObject(jsonObject.getString("data"));
            mCompanyName = json.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            JSONArray array = JSON.parseArray(json.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if (object != null) {
                        Department departmentClass = new Department();
                        departmentClass.id = object.getIntValue("id");
                        departmentClass.name = object.getString("name");//部门名称
                        departmentClass.number = object.getIntValue("personCount");//部门人数
                        mDepartList.add(departmentClass);
                    }
                }
            }

            // An empty result hides the list view rather than showing an empty list.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));//提示错误信息
        }
    }

    //成员
    public void MemberBind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        if (status == 200) {
            // Clearing only on page 1 is what turns later pages into appends; for example,
            // page_Index 3 adds its rows after those of pages 1 and 2.
            if (page_Index == 1) {//第一页重新加载列表
                mMemberList.clear();
            }
            JSONObject json = JSON.parseObject(jsonObject.getString("data"));
            JSONArray array = JSON.parseArray(json.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if (object != null) {
                        DepartmentMember memberClass = new DepartmentMember();
                        memberClass.id = object.getIntValue("id");
                        memberClass.name = object.getString("personnelName");//人员名称
                        memberClass.img = object.getString("avatar");//人员头像
                        memberClass.mobile = object.getString("mobile");//人员电话
                        memberClass.company = object.getString("departmentName");//部门名称
                        memberClass.positionStr = object.getString("roleName");//职务名称
                        memberClass.colorR = object.getIntValue("r");
                        memberClass.colorG = object.getIntValue("g");
                        memberClass.colorB = object.getIntValue("b");
                        mMemberList.add(memberClass);
                    }
                }
            }

            // When a later page brings no rows, the earlier rows stay and the list stays visible.
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));//提示错误信息
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A department row opens this same activity again for that department and role, titled
        // with the department name, which gives the second-level page.
        if (parent.getId() == R.id.deparment_list) {
            Intent intent = new Intent(AuthorizedEmployeeActivity.this, AuthorizedEmployeeActivity.class);
            intent.putExtra("departmentId", mDepartList.get(position).id);//部门ID
            intent.putExtra("roleId", roleId);
            intent.putExtra("name", mDepartList.get(position).name);//部门名称
            startActivity(intent);
        } else {//人员
            // A member row opens the staff details screen, keyed by that member's id.
            Intent intent = new Intent(this, AddStaffDetailsActivity.class);//人员详情
            intent.putExtra("memberId", mMemberList.get(position).id);
            startActivity(intent);
        }
    }
}
