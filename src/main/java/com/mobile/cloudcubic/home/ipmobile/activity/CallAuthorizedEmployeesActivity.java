/*
 * Lets the user pick colleagues from a branch's departments and passes the picked ids to
 * CallTimeActivity. onCreate requests the department list (id 355); its reply fills the department
 * adapter and then triggers initData, which loads paged members (id 357) that MemberBind adds to
 * mMemberList. The selection lives in the static list CallChoiseCompanyActivity.authorizeList as
 * id strings: it is cleared on entry unless type is 1, restored onto rows as they load, and
 * changed by row taps and the select-all button. The confirm button joins the selected ids and
 * starts the next screen.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.free.adapter.AuthorizedEmployeesMemberAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.ipmobile.adapter.CallAuthorizedEmployeesAdapter;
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
 * 选择组员
 */
public class CallAuthorizedEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mDeparementSetupTx,mAddDeparementTx,mCompanyNameTx;
    private String mCompanyName;
    private PullToRefreshScrollView mScrollView;
    private List<Department> mDepartList=new ArrayList<>();
    private List<DepartmentMember> mMemberList=new ArrayList<>();
    private ListViewScroll department_list, member_list;
    private CallAuthorizedEmployeesAdapter mDepartAdapter;
    private AuthorizedEmployeesMemberAdapter mMemberAdapter;
    //搜索框
    private String mSearchEdit="";
    /**
     * 1-based page number; 1 replaces mMemberList, higher pages append to it.
     */
    private int page_Index = 1; //分页
    private SearchView searchView;
    /**
     * Department ids used by initData: more than one is sent as a comma list, exactly one as a
     * single id, none falls back to departmentId.
     */
    private ArrayList<String> departmentList = new ArrayList<String>();
    private String residueDay,branchOfficeInfo;
    /**
     * Stays empty unless the screen is opened with type 1, so the default member request sends an
     * empty departmentid.
     */
    private String departmentId = "";
    /**
     * Defaults to 2; only 1 keeps the earlier selection and reads a departmentId.
     */
    private int type;
    /**
     * 1 means every loaded member is checked, so the next select-all tap unchecks them; 0 means
     * the next tap checks all.
     */
    private int isAllChiose=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        branchOfficeInfo=getIntent().getStringExtra("branchOfficeInfo");
        residueDay=getIntent().getStringExtra("residueDay");
        type=getIntent().getIntExtra("type",2);
        // Any type other than 1 starts with an empty selection; type 1 keeps the ids already in
        // the shared list.
        if(type==1){
            departmentId = getIntent().getStringExtra("departmentId");
        }else{
            CallChoiseCompanyActivity.authorizeList.clear();
        }
        setOperationContent("全选");

        searchView=(SearchView)findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        member_list = (ListViewScroll) findViewById(R.id.member_list);
        mCompanyNameTx=(TextView) findViewById(R.id.company_name_tx);
        mDeparementSetupTx=(TextView)findViewById(R.id.deparementsetup_tx);
        mAddDeparementTx=(TextView)findViewById(R.id.add_deparement_tx);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String s) {
                // The search text arrives with an "&keyword=" prefix that is stripped, and paging
                // restarts at page 1 so results replace the current list.
                mSearchEdit =s.replace("&keyword=", "");
                page_Index = 1 ;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");

        mScrollView= (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mDepartAdapter=new CallAuthorizedEmployeesAdapter(this,mDepartList,branchOfficeInfo,residueDay);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        mMemberAdapter=new AuthorizedEmployeesMemberAdapter(this,mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);



        mDeparementSetupTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setText("确定");
        mAddDeparementTx.setVisibility(View.VISIBLE);
        mAddDeparementTx.setOnClickListener(this);

        // The member list is not requested here; onSuccess for this request calls initData after
        // the departments are bound.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=departmentlist&branchOfficeInfo="+branchOfficeInfo+"&departmentid="+departmentId,355,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared list's size each time the screen returns to the foreground, so the
        // count matches the selection.
        mDeparementSetupTx.setText("已选择"+CallChoiseCompanyActivity.authorizeList.size()+"人");
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down clears the search box and keyword and reloads page 1, replacing the current
        // members.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up asks for the next page; onFailure rolls this increment back if the request
        // fails.
        page_Index++;
        initData();
    }
    /**
     * Picks the department filter from departmentList and posts the keyword; every branch uses id
     * 357 so replies go to MemberBind.
     */
    private void initData(){
        if(departmentList.size()>1){
            String departmentidstr="";
            // Joins ids with commas, skipping the separator before the first: ["3","7"] gives
            // "3,7".
            for(int i=0;i<departmentList.size();i++){
                if(departmentidstr.equals("")){
                    departmentidstr = departmentList.get(i);
                }else{
                    departmentidstr = departmentidstr+","+departmentList.get(i);
                }
            }
            setLoadingDiaLog(true);
            Map<String,String> mPostMap=new HashMap<>();
            mPostMap.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + (page_Index) + "&pageSize=" + Config.pageSize + "&departmentidstr=" + departmentidstr + "&branchOfficeInfo=" + branchOfficeInfo, 357, mPostMap, this);
        }else if(departmentList.size() == 1){
            setLoadingDiaLog(true);
            Map<String,String> mPostMap=new HashMap<>();
            mPostMap.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + (page_Index) + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentList.get(0) + "&branchOfficeInfo=" + branchOfficeInfo, 357, mPostMap, this);
        }else{
            setLoadingDiaLog(true);
            Map<String,String> mPostMap=new HashMap<>();
            mPostMap.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + (page_Index) + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentId + "&branchOfficeInfo=" + branchOfficeInfo, 357, mPostMap, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_deparement_tx:
                // Confirming with no one selected only shows a toast and stays on the screen.
                if (CallChoiseCompanyActivity.authorizeList.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择同事");
                    return;
                }
                String useridname="";
                String useridstr = "";
                for(int i= 0;i<CallChoiseCompanyActivity.authorizeList.size();i++){
                    if(useridstr.equals("")){
                        useridstr =CallChoiseCompanyActivity.authorizeList.get(i);
                    }else{
                        useridstr =useridstr+","+CallChoiseCompanyActivity.authorizeList.get(i);
                    }
                }
                // A name is sent only for a single selection, and only if that member is among the
                // loaded rows; otherwise useridname stays empty.
                if(CallChoiseCompanyActivity.authorizeList.size()==1){
                    for(int i= 0;i<mMemberList.size();i++){
                    if((mMemberList.get(i).id+"").equals(CallChoiseCompanyActivity.authorizeList.get(0))){
                        useridname=mMemberList.get(i).name;
                        break;
                    }
                    }
                }
                Intent intent=new Intent(this, CallTimeActivity.class);
                intent.putExtra("useridstr",useridstr);
                intent.putExtra("useridname",useridname);
                intent.putExtra("residueDay",residueDay);
                intent.putExtra("useridcount",CallChoiseCompanyActivity.authorizeList.size());
                startActivity(intent);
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

    @Override
    protected void onIntentClick(View view) {
        // Select-all affects only the members loaded so far, not later pages or people selected
        // elsewhere.
        if(isAllChiose==0){
            isAllChiose=1;
            for(int i= 0;i<mMemberList.size();i++) {
                mMemberList.get(i).checkId = 1;
                // Removing before adding keeps each id in the shared list once when it was already
                // selected.
                if(CallChoiseCompanyActivity.authorizeList.contains(""+mMemberList.get(i).id)){
                    CallChoiseCompanyActivity.authorizeList.remove(""+mMemberList.get(i).id);
                }
                CallChoiseCompanyActivity.authorizeList.add(""+mMemberList.get(i).id);
            }
        }else{
            isAllChiose=0;
            for(int i= 0;i<mMemberList.size();i++) {
                mMemberList.get(i).checkId = 0;
                // The id is built as a String so List.remove(Object) is called rather than
                // remove(int index).
                CallChoiseCompanyActivity.authorizeList.remove(""+mMemberList.get(i).id);
            }
        }
        mDeparementSetupTx.setText("已选择"+CallChoiseCompanyActivity.authorizeList.size()+"人");
        mMemberAdapter.notifyDataSetChanged();
    }
    @Override
    public void onSuccess(String tag, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(id==355){
            Bind(tag);
            // initData runs after Bind whatever the status, so the first member page is always
            // requested once the department reply arrives.
            initData();
        }else if(id==357){
            MemberBind(tag);
        }
    }
    @Override
    public void onFailure(Object tag, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so the next pull-up retries the same page; page 1 is never
        // decremented.
        if (id == 357 && page_Index > 1) {
            page_Index--;
        }
        Config.setRequestFailure(this,tag);
    }

    public void Bind(String tag){
        // Clears and refills mDepartList on status 200 and hides the list when it ends up empty;
        // any other status shows the server message through DialogBox.alertFins.
        JSONObject jsonObject = Utils.jsonIsTrue(tag);
        if(jsonObject.getIntValue("status")==200){
            mDepartList.clear();
            JSONObject json = JSON.parseObject(jsonObject.getString("data"));
            mCompanyName=json.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            JSONArray jsonArray=JSON.parseArray(json.getString("rows"));
            if(jsonArray!=null&&jsonArray.size()>0){
                for (int i = 0; i <jsonArray.size(); i++) {
                    JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject1 != null) {
                        Department department=new Department();
                        department.id=jsonObject1.getIntValue("id");
                        department.name=jsonObject1.getString("name");
                        department.number=jsonObject1.getIntValue("personCount");
                        mDepartList.add(department);
                    }
                }
            }
            if(mDepartList.size()==0){
                department_list.setVisibility(View.GONE);
            }else{
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        }else{
            DialogBox.alertFins(this,jsonObject.getString("msg"));
        }

    }

    public void MemberBind(String tag){
        JSONObject jsonObject = Utils.jsonIsTrue(tag);
        if(jsonObject.getIntValue("status")==200){
            // Only page 1 clears the list, so later pages add their rows after those already
            // shown.
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject json1 = JSON.parseObject(jsonObject.getString("data"));
            JSONArray json =JSON.parseArray(json1.getString("rows"));
            if(json!=null&&json.size()>0){
                for (int i = 0; i <json.size(); i++) {
                    JSONObject jsonObject1 = JSON.parseObject(json.get(i).toString());
                    if (jsonObject1 != null) {
                        DepartmentMember departmentMember = new DepartmentMember();
                        departmentMember.id = jsonObject1.getIntValue("puserId");
                        // Restores the check mark for members whose id is already in the shared
                        // selection, so selections survive paging, searching and reloads.
                        for(int ii=0;ii<CallChoiseCompanyActivity.authorizeList.size();ii++) {
                            if((departmentMember.id+"").equals(CallChoiseCompanyActivity.authorizeList.get(ii))){
                                departmentMember.checkId = 1;
                            }
                        }
                        departmentMember.name = jsonObject1.getString("personnelName");
                        departmentMember.img = jsonObject1.getString("avatar");
                        departmentMember.company = jsonObject1.getString("departmentName");
                        departmentMember.positionStr = jsonObject1.getString("roleName");
                        // r, g and b are read as separate ints and default to 0 when missing.
                        departmentMember.colorR = jsonObject1.getIntValue("r");
                        departmentMember.colorG = jsonObject1.getIntValue("g");
                        departmentMember.colorB = jsonObject1.getIntValue("b");
                        mMemberList.add(departmentMember);
                    }
                }
            }
            // Select-all is recomputed here: 0 when any loaded member is unchecked, 1 when every
            // member is checked.
            isAllChiose=1;
            for(int i= 0;i<mMemberList.size();i++){
                if(mMemberList.get(i).checkId==0){
                    isAllChiose=0;
                    break;
                }
            }
            // An empty list hides the member view; with no members the select-all state above
            // stays 1.
            if(mMemberList.size()==0){
                member_list.setVisibility(View.GONE);
            }else{
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        }else{
            DialogBox.alertFins(this,jsonObject.getString("msg"));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps on the department list are ignored; only member rows change the selection.
        switch (adapterView.getId()){
            case R.id.deparment_list:

                break;
            case R.id.member_list:
                // Toggles one member: checked rows drop their id from the shared list, unchecked
                // rows add it, then the count and rows are redrawn.
                if(mMemberList.get(i).checkId==1){
                    mMemberList.get(i).checkId=0;
                    CallChoiseCompanyActivity.authorizeList.remove(""+mMemberList.get(i).id);
                }else{
                    mMemberList.get(i).checkId=1;
                    CallChoiseCompanyActivity.authorizeList.add(""+mMemberList.get(i).id);
                }
                mDeparementSetupTx.setText("已选择"+CallChoiseCompanyActivity.authorizeList.size()+"人");
                mMemberAdapter.notifyDataSetChanged();
                break;
        }

    }
    @Override
    protected String setTitleString() {
        return "选择同事";
    }


}
