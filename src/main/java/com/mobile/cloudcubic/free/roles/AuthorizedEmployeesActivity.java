/*
 * Lets the user pick staff and then either grant a role to them (type 2) or withdraw it from them
 * (type 1). Ticking departments narrows the member query. Ticking members collects their ids in
 * authorizeList, and the confirm button posts those ids, joined by commas, to the role endpoint
 * under request code 20872. Replies for the department list (355), the member list (357) and that
 * action all reach onSuccess and are routed by code. departmentList, authorizeList, mSearchEdit
 * and page_Index are the shared state that every reload reads, so a selection survives searches,
 * paging and department changes. After a successful action the screen posts "AuthorizedEmployee"
 * on EventBus, so AuthorizedEmployeeActivity reloads.
 */
package com.mobile.cloudcubic.free.roles;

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
import com.mobile.cloudcubic.free.adapter.AuthorizedEmployeesAdapter;
import com.mobile.cloudcubic.free.adapter.AuthorizedEmployeesMemberAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 选择授权（取消授权）员工
 *
 */
public class AuthorizedEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    private SearchView searchView;//查询输入
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list;//部门列表
    private TextView mCompanyNameTx;//公司名称
    /**
     * Shows the count of selected members; it gets no click listener.
     */
    private TextView mDeparementSetupTx;//已选几人
    private TextView mAddDeparementTx;//确定

    private AuthorizedEmployeesAdapter mDepartAdapter;//部门列表
    private List<Department> mDepartList = new ArrayList<>();

    private ListViewScroll member_list;//成员列表
    private AuthorizedEmployeesMemberAdapter mMemberAdapter;//成员列表
    private List<DepartmentMember> mMemberList = new ArrayList<>();

    private String mCompanyName;
    private int roleId;//角色ID
    private int type;//1.已授权，取消员工授权；2.未授权，添加员工授权

    private String mSearchEdit = "";
    private int page_Index = 1;

    /**
     * Ids, as strings, of the ticked departments; its size decides which filter initData sends.
     */
    private ArrayList<String> departmentList = new ArrayList<>();
    /**
     * Ids, as strings, of the ticked members; kept across reloads and cleared only after a
     * successful grant or withdrawal.
     */
    private ArrayList<String> authorizeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        roleId = getIntent().getIntExtra("roleId", 0);
        // A missing type falls back to 2, the add case; only type 1 changes the title, otherwise
        // setTitleString's text is used.
        type = getIntent().getIntExtra("type", 2);
        if (type == 1) {
            setTitleContent("取消员工授权");
        }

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
                // Strips any "&keyword=" text so only the typed keyword goes into the POST body;
                // the search restarts at page 1 but keeps the ticked departments as a filter.
                editString = editString.replace("&keyword=", "");
                mSearchEdit = editString;
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mDepartAdapter = new AuthorizedEmployeesAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        mMemberAdapter = new AuthorizedEmployeesMemberAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);

        mDeparementSetupTx.setText("已选择0人");
        mDeparementSetupTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setText("确定");
        mAddDeparementTx.setVisibility(View.VISIBLE);

        // Only the confirm button gets this listener, so onClick handles only that id.
        mAddDeparementTx.setOnClickListener(this);

        setLoadingDiaLog(true);
        // type goes into the department request as well as every member query, so both lists
        // follow the add or withdraw mode.
        _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&type=" + type, 355, this);
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down clears the keyword and reloads page 1; the ticked departments and members
        // stay.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up fetches the next page, which MemberBind appends after the current rows.
        page_Index += 1;
        initData();
    }

    /**
     * 查询成员数据
     */
    private void initData() {
        // Two or more departments are sent as one comma-joined str parameter, so ticking 3 and
        // then 7 gives str=3,7. Exactly one is sent as departmentId, for example departmentId=5.
        // With none ticked, only roleid is sent.
        if (departmentList.size() > 1) {//是否有部门ID
            String departmentStr = "";
            for (int i = 0; i < departmentList.size(); i++) {
                if (departmentStr.equals("")) {
                    departmentStr = departmentList.get(i);
                } else {
                    departmentStr += "," + departmentList.get(i);
                }
            }
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&type="
                    + type + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&str=" + departmentStr + "&roleid=" + roleId, 357, map, this);
        } else if (departmentList.size() == 1) {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&type="
                    + type + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentId=" + departmentList.get(0) + "&roleid=" + roleId, 357, map, this);
        } else {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&type="
                    + type + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&roleid=" + roleId, 357, map, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_deparement_tx://确定
                // With nothing selected, a toast appears and no request is sent.
                if (authorizeList.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择授权员工");
                    return;
                }
                // Joins the selected ids in the order they were ticked; for example,
                // ["12","15","20"] becomes useridstr "12,15,20".
                String position = "";
                for (int i = 0; i < authorizeList.size(); i++) {
                    if (position.equals("")) {
                        position = authorizeList.get(i);
                    } else {
                        position += "," + authorizeList.get(i);
                    }
                }
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("useridstr", position);
                // type 2 grants the role through assignmentroletouser, and any other type
                // withdraws it through cacleauthorize; both replies come back under 20872.
                if (type == 2) {//添加员工授权
                    _Volley().volleyStringRequest_POST("/newmobilehandle/role.ashx?action=assignmentroletouser&roleid=" + roleId, 20872, map, this);
                } else {//取消员工授权
                    _Volley().volleyStringRequest_POST("/newmobilehandle/role.ashx?action=cacleauthorize&roleid=" + roleId, 20872, map, this);
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_roles_authorizedemployees_activity);
    }

    @Override
    protected String setTitleString() {
        return "可授权员工";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    //获取成功
    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the refresh indicator close on every reply, before routing by
        // request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {//部门
            Bind(result);
        } else if (requestCode == 357) {//成员
            MemberBind(result);
        } else if (requestCode == 20872) {//添加或取消员工授权
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            // On success, the selection and its label are reset before the event is posted and
            // page 1 reloads, so the rows that come back are drawn unticked. Success and failure
            // both show the server's msg.
            if (status == 200) {
                mDeparementSetupTx.setText("已选择0人");
                authorizeList.clear();
                EventBus.getDefault().post("AuthorizedEmployee");
                page_Index = 1;
                initData();
                DialogBox.alert(this, jsonObject.getString("msg"));//提示操作成功
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));//提示错误信息
            }
        }
    }

    //获取失败
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    //部门
    public void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        if (status == 200) {
            // The department rows are rebuilt from this reply; departmentList is not touched here.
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

            // An empty result hides the department list view.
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
            // A reload rebuilds the rows from the server and marks checkId from authorizeList,
            // which still holds earlier selections; the label count comes from authorizeList.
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
                        memberClass.company = object.getString("departmentName");//部门名称
                        memberClass.positionStr = object.getString("roleName");//职务名称
                        memberClass.colorR = object.getIntValue("r");
                        memberClass.colorG = object.getIntValue("g");
                        memberClass.colorB = object.getIntValue("b");
                        // A member stays shown as ticked after paging, searching or a department
                        // change as long as its id is still in authorizeList; for example, id 15
                        // in the list gives checkId 1.
                        memberClass.checkId = authorizeList.contains("" + memberClass.id) ? 1 : 0;
                        mMemberList.add(memberClass);
                    }
                }
            }

            // An empty result hides the member list instead of showing an empty list.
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
        if (parent.getId() == R.id.deparment_list) {//部门点击
            // Toggling a department adds or removes its id as a string; List.remove(Object)
            // removes the matching string, not an entry by index.
            if (mDepartList.get(position).checkId == 1) {
                mDepartList.get(position).checkId = 0;
                departmentList.remove("" + mDepartList.get(position).id);
            } else {
                mDepartList.get(position).checkId = 1;
                departmentList.add("" + mDepartList.get(position).id);
            }
            mDepartAdapter.notifyDataSetChanged();
            // Changing the department filter restarts the member query at page 1, with the current
            // keyword.
            page_Index = 1;
            initData();
        } else {//人员
            // Toggling a member updates both the row's checkId and authorizeList.
            if (mMemberList.get(position).checkId == 1) {
                mMemberList.get(position).checkId = 0;
                authorizeList.remove("" + mMemberList.get(position).id);
            } else {
                mMemberList.get(position).checkId = 1;
                authorizeList.add("" + mMemberList.get(position).id);
            }
            // The label always shows the size of authorizeList; three ticks, for example, give
            // 已选择3人.
            mDeparementSetupTx.setText("已选择" + authorizeList.size() + "人");
            mMemberAdapter.notifyDataSetChanged();
        }
    }
}
