/*
 * Lets the user pick people for a work report and pass them to NextLevelSettingActivity. On create
 * it requests the department list; when that answer arrives, onSuccess binds it and then requests
 * the first page of members. Tapping a department or member row toggles its ID in the static
 * authorize1List. That list can also be replaced by a sticky EventBus ArrayList<String> event and
 * is cleared in onDestroy. The member request carries the search keyword and page number, and each
 * member page marks already-selected IDs as checked. Confirming joins the selected IDs and the
 * matching loaded names with commas and starts the next screen.
 */
package com.mobile.cloudcubic.home.coordination.workreport.settingpeople.activity;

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
import com.mobile.cloudcubic.home.coordination.workreport.activity.NextLevelSettingActivity;
import com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter.ReportNextLevelDepartAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter.ReportNextLevelPeopleAdapter;
import com.mobile.cloudcubic.home.sms.bean.Department;
import com.mobile.cloudcubic.home.sms.bean.DepartmentMember;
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
 * 工作汇报人员选择
 */
public class ReportPassonPeopleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so it is shared by every instance and outlives each one until onDestroy clears it.
     * It holds member IDs, and also department IDs added in onItemClick, as decimal strings.
     */
    public static ArrayList<String> authorize1List = new ArrayList<String>();//已选人员
    private List<Department> mDepartList = new ArrayList<>();
    private List<DepartmentMember> mMemberList = new ArrayList<>();
    private ReportNextLevelDepartAdapter mDepartAdapter;
    private ReportNextLevelPeopleAdapter mMemberAdapter;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list, member_list;
    private String mCompanyName;
    private TextView mCompanyNameTx, mDeparementSetupTx, mAddDeparementTx;

    private SearchView searchView;
    /**
     * departmentId stays empty unless the intent has type 1. mSearchEdit is the keyword sent with
     * every member request.
     */
    private String departmentId = "", mSearchEdit = "";
    /**
     * page_Index starts at 1, and 1 means the member list is replaced rather than appended.
     * departNumber is the extra head count from checked departments, added to the selection label
     * in onItemClick.
     */
    private int page_Index = 1, type, departNumber, selectType;
    private ArrayList<String> departmentList = new ArrayList<>();//部门ID列表
    /**
     * onIntentClick flips it, and MemberBind recomputes it after each load.
     */
    private int isAllChiose = 1;//0没有  1有全选
    private String branchOfficeInfo;//分支机构
    private String residueDay;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_pass_on_people);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // With a sticky registration, EventBus delivers the last posted sticky ArrayList<String>
        // to onEventMainThread right away. Any selection posted before this screen opened is
        // therefore loaded into authorize1List.
        EventBus.getDefault().registerSticky(this);
        branchOfficeInfo = getIntent().getStringExtra("branchOfficeInfo");
        residueDay = getIntent().getStringExtra("residueDay");
        // If no extra is given, type defaults to 2 and selectType defaults to 3. Both are
        // forwarded unchanged to the adapter and the next activity.
        type = getIntent().getIntExtra("type", 2);
        selectType = getIntent().getIntExtra("selectType", 3);
        if (type == 1) {
            departmentId = getIntent().getStringExtra("departmentId");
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
            public void startSearch(String query) {
                // The query may arrive with a "&keyword=" prefix, which is stripped. For example,
                // "&keyword=Li" becomes "Li". Resetting to page 1 makes the results replace the
                // current members.
                mSearchEdit = query.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mDepartAdapter = new ReportNextLevelDepartAdapter(this, mDepartList, branchOfficeInfo, residueDay, selectType);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        mMemberAdapter = new ReportNextLevelPeopleAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        mDeparementSetupTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setText("确定");
        mAddDeparementTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setOnClickListener(this);

        setLoadingDiaLog(true);
        // Flag 355 routes this answer to Bind, and then to the first member request. Members are
        // never fetched until this department call succeeds.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=departmentlist&branchOfficeInfo=" + branchOfficeInfo + "&departmentid=" + departmentId, 355, this);
    }

    /**
     * Copies the elements into the existing static list instead of swapping in the event's list,
     * so every reader keeps the same object.
     */
    public void onEventMainThread(ArrayList<String> changePeople) {
        authorize1List.clear();
        for (int i = 0; i < changePeople.size(); i++) {
            authorize1List.add(changePeople.get(i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the count label from authorize1List each time the screen returns to the
        // foreground.
        mDeparementSetupTx.setText("已选择" + authorize1List.size() + "人");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before clearing the static list, so a later event cannot refill it after
        // this screen is gone.
        EventBus.getDefault().unregister(this);
        authorize1List.clear();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down drops the search text and reloads page 1 unfiltered.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page number rises before the request; if it fails onFailure rolls the number back.
        page_Index++;
        initData();
    }

    /**
     * Sends the member request with flag 357. The keyword goes in the POST body, and the page,
     * page size, departments and branch info go in the URL. The department parameter is chosen by
     * the size of departmentList: two or more IDs are sent comma-joined as departmentidstr,
     * exactly one as departmentid, and none falls back to departmentId.
     */
    private void initData() {
        if (departmentList.size() > 1) {
            // Joins the IDs with commas and no trailing separator. For example, ["3","7"] becomes
            // "3,7".
            String departmentidstr = "";//拼接部门多个ID
            for (int i = 0; i < departmentList.size(); i++) {
                if (departmentidstr.equals("")) {
                    departmentidstr = departmentList.get(i);
                } else {
                    departmentidstr = departmentidstr + "," + departmentList.get(i);
                }
            }
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentidstr=" + departmentidstr + "&branchOfficeInfo=" + branchOfficeInfo, 357, params, this);
        } else if (departmentList.size() == 1) {
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentList.get(0) + "&branchOfficeInfo=" + branchOfficeInfo, 357, params, this);
        } else {
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentId + "&branchOfficeInfo=" + branchOfficeInfo, 357, params, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_deparement_tx:
                // Confirming with nothing selected only shows a toast and stays on this screen.
                if (authorize1List.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择人员");
                    return;
                }
                // Joins the selected IDs in selection order. For example, ["12","40"] gives
                // "12,40".
                String userid = "";
                for (int i = 0; i < authorize1List.size(); i++) {
                    if (userid.equals("")) {
                        userid = authorize1List.get(i);
                    } else {
                        userid = userid + "," + authorize1List.get(i);
                    }
                }
                // Names are looked up only among the members loaded right now. An ID with no
                // matching loaded member adds no name, such as a department ID or a member from an
                // earlier search, since page 1 clears the list. The name string can therefore list
                // fewer entries than useridstr.
                String personName = "";
                for (int i = 0; i < authorize1List.size(); i++) {
                    for (int j = 0; j < mMemberList.size(); j++) {
                        if ((mMemberList.get(j).id + "").equals(authorize1List.get(i))) {
                            if (personName.equals("")) {
                                personName = mMemberList.get(j).name;
                            } else {
                                personName = personName + "," + mMemberList.get(j).name;
                            }
                        }
                    }
                }
                Intent intent = new Intent(this, NextLevelSettingActivity.class);
                intent.putExtra("useridstr", userid);
                intent.putExtra("useridname", personName);
                intent.putExtra("residueDay", residueDay);
                intent.putExtra("type", type);
                intent.putExtra("selectType", selectType);
                // The count is the size of authorize1List, not the number of names found.
                intent.putExtra("useridcount", authorize1List.size());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Acts only on the members loaded right now. Selecting marks each one checked and moves
        // its ID to the end of authorize1List without duplicating it. Deselecting removes only
        // those IDs, so selections outside the loaded list remain.
        if (isAllChiose == 0) {
            isAllChiose = 1;
            for (int i = 0; i < mMemberList.size(); i++) {
                mMemberList.get(i).checkId = 1;
                //去掉已经选择的人员--防止重复
                if (authorize1List.contains(mMemberList.get(i).id + "")) {
                    authorize1List.remove(mMemberList.get(i).id + "");
                }
                //添加当前人员信息
                authorize1List.add(mMemberList.get(i).id + "");
            }
        } else {
            isAllChiose = 0;
            for (int i = 0; i < mMemberList.size(); i++) {
                mMemberList.get(i).checkId = 0;
                authorize1List.remove(mMemberList.get(i).id + "");
            }
        }
        mDeparementSetupTx.setText("已选择" + (authorize1List.size()) + "人");
        mMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Both response paths close the loading dialog and end the pull-to-refresh animation
        // before handling the result.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            Bind(result);
            // Chains the first member request only after the departments are bound.
            initData();
        } else if (flag == 357) {
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed member page above 1 undoes the increment from onPullUpToRefresh. A failed
        // department load or a failed first page leaves page_Index as it is.
        if (flag == 357 && page_Index > 1) {
            page_Index--;
        }
        Config.setRequestFailure(this, result);
    }

    public void Bind(String result) {
        // Rebuilds mDepartList from "data.rows". The list view is hidden when no rows come back. A
        // non-200 status shows the server's msg instead.
        JSONObject status = Utils.jsonIsTrue(result);
        if (status.getIntValue("status") == 200) {
            mDepartList.clear();
            JSONObject object = JSON.parseObject(status.getString("data"));
            mCompanyName = object.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            JSONArray jsonarray = JSON.parseArray(object.getString("rows"));
            if (jsonarray != null && jsonarray.size() > 0) {
                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject itemdata = JSON.parseObject(jsonarray.get(i).toString());
                    if (itemdata != null) {
                        Department department = new Department();
                        // fastjson's getIntValue yields 0 for a missing key, so an absent id or
                        // personCount becomes 0.
                        department.id = itemdata.getIntValue("id");
                        department.name = itemdata.getString("name");
                        department.number = itemdata.getIntValue("personCount");
                        mDepartList.add(department);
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
            DialogBox.alertFins(this, status.getString("msg"));
        }
    }

    public void MemberBind(String result) {
        JSONObject status = Utils.jsonIsTrue(result);
        if (status.getIntValue("status") == 200) {
            // Page 1 replaces the members and later pages append, so select-all and the name
            // lookup cover every page loaded since the last reset.
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject object = JSON.parseObject(status.getString("data"));
            JSONArray jsonarray = JSON.parseArray(object.getString("rows"));
            if (jsonarray != null && jsonarray.size() > 0) {
                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject itemdata = JSON.parseObject(jsonarray.get(i).toString());
                    if (itemdata != null) {
                        DepartmentMember member = new DepartmentMember();
                        member.id = itemdata.getIntValue("puserId");
                        //循环判断该人员是否已选择
                        for (int k = 0; k < authorize1List.size(); k++) {
                            if ((member.id + "").equals(authorize1List.get(k))) {
                                member.checkId = 1;
                            }
                        }
                        member.name = itemdata.getString("personnelName");
                        member.img = itemdata.getString("avatar");
                        member.company = itemdata.getString("departmentName");
                        member.positionStr = itemdata.getString("roleName");
                        member.colorR = itemdata.getIntValue("r");
                        member.colorG = itemdata.getIntValue("g");
                        member.colorB = itemdata.getIntValue("b");
                        mMemberList.add(member);
                    }
                }
            }
            // Sets select-all off when any loaded member is unchecked, and on when every member is
            // checked.
            isAllChiose = 1;
            for (int i = 0; i < mMemberList.size(); i++) {
                if (mMemberList.get(i).checkId == 0) {
                    isAllChiose = 0;
                    break;
                }
            }
            // Hides the member list when nothing is loaded, including when page 1 of a search
            // returns no rows.
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, status.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.deparment_list:
                // A department counts as personCount people on the label. Its own ID adds 1 to
                // authorize1List, and departNumber carries the rest. For example, a department
                // with 5 people changes the list by 1 and departNumber by 4, so the label moves by
                // 5 either way. Toggling it off undoes both.
                if (mDepartList.get(position).checkId == 1) {
                    mDepartList.get(position).checkId = 0;
                    departNumber = departNumber - (mDepartList.get(position).number - 1);
                    authorize1List.remove(mDepartList.get(position).id + "");
                } else {
                    mDepartList.get(position).checkId = 1;
                    departNumber = departNumber + (mDepartList.get(position).number - 1);
                    authorize1List.add(mDepartList.get(position).id + "");
                }
                mDepartAdapter.notifyDataSetChanged();
                break;
            default:
                // Any other list is treated as the member list. A tap toggles the row's checked
                // state and adds or removes its ID.
                if (mMemberList.get(position).checkId == 1) {
                    mMemberList.get(position).checkId = 0;
                    authorize1List.remove(mMemberList.get(position).id + "");
                } else {
                    mMemberList.get(position).checkId = 1;
                    authorize1List.add(mMemberList.get(position).id + "");
                }
                mMemberAdapter.notifyDataSetChanged();
                break;
        }
        // The label shows the raw selection size plus the department offset. For example, 2
        // members plus a 5-person department show 2 + 1 + 4 = 7.
        mDeparementSetupTx.setText("已选择" + (authorize1List.size() + departNumber) + "人");
    }
}
