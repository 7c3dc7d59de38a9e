/*
 * Lets the user pick colleagues for an SMS send. It first loads the department list for the
 * company in branchOfficeInfo (request 355). Once that reply arrives, it loads a page of members
 * (request 357), and both lists are shown inside a pull-to-refresh scroll view. Selected member
 * ids are kept as strings in the static SmsPassonPeopleActivity.authorize1List, which every member
 * tap, the select-all action and the count label read and write, so selections carry across pages,
 * searches and screens. Confirming joins the selected ids and the names of matching loaded
 * members, then passes them with residueDay and the count to SmsSendCountActivity.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.sms.adapter.SmsAuthorizedEmployeesMemberAdapter;
import com.mobile.cloudcubic.home.sms.adapter.SmsCallAuthorizedEmployeesAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择同事
public class SmsCallAuthorizedEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list;//部门列表
    private ListViewScroll member_list;//成员列表
    private TextView mCompanyNameTx, mDeparementSetupTx, mAddDeparementTx;
    /**
     * Departments parsed by Bind; the department adapter was built with this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<Department> mDepartList = new ArrayList<>();
    private SmsCallAuthorizedEmployeesAdapter mDepartAdapter;//部门Adapter
    private SmsAuthorizedEmployeesMemberAdapter mMemberAdapter;//成员Adapter
    /**
     * Members across all loaded pages: page 1 clears it and later pages append. Row taps index
     * into it by position, and the confirm action matches it by id.
     */
    private List<DepartmentMember> mMemberList = new ArrayList<>();
    private String mCompanyName;
    /**
     * Department id sent when departmentList is empty; it stays empty unless the screen was opened
     * with type 1 and a departmentId extra.
     */
    private String departmentId = "";//架构Id
    private String mSearchEdit = "";//搜索
    /**
     * One-based page asked of the member endpoint. Pull-up increments it, search and pull-down
     * reset it to 1, and a failed member request rolls it back by one.
     */
    private int page_Index = 1;//分页


    /**
     * With more than one id, initData sends them comma-joined as departmentidstr; with exactly
     * one, it sends that id as departmentid; when empty, it falls back to departmentId.
     */
    private ArrayList<String> departmentList = new ArrayList<>();//部门Id
    private int type;//1时使用传入的架构id
    private String branchOfficeInfo; //公司信息
    /**
     * Decides what the next select-all tap does: 0 checks every loaded member, 1 unchecks them. It
     * starts at 1 and is recomputed after each member page is bound.
     */
    private int isAllChiose = 1;//全选 0不是 1是

    private String residueDay;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//在Activity打开时加入SysApplication
        branchOfficeInfo = getIntent().getStringExtra("branchOfficeInfo");///公司
        residueDay = getIntent().getStringExtra("residueDay");
        // Any type other than 1 (the default is 2) starts from an empty shared selection; type 1
        // keeps the existing selection and scopes requests to the passed department id.
        type = getIntent().getIntExtra("type", 2);
        if (type == 1) {
            departmentId = getIntent().getStringExtra("departmentId");//架构id
        } else {
            SmsPassonPeopleActivity.authorize1List.clear();
        }

        setOperationContent("全选");
        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        member_list = (ListViewScroll) findViewById(R.id.member_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mDeparementSetupTx = (TextView) findViewById(R.id.deparementsetup_tx);
        mAddDeparementTx = (TextView) findViewById(R.id.add_deparement_tx);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String cents) {
                // Strips any "&keyword=" text from the callback value so only the term itself goes
                // into the keyWord body parameter, and restarts paging at page 1.
                mSearchEdit = cents.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);//模式设置
        mScrollView.setOnRefreshListener(this);

        mDepartAdapter = new SmsCallAuthorizedEmployeesAdapter(SmsCallAuthorizedEmployeesActivity.this, mDepartList, branchOfficeInfo, residueDay);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);//部门列表点击
        mMemberAdapter = new SmsAuthorizedEmployeesMemberAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);//成员列表点击
        mDeparementSetupTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setText("确定");
        mAddDeparementTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setOnClickListener(this);
        setLoadingDiaLog(true);
        // Only departments are requested here; the first member page is requested from onSuccess
        // once this reply has been bound.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=departmentlist&branchOfficeInfo=" + branchOfficeInfo
                + "&departmentid=" + departmentId, 355, SmsCallAuthorizedEmployeesActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the selected count from the shared list each time the screen comes to the
        // foreground, including after returning from the confirm screen.
        mDeparementSetupTx.setText("已选择" + SmsPassonPeopleActivity.authorize1List.size() + "人");
    }

    /**
     * Clears the search and reloads page 1, which makes MemberBind replace the member list instead
     * of appending to it.
     */
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {//向下下拉
        searchView.setClear();//把文本内容清空
        mSearchEdit = "";
        page_Index = 1;//初始化分页为1
        initData();
    }

    /**
     * Asks for the next page; if that request fails, onFailure decrements page_Index so the same
     * page is requested again next time.
     */
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//向下上拉
        page_Index++;
        initData();
    }

    private void initData() {
        // The three request shapes differ only in the department parameter. Each posts keyWord in
        // the body and uses code 357, so MemberBind handles all of them.
        if (departmentList.size() > 1) {
            String departmentIds = "";//保存所有部门id

            // Joins ids with commas, e.g. ["3","8","11"] gives "3,8,11"; the empty check keeps a
            // leading comma off the result.
            for (int i = 0; i < departmentList.size(); i++) {
                if (departmentIds.equals("")) {
                    departmentIds = departmentList.get(i);
                } else {
                    departmentIds = departmentIds + "," + departmentList.get(i);
                }

            }
            setLoadingDiaLog(true);
            Map<String, Object> params = new HashMap<>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize="
                    + Config.pageSize + "&departmentidstr=" + departmentIds + "&branchOfficeInfo=" + branchOfficeInfo,
                    357, params, SmsCallAuthorizedEmployeesActivity.this);
        } else if (departmentList.size() == 1) {
            setLoadingDiaLog(true);
            Map<String, Object> params = new HashMap<>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize="
                    + Config.pageSize + "&departmentid=" + departmentList.get(0) + "&branchOfficeInfo=" + branchOfficeInfo
                    , 357, params, SmsCallAuthorizedEmployeesActivity.this);
        } else {
            setLoadingDiaLog(true);
            Map<String, Object> params = new HashMap<>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize="
                    + Config.pageSize + "&departmentid=" + departmentId + "&branchOfficeInfo=" + branchOfficeInfo
                    , 357, params, SmsCallAuthorizedEmployeesActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_deparement_tx://确定
                // Confirming with nothing selected only shows a toast and stays on this screen.
                if (SmsPassonPeopleActivity.authorize1List.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择同事");
                    return;
                }
                // Same comma join as in initData, over the shared selection in the order ids were
                // added.
                String userIds = "";
                for (int i = 0; i < SmsPassonPeopleActivity.authorize1List.size(); i++) {
                    if (userIds.equals("")) {
                        userIds = SmsPassonPeopleActivity.authorize1List.get(i);
                    } else {
                        userIds = userIds + "," + SmsPassonPeopleActivity.authorize1List.get(i);
                    }
                }
                String userNames = "";
                // Names come only from members in mMemberList, matched by id in selection order. A
                // selected id whose member is not loaded still counts in useridstr and useridcount
                // but adds no name; e.g. selection ["12","40"] with only 12 loaded gives ids
                // "12,40" and a single name.
                for (int i = 0; i < SmsPassonPeopleActivity.authorize1List.size(); i++) {
                    for (int j = 0; j < mMemberList.size(); j++) {
                        if ((mMemberList.get(j).id + "").equals(SmsPassonPeopleActivity.authorize1List.get(i))) {
                            if (userNames.equals("")) {
                                userNames = mMemberList.get(j).name;
                            } else {
                                userNames = userNames + "," + mMemberList.get(j).name;
                            }
                        }
                    }
                }
                Intent intent1 = new Intent(SmsCallAuthorizedEmployeesActivity.this, SmsSendCountActivity.class);
                intent1.putExtra("useridstr", userIds);
                intent1.putExtra("useridname", userNames);
                intent1.putExtra("residueDay", residueDay);
                intent1.putExtra("useridcount", SmsPassonPeopleActivity.authorize1List.size());
                Log.e("SmsPasson", "onClick: " + userIds + " " + userNames + " " + residueDay + " " + SmsPassonPeopleActivity.authorize1List.size());
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_roles_authorizedemployees_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    //全选
    @Override
    protected void onIntentClick(View view) {
        // Each id is removed before it is added so the shared list holds it once; e.g. selection
        // ["5"] with loaded members 5 and 7 ends as ["5","7"].
        if (isAllChiose == 0) {
            isAllChiose = 1;
            for (int i = 0; i < mMemberList.size(); i++) {
                mMemberList.get(i).checkId = 1;
                if (SmsPassonPeopleActivity.authorize1List.contains(mMemberList.get(i).id + "")) {
                    SmsPassonPeopleActivity.authorize1List.remove(mMemberList.get(i).id + "");
                }
                SmsPassonPeopleActivity.authorize1List.add(mMemberList.get(i).id + "");
            }
        } else {
            // Unchecking removes only ids of currently loaded members; ids picked under another
            // department, page set or search stay selected.
            isAllChiose = 0;
            for (int j = 0; j < mMemberList.size(); j++) {
                mMemberList.get(j).checkId = 0;
                SmsPassonPeopleActivity.authorize1List.remove(mMemberList.get(j).id + "");
            }
        }
        mDeparementSetupTx.setText("已选择" + SmsPassonPeopleActivity.authorize1List.size() + "人");
        mMemberAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 is the department reply and 357 a member page; binding departments then calling
        // initData is what loads the first member page.
        if (flag == 355) {//部门列表
            Bind(result);
            initData();
        } else if (flag == 357) {//成员列表
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {//返回失败
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only member paging rolls back: page 3 failing returns page_Index to 2, so the next
        // pull-up asks for 3 again; page 1 is left as is.
        if (flag == 357 && page_Index > 1) {
            page_Index--;
        }
        Config.setRequestFailure(this, error);
    }

    public void Bind(String result) {
        // Status 200 replaces the whole department list; any other status shows the server's msg
        // in a dialog.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            mDepartList.clear();
            JSONObject dataObject = JSON.parseObject(object.getString("data"));
            mCompanyName = dataObject.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject rowsobj = JSON.parseObject(jsonArray.get(i).toString());
                    if (rowsobj != null) {
                        Department department = new Department();
                        department.id = rowsobj.getIntValue("id");
                        department.name = rowsobj.getString("name");
                        department.number = rowsobj.getIntValue("personCount");
                        mDepartList.add(department);
                    }
                }
            }
            // An empty reply hides the department list instead of showing an empty one.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }


    //成员列表
    public void MemberBind(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // Page 1 replaces the member list; later pages append to it.
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject dataObject = JSON.parseObject(object.getString("data"));
            JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject rowsobj = JSON.parseObject(jsonArray.get(i).toString());
                    if (rowsobj != null) {
                        DepartmentMember member = new DepartmentMember();
                        member.id = rowsobj.getIntValue("id");
                        // Restores the check mark from the shared selection, so members picked
                        // earlier, on another page or before a search, show as checked again.
                        for (int j = 0; j < SmsPassonPeopleActivity.authorize1List.size(); j++) {//判断是否已被选择
                            if (("" + member.id).equals(SmsPassonPeopleActivity.authorize1List.get(j))) {
                                member.checkId = 1;
                            }
                        }
                        member.name = rowsobj.getString("personnelName");
                        member.img = rowsobj.getString("avatar");
                        member.company = rowsobj.getString("departmentName");
                        member.positionStr = rowsobj.getString("roleName");
                        member.colorR = rowsobj.getIntValue("r");
                        member.colorG = rowsobj.getIntValue("g");
                        member.colorB = rowsobj.getIntValue("b");
                        mMemberList.add(member);
                    }
                }
            }
            // Recomputes the flag: one unchecked member makes the next "select all" tap check
            // everyone; a fully checked list makes it clear them.
            isAllChiose = 1;
            for (int i = 0; i < mMemberList.size(); i++) {
                if (mMemberList.get(i).checkId == 0) {
                    isAllChiose = 0;
                    break;
                }
            }
            // An empty list is hidden; otherwise the adapter is told to redraw from mMemberList.
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.deparment_list) {
            //部门列表点击不处理
        } else {//选择成员
            // Toggles one member and mirrors the change in the shared list; clicks on department
            // rows never reach this branch.
            if (mMemberList.get(position).checkId == 1) {
                mMemberList.get(position).checkId = 0;
                SmsPassonPeopleActivity.authorize1List.remove(mMemberList.get(position).id + "");
            } else {
                mMemberList.get(position).checkId = 1;
                SmsPassonPeopleActivity.authorize1List.add(mMemberList.get(position).id + "");
            }
            mDeparementSetupTx.setText("已选择" + SmsPassonPeopleActivity.authorize1List.size() + "人");
            mMemberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String setTitleString() {
        return "选择同事";
    }
}
