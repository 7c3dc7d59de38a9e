/*
 * Lets the user pick colleagues to receive an SMS. On creation it requests the department list
 * (request id 355), shows it, and then loads pages of members (request id 357) through initData.
 * The chosen member ids live in the static SmsPassonPeopleActivity.authorize1List, so choices made
 * here and on other screens feed one list. Single taps and the "select all" action both edit that
 * list and refresh the "selected N people" counter. The confirm button joins the chosen ids and
 * names and passes them to SmsSendCountActivity. Searching and pull-down reset paging to page 1,
 * pull-up asks for the next page, and a failed page request moves the page number back.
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

/**
 * Receives server responses through onSuccess/onFailure, where the integer id given to each
 * request picks the handler, and takes pull-to-refresh, click and list-item callbacks.
 */
public class SmsAuthorizedEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;        //刷新
    private SearchView searchView;
    private ListViewScroll department_list, member_list;
    private SmsCallAuthorizedEmployeesAdapter mDepartAdapter;
    private SmsAuthorizedEmployeesMemberAdapter mMemberAdapter;
    private List<Department> mDepartList = new ArrayList<>();
    private List<DepartmentMember> mMemberList = new ArrayList<>();
    private TextView mCompanyNameTx, mDeparementSetupTx, mAddDeparementTx;
    private int type;//为1时从部门进入，带departmentId
    private String mCompanyName;
    /**
     * Stays empty unless type is 1, so the department request and the fallback member request then
     * send an empty departmentid value.
     */
    private String departmentId = "";
    private String mSearchEdit = "";
    /**
     * One-based page number for the member request; it is reset to 1 whenever the list should be
     * replaced rather than appended.
     */
    private int page_Index = 1;
    private String branchOfficeInfo,residueDay;
    private ArrayList<String> departmentList = new ArrayList<>();
    /**
     * 1 means the next "select all" tap clears every loaded member and 0 means it checks them all;
     * onIntentClick flips it and MemberBind recomputes it from the loaded list.
     */
    private int isAllChiose = 1;//是否全选

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_sms_roles_authorizedemployees_activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        branchOfficeInfo = getIntent().getStringExtra("branchOfficeInfo");
        residueDay = getIntent().getStringExtra("residueDay");
        // Falls back to 2 when the caller passes no type, which skips reading departmentId.
        type = getIntent().getIntExtra("type", 2);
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
            public void startSearch(String searchStr) {
                // The keyword itself goes in the POST body, so any literal "&keyword=" text in the
                // search string is removed first; page 1 makes MemberBind replace the list instead
                // of appending.
                mSearchEdit = searchStr.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }

        });
        searchView.setHint("请输入姓名/手机号/工号来查询");
        //刷新
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mDepartAdapter = new SmsCallAuthorizedEmployeesAdapter(this, mDepartList, branchOfficeInfo, residueDay);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        mMemberAdapter = new SmsAuthorizedEmployeesMemberAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        mDeparementSetupTx.setVisibility(View.VISIBLE);

        mAddDeparementTx.setText("确定");
        mAddDeparementTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setOnClickListener(this);

        setLoadingDiaLog(true);
        // The reply to id 355 goes to Bind, and onSuccess calls initData only after that, so
        // members load only once the department request has succeeded.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=departmentlist&branchOfficeInfo="+branchOfficeInfo+"&departmentid="
                + departmentId, 355, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection list is static and shared, so the counter is re-read on every return to
        // this screen to show changes made elsewhere.
        mDeparementSetupTx.setText("已选择"+ SmsPassonPeopleActivity.authorize1List.size() +"人");
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down drops any search text as well as paging, so it always reloads the unfiltered
        // first page.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    //上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is increased before the request, and onFailure lowers it again if that request
        // fails.
        page_Index++;
        initData();
    }

    private void initData() {
        // Chooses the department filter: two or more entries are joined with commas and sent as
        // departmentidstr (for example "3" and "7" give "3,7"), a single entry is sent as
        // departmentid, and otherwise the departmentId taken from the intent is used.
        if (departmentList.size() > 1) {
            String ids = "";
            for (int i = 0; i < departmentList.size(); i++) {
                if (ids.equals("")) {
                    ids = departmentList.get(i);
                } else {
                    ids += "," + departmentList.get(i);
                }
            }
            setLoadingDiaLog(true);
            // Paging and department go in the query string, while the search keyword is sent as a
            // form field of the POST.
            Map map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson" +
                    "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentidstr=" + ids +"&branchOfficeInfo="+branchOfficeInfo, 357, map, this);
        } else if (departmentList.size() == 1) {
            setLoadingDiaLog(true);
            Map map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson" +
                    "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentList.get(0) +"&branchOfficeInfo="+branchOfficeInfo, 357, map, this);
        } else {
            setLoadingDiaLog(true);
            Map map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson" +
                    "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentId +"&branchOfficeInfo="+branchOfficeInfo, 357, map, this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_deparement_tx:
                // With nothing selected, a toast is shown and no navigation happens.
                if (SmsPassonPeopleActivity.authorize1List.size()==0) {
                    ToastUtils.showShortToast(this,"请先选择同事");
                    break;
                }
                //已选择的人id
                String ids = "";
                // Joins the selected ids in list order without a trailing comma; for example "12"
                // and "40" give "12,40".
                for (int i = 0; i < SmsPassonPeopleActivity.authorize1List.size(); i++) {
                    if (ids.equals("")) {
                        ids = SmsPassonPeopleActivity.authorize1List.get(i);
                    } else {
                        ids += "," + SmsPassonPeopleActivity.authorize1List.get(i);
                    }
                }
                //已选择的名字
                String useridname = "";
                // Names are found only for ids that match a member in the currently loaded list.
                // Selections made on screens or pages not loaded here add to the id string and the
                // count but not to the name string.
                for (int i = 0; i < SmsPassonPeopleActivity.authorize1List.size(); i++) {
                    for (int j = 0; j <mMemberList.size() ; j++) {
                        if((""+mMemberList.get(j).id).equals(SmsPassonPeopleActivity.authorize1List.get(i))){
                            if (useridname.equals("")) {
                                useridname=mMemberList.get(j).name;
                            } else {
                                useridname += ","+mMemberList.get(j).name;
                            }
                        }
                    }
                }

                Intent intent = new Intent(this, SmsSendCountActivity.class);
                intent.putExtra("useridstr", ids);
                intent.putExtra("useridname", useridname);
                intent.putExtra("residueDay", residueDay);
                // The count passed on is the size of the shared list, not the number of names
                // found above.
                intent.putExtra("useridcount", SmsPassonPeopleActivity.authorize1List.size());
                Log.e("SmsPasson", "onClick: "+ids +" "+useridname+" "+residueDay+" "+SmsPassonPeopleActivity.authorize1List.size() );
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Check-all branch: every loaded member is marked and its id is removed before being added
        // again, so an id already in the list ends up there once rather than twice.
        if (isAllChiose == 0) {
            isAllChiose = 1;
            for(int i =0;i<mMemberList.size();i++){
                mMemberList.get(i).checkId=1;
                if(SmsPassonPeopleActivity.authorize1List.contains(""+mMemberList.get(i).id)){
                    SmsPassonPeopleActivity.authorize1List.remove(""+mMemberList.get(i).id);
                }
                SmsPassonPeopleActivity.authorize1List.add(""+mMemberList.get(i).id);
            }
        } else {
            // Clear-all branch: removes only the ids of loaded members, so selections of members
            // not loaded now stay in the shared list.
            isAllChiose = 0;
            for(int i =0;i<mMemberList.size();i++){
                mMemberList.get(i).checkId=0;
                SmsPassonPeopleActivity.authorize1List.remove(""+mMemberList.get(i).id);
            }
        }
        mDeparementSetupTx.setText("已选择"+ SmsPassonPeopleActivity.authorize1List.size() +"人");
        mMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // Both outcomes end the pull-to-refresh animation, otherwise the scroll view would stay in
        // its refreshing state.
        mScrollView.onRefreshComplete();
        if (id == 355) {
            Bind(result);
            initData();
        } else if (id == 357) {
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed member request goes back a page, and never below page 1, so the next
        // pull-up asks for the same page again.
        if (id == 357 && page_Index > 1) {
            page_Index--;
        }
        Config.setRequestFailure(SmsAuthorizedEmployeesActivity.this, result);
    }

    //加载部门信息
    public void Bind(String result) {
        // A status of 200 means data holds companyName and a rows array whose items give id, name
        // and personCount. Any other status shows the server's msg in a dialog.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // The department list is rebuilt from scratch on each successful reply rather than
            // appended.
            mDepartList.clear();
            JSONObject jsonobj = JSON.parseObject(json.getString("data"));
            mCompanyName = jsonobj.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            JSONArray jsonarr = JSON.parseArray(jsonobj.getString("rows"));
            if (jsonarr != null && jsonarr.size() > 0) {
                for (int j = 0; j < jsonarr.size(); j++) {
                    JSONObject myprojectjson = JSON.parseObject(jsonarr.get(j).toString());
                    if (myprojectjson != null) {
                        Department departMent = new Department();
                        departMent.id = myprojectjson.getIntValue("id");
                        departMent.name = myprojectjson.getString("name");
                        departMent.number = myprojectjson.getIntValue("personCount");
                        mDepartList.add(departMent);
                    }
                }
            }
            // An empty result hides the department list; a non-empty one shows it and redraws the
            // adapter.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(SmsAuthorizedEmployeesActivity.this, json.getString("msg"));
        }
    }

    //加载人员
    public void MemberBind(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // Page 1 replaces the member list; later pages are appended below the members already
            // loaded.
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject jsonobj = JSON.parseObject(json.getString("data"));
            JSONArray jsonarr = JSON.parseArray(jsonobj.getString("rows"));
            if (jsonarr != null && jsonarr.size() > 0) {

                for (int j = 0; j < jsonarr.size(); j++) {
                    JSONObject myprojectjson = JSON.parseObject(jsonarr.get(j).toString());
                    if (myprojectjson != null) {
                        DepartmentMember member = new DepartmentMember();
                        member.id = myprojectjson.getIntValue("id");

                        // A member whose id is already in the shared selection list comes back
                        // checked, so choices survive paging, searching and reloading.
                        for (int i =0;i< SmsPassonPeopleActivity.authorize1List.size();i++){
                            if((""+member.id).equals(SmsPassonPeopleActivity.authorize1List.get(i))){
                                member.checkId = 1;
                            }
                        }
                        // Each row supplies the display name, avatar, department name, role name
                        // and r/g/b color values stored on the member.
                        member.name = myprojectjson.getString("personnelName");
                        member.img = myprojectjson.getString("avatar");
                        member.company = myprojectjson.getString("departmentName");
                        member.positionStr = myprojectjson.getString("roleName");
                        member.colorR = myprojectjson.getIntValue("r");
                        member.colorG = myprojectjson.getIntValue("g");
                        member.colorB = myprojectjson.getIntValue("b");
                        mMemberList.add(member);
                    }
                }
            }

            // isAllChiose is recomputed here: one unchecked member makes the next "select all" tap
            // check everyone; a fully checked list makes it clear them.
            isAllChiose = 1;
            for (int j =0;j<mMemberList.size();j++){
                if(mMemberList.get(j).checkId==0) {
                    isAllChiose = 0;
                    break;
                }
            }
            // An empty member list is hidden instead of showing an empty view.
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(SmsAuthorizedEmployeesActivity.this, json.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on department rows do nothing; only member rows toggle a selection.
        if (parent.getId() == R.id.deparment_list) {
        } else {
            // Flips one member's check mark and adds or removes its id in the shared list to
            // match, then refreshes the counter and the row views.
            if(mMemberList.get(position).checkId==1){
                mMemberList.get(position).checkId=0;
                SmsPassonPeopleActivity.authorize1List.remove(""+mMemberList.get(position).id);
            }else{
                mMemberList.get(position).checkId=1;
                SmsPassonPeopleActivity.authorize1List.add(""+mMemberList.get(position).id);
            }
            mDeparementSetupTx.setText("已选择"+ SmsPassonPeopleActivity.authorize1List.size() +"人");
            mMemberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String setTitleString() {
        // Title text shown in this screen's header bar.
        return "选择同事";
    }

}
