/*
 * Lets the user pick employees from a branch office's department member list and passes the chosen
 * ids and names to NextLevelSettingActivity. onCreate first requests the department list; once
 * that response arrives, onSuccess chains initData to load the first page of members, and pull-up
 * loads further pages. The selection lives in the static ReportPassonPeopleActivity.authorize1List
 * as string ids, not in this screen. Member taps, the select-all toggle and MemberBind all read or
 * write that list, so checks survive searching, paging and returning to this screen. The confirm
 * button joins the list into a comma-separated id string.
 */
package com.mobile.cloudcubic.home.coordination.workreport.settingpeople.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.coordination.workreport.activity.NextLevelSettingActivity;
import com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter.ReportAuthorizedEmployeesMemberAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter.ReportCallAuthorizedEmployeesAdapter;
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

public class ReportCallAuthorizedEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private TextView mCompanyNameTx, mDeparementSetupTx, mAddDeparementTx;
    private ListViewScroll department_list;
    private ListViewScroll member_list;
    private SearchView searchView;
    private List<Department> mDepartList = new ArrayList<>();
    private ReportCallAuthorizedEmployeesAdapter mDepartAdapter;
    private List<DepartmentMember> mMemberList = new ArrayList<>();
    private ReportAuthorizedEmployeesMemberAdapter mMemberAdapter;
    private String residueDay;
    /**
     * Read from the intent with a default of 2; a value of 1 keeps the shared selection and scopes
     * requests to the passed departmentId.
     */
    private int type;
    /**
     * Defaults to 3 when absent; it is handed to the department adapter and forwarded unchanged to
     * the next screen.
     */
    private int selectType;
    private String departmentId = "";
    private String mCompanyName;
    private String mSearchEdit = "";
    private int page_Index = 1;//从1开始
    private String branchOfficeInfo;
    private ArrayList<String> departmentList = new ArrayList<>();
    /**
     * Select-all state: 0 means the next select-all tap checks every loaded member, and 1 means it
     * unchecks them. MemberBind recomputes it after every page.
     */
    private int isAllChiose = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        branchOfficeInfo=getIntent().getStringExtra("branchOfficeInfo");

        residueDay = getIntent().getStringExtra("residueDay");
        type = getIntent().getIntExtra("type", 2);
        selectType = getIntent().getIntExtra("selectType", 3);
        // With any type other than 1 the shared selection is emptied, so each fresh entry starts
        // with nobody chosen. departmentId then stays "", which sends an empty departmentid.
        if (type == 1) {
            departmentId = getIntent().getStringExtra("departmentId");
        } else {
            ReportPassonPeopleActivity.authorize1List.clear();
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
            public void startSearch(String mEditText) {
                // The search view's text may carry an "&keyword=" fragment, which is stripped
                // because the keyword is sent separately in the POST body. Resetting to page 1
                // makes the results replace the current list instead of appending.
                mSearchEdit = mEditText.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });

        searchView.setHint("请输入姓名/手机号/工号来查询");

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);


        mDepartAdapter = new ReportCallAuthorizedEmployeesAdapter(this, mDepartList,branchOfficeInfo,residueDay,selectType);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        mMemberAdapter = new ReportAuthorizedEmployeesMemberAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);

        mDeparementSetupTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setText("确定");
        mAddDeparementTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setOnClickListener(this);

        // Tag 355 marks the department-list request; its success handler triggers the first member
        // load, so members are never fetched before departments.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=departmentlist&branchOfficeInfo="
                + branchOfficeInfo + "&departmentid=" + departmentId, 355, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed whenever the screen returns to the foreground, so the counter matches the
        // current size of the shared static list.
        mDeparementSetupTx.setText("已选择" + ReportPassonPeopleActivity.authorize1List.size() + "人");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down discards any active search and reloads page 1 with an empty keyword.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up requests the next page. If it fails, onFailure or MemberBind steps the index
        // back so the same page is requested again.
        page_Index++;
        initData();
    }

    /**
     * Chooses the department filter by how many ids departmentList holds. More than one are joined
     * into departmentidstr, for example ["3","7"] becomes "3,7". Exactly one is sent as
     * departmentid. None falls back to the departmentId field from the intent. Every branch posts
     * the keyword as keyWord and uses tag 357.
     */
    private void initData() {
        String authorId = "";
        if (departmentList.size() > 1) {
            for (int i = 0; i < departmentList.size(); i++) {
                // The empty check avoids a leading comma: the first id is taken as is and each
                // later one is prefixed with ",".
                if (authorId.equals("")) {
                    authorId = departmentList.get(i);
                } else {
                    authorId = authorId + "," + departmentList.get(i);
                }
            }
            setLoadingDiaLog(true);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex="
                    + page_Index + "&pageSize=" + Config.pageSize + "&departmentidstr=" + authorId
                    + "&branchOfficeInfo="+branchOfficeInfo, 357, map, this);
        } else if (departmentList.size() == 1) {
            setLoadingDiaLog(true);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex="
                    + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentList.get(0)
                    + "&branchOfficeInfo="+branchOfficeInfo, 357, map, this);
        } else {
            setLoadingDiaLog(true);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex="
                    + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentId
                    + "&branchOfficeInfo="+branchOfficeInfo, 357, map, this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_deparement_tx) {
            // Confirming with nothing selected only shows a toast and does not navigate.
            if (ReportPassonPeopleActivity.authorize1List.size() == 0) {
                ToastUtils.showShortToast(this, "请先选择人员");
                return;
            }
            // Builds the comma-separated id string in selection order, for example ["12","45"]
            // becomes "12,45".
            String userIdStr = "";
            for(int i=0;i<ReportPassonPeopleActivity.authorize1List.size();i++){
                if(userIdStr.equals("")){
                    userIdStr=ReportPassonPeopleActivity.authorize1List.get(i);
                }else{
                    userIdStr=userIdStr+","+ReportPassonPeopleActivity.authorize1List.get(i);
                }
            }

            String personName = "";
            // Names are resolved only against members currently loaded in mMemberList. A selected
            // id whose member is on an unloaded page or outside the current search adds no name,
            // so the name string can be shorter than the id list.
            for(int i=0;i<ReportPassonPeopleActivity.authorize1List.size();i++){
                for(int j=0;j<mMemberList.size();j++){
                    if((""+mMemberList.get(j).id).equals(ReportPassonPeopleActivity.authorize1List.get(i))){
                        if(personName.equals("")){
                            personName=mMemberList.get(j).name;
                        }else{
                            personName=personName+","+mMemberList.get(j).name;
                        }
                    }
                }
            }

            Intent mIntentSet = new Intent(ReportCallAuthorizedEmployeesActivity.this, NextLevelSettingActivity.class);
            mIntentSet.putExtra("useridstr", userIdStr);
            mIntentSet.putExtra("useridname", personName);
            mIntentSet.putExtra("residueDay", residueDay);
            mIntentSet.putExtra("type", type);
            mIntentSet.putExtra("selectType", selectType);
            // The count is the shared list's size, not the number of names that were found.
            mIntentSet.putExtra("useridcount", ReportPassonPeopleActivity.authorize1List.size());
            Log.e("SmsPasson", "onClick: " + userIdStr + " " + personName + " " + residueDay + " " + ReportPassonPeopleActivity.authorize1List.size());
            startActivity(mIntentSet);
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

    // Toggles select-all for the currently loaded members
    @Override
    protected void onIntentClick(View view) {
        if (isAllChiose == 0) {
            isAllChiose = 1;
            for (int i = 0; i < mMemberList.size(); i++) {
                mMemberList.get(i).checkId = 1;
                // Removing before adding keeps each id in the shared list only once. If "12" was
                // already selected, it is removed and appended again, so the count does not grow
                // twice.
                if(ReportPassonPeopleActivity.authorize1List.contains(""+mMemberList.get(i).id)){
                    ReportPassonPeopleActivity.authorize1List.remove(""+mMemberList.get(i).id);
                }
                ReportPassonPeopleActivity.authorize1List.add(""+mMemberList.get(i).id);
            }
        } else {
            isAllChiose = 0;
            // Unchecking removes only the loaded members' ids; selections made under another
            // search or page stay in the shared list.
            for (int i = 0; i < mMemberList.size(); i++) {
                mMemberList.get(i).checkId = 0;
                ReportPassonPeopleActivity.authorize1List.remove(""+mMemberList.get(i).id);
            }
        }
        // The counter and the adapter are refreshed together so the header count and the check
        // marks stay consistent.
        mDeparementSetupTx.setText("已选择" + ReportPassonPeopleActivity.authorize1List.size() + "人");
        mMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }


    @Override
    public void onSuccess(String result, int Tag) {
        setLoadingDiaLog(false);
        // The refresh animation is stopped on every response, whichever request finished.
        mScrollView.onRefreshComplete();
        if (Tag == 355) {
            // The member load is chained here so it can use the department context loaded first.
            Bind(result);
            initData();
        } else if (Tag == 357) {
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object error, int Tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed paging request (tag 357 beyond page 1) rolls the index back. For example,
        // if page 3 fails the index returns to 2 and the next pull-up asks for 3 again.
        if (Tag == 357 && page_Index > 1) {
            page_Index--;
        }
        Config.setRequestFailure(this, error);
    }

    public void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // The department list is replaced in full on each successful response rather than
            // appended.
            mDepartList.clear();
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            mCompanyName = object.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject info = JSON.parseObject(jsonArray.get(i).toString());
                    if (info != null) {
                        Department list = new Department();
                        list.id = info.getIntValue("id");
                        list.name = info.getString("name");
                        // The server's personCount field is stored as the department's number.
                        list.number = info.getIntValue("personCount");
                        mDepartList.add(list);
                    }
                }
            }
            // An empty result hides the department list view instead of showing an empty adapter.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 status shows the server's msg text in a dialog.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    public void MemberBind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // Page 1 replaces the member list and later pages append to it, which matches how
            // initData and the search reset page_Index.
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject info = JSON.parseObject(jsonArray.get(i).toString());
                    if (info != null) {
                        DepartmentMember list = new DepartmentMember();
                        list.id = info.getIntValue("id");
                        // Restores the check state from the shared selection, so a member chosen
                        // earlier shows as checked after a new search or page load.
                        for(int j=0;j<ReportPassonPeopleActivity.authorize1List.size();j++){
                            if((""+list.id).equals(ReportPassonPeopleActivity.authorize1List.get(j))){
                                list.checkId = 1;
                            }
                        }
                        list.name = info.getString("personnelName");
                        list.img = info.getString("avatar");
                        list.company = info.getString("departmentName");
                        list.positionStr = info.getString("roleName");
                        // The r, g and b values are copied onto each member as separate colour
                        // components.
                        list.colorR = info.getIntValue("r");
                        list.colorG = info.getIntValue("g");
                        list.colorB = info.getIntValue("b");
                        mMemberList.add(list);
                    }
                }
            }
            // If any loaded member is unchecked, the next select-all tap selects all; when every
            // member is checked, it clears them.
            isAllChiose = 1;
            for (int i = 0; i < mMemberList.size(); i++) {
                if (mMemberList.get(i).checkId == 0) {
                    isAllChiose = 0;
                    break;
                }
            }
            // An empty result hides the member list view; otherwise the adapter is told to redraw.
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 reply to a paging request also steps back a page, so the same page is
            // retried on the next pull-up.
            if (page_Index > 1) {
                page_Index--;
            }
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on department rows have no effect here; only member rows toggle selection.
        if (parent.getId() == R.id.deparment_list) {

        } else {
            // Toggles one member: a checked member is unchecked and its id removed from the shared
            // list, and an unchecked member is checked and its id appended. Afterwards the counter
            // and the adapter are refreshed.
            if (mMemberList.get(position).checkId == 1) {
                mMemberList.get(position).checkId = 0;
                ReportPassonPeopleActivity.authorize1List.remove(""+mMemberList.get(position).id);
            } else {
                mMemberList.get(position).checkId = 1;
                ReportPassonPeopleActivity.authorize1List.add(""+mMemberList.get(position).id);
            }
            mDeparementSetupTx.setText("已选择" + ReportPassonPeopleActivity.authorize1List.size() + "人");
            mMemberAdapter.notifyDataSetChanged();
        }

    }
}
