/*
 * Shows worker categories and the workers in them, either at the top level or, when started with a
 * departmentId above zero, inside one category. Creation sends two POST requests to
 * InsideEmployee.ashx. The getworkertype request is tagged 0x163, and Bind turns its reply into
 * the category list. The workerlistv1 request is tagged 0x165, and MemberBind turns its reply into
 * the worker list; onSuccess routes each reply by its tag. Search, pull-down and EventBus strings
 * re-run one or both requests, and all of them share mSearchEdit and page_Index. Tapping a
 * category opens another instance of this screen for it, and tapping a worker opens its edit
 * screen.
 */
package com.mobile.cloudcubic.free.staff.worker;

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
import com.mobile.cloudcubic.free.adapter.DepartmentAdapter;
import com.mobile.cloudcubic.free.adapter.DepartmentMemberAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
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
 * The activity is its own listener for refresh, clicks and item taps; a single onItemClick serves
 * both lists and tells them apart by the parent view's id.
 */
public class WorkTypeManagementActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list;//部门列表
    private ListViewScroll member_list;//员工列表
    private SearchView searchView;
    private DepartmentAdapter mDepartAdapter;
    private DepartmentMemberAdapter mMemberAdapter;
    private List<Department> mDepartList = new ArrayList<>();//部门数组
    private List<DepartmentMember> mMemberList = new ArrayList<>();//部门员工数组

    private TextView mCompanyNameTx;//公司名称
    private TextView mAddMemberTx;//添加员工

    private String mCompanyName;
    private String mTitleName;

    private TextView mDeparementSetupTx;//部门设置
    private TextView mAddDeparementTx;//添加部门

    private View mMemberView;

    /**
     * This is 0 when the extra is absent, which means the top level; any positive value adds
     * departmentid to both request URLs and makes Bind retitle the screen.
     */
    private int departmentId;
    /**
     * This is posted as keyWord in every worker-list request. The pull-down gesture and the
     * WorkerManagementMember event reset it to an empty string.
     */
    private String mSearchEdit = "";
    /**
     * This page number is sent in the worker-list URL, and MemberBind clears the list only when it
     * is 1. Every path in this class sets it to 1 before requesting.
     */
    private int page_Index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        departmentId = getIntent().getIntExtra("departmentId",0);
        mTitleName = getIntent().getStringExtra("name");
        // A null or empty name extra keeps the default title from setTitleString.
        if (mTitleName != null && !mTitleName.equals("")){
            setTitleContent(mTitleName);
        }
        // Registering here is paired with unregister in onDestroy, so the bus stops delivering
        // strings to a finished screen.
        EventBus.getDefault().register(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = findViewById(R.id.deparment_list);
        member_list = findViewById(R.id.member_list);
        mCompanyNameTx = findViewById(R.id.company_name_tx);
        mAddMemberTx = findViewById(R.id.add_member_tx);
        // The layout is shared with department management, so the add button is relabelled for
        // workers and both department buttons are hidden.
        mAddMemberTx.setText("添加工人");
        mMemberView = findViewById(R.id.member_view);
        mDeparementSetupTx = findViewById(R.id.deparementsetup_tx);
        mDeparementSetupTx.setVisibility(View.GONE);
        mAddDeparementTx = findViewById(R.id.add_deparement_tx);
        mAddDeparementTx.setVisibility(View.GONE);

        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchsr) {
                // Any "&keyword=" text is removed so only the typed term is posted. Resetting to
                // page 1 makes MemberBind replace the list instead of appending to it.
                mSearchEdit = searchsr.replace("&keyword=","");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号来查询");
        mScrollView =  (PullToRefreshScrollView)findViewById(R.id.pullScrollview);

        // Mode.BOTH enables both pull directions, but pull-up only closes the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
        mDepartAdapter = new DepartmentAdapter(this,mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        mMemberAdapter = new DepartmentMemberAdapter(this,mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        mAddMemberTx.setOnClickListener(this);
        mDeparementSetupTx.setOnClickListener(this);
        mAddDeparementTx.setOnClickListener(this);
        setLoadingDiaLog(true);
        // The two branches differ only in whether departmentid is appended, which limits the
        // categories to the chosen parent.
        if (departmentId > 0)  {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=getworkertype&type=1&departmentid="+departmentId, 0x163, map, this);
        }else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=getworkertype&type=1", 0x163, map, this);
        }
        // The worker list is requested at the same time as the categories, and each reply is
        // handled separately by its tag.
        initData();
    }

    /**
     * 下拉刷新
     * */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The search box and keyword are cleared, so the refreshed list is unfiltered page 1. Only
        // the worker list is re-requested; the categories stay as loaded.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();//刷新内容
    }
    /**
     * 加载更多
     * */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The gesture ends at once with no request, so no further page is loaded and page_Index is
        // left unchanged.
        mScrollView.onRefreshComplete();
    }
    /**
     * Builds the workerlistv1 request, with keyWord and type in the body and the page,
     * Config.pageSize and optional departmentid in the query. For example, page_Index 1 and
     * departmentId 7 give pageIndex=1&pageSize=...&departmentid=7.
     */
    private void initData(){
        if (departmentId > 0)  {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<String, String>();
            map.put("keyWord",mSearchEdit);
            map.put("type","1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=workerlistv1&pageIndex="+page_Index+"&pageSize="+ Config.pageSize+"&departmentid="+departmentId, 0x165, map, this);
        }else {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<String, String>();
            map.put("keyWord",mSearchEdit);
            map.put("type","1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=workerlistv1&pageIndex="+page_Index+"&pageSize="+ Config.pageSize, 0x165, map, this);
        }
    }

    //EventBus 接收数据
    public void onEventMainThread(String event) {
        // "WorkerManagement" repeats the category request made in onCreate and leaves the search
        // state alone.
        if (event.equals("WorkerManagement")){
            setLoadingDiaLog(true);
            if (departmentId > 0)  {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=getworkertype&type=1&departmentid="+departmentId, 0x163, map, this);
            }else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=getworkertype&type=1", 0x163, map, this);
            }
        }else if (event.equals("WorkerManagementMember")){//清空搜索内容并重新加载成员
            // Unlike pull-down, this path does not clear the text shown in searchView, only the
            // keyword that is sent.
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
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.add_member_tx://添加员工
                // The add screen is started without extras, so it receives no department from
                // here.
                Intent addIntent = new Intent(this,AddWorkerActivity.class);
                startActivity(addIntent);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_departmentmanagement_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "工人类别";
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Either request's reply hides the loading dialog and ends any pull gesture in progress.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//刷新完毕
        if (flag == 0x163) {//工人类别列表
            Bind(result);
        } else if (flag == 0x165) {//成员列表
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//刷新完毕
        // Failures are handled the same way for both tags and passed to Config for reporting.
        Config.setRequestFailure(this, error);
    }

    /**
     * On status 200 this rebuilds mDepartList from data.rows and updates the company header; any
     * other status shows the server's msg in a dialog.
     */
    public void Bind(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            mDepartList.clear();
            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
            // An isAddPerson value of 0 reveals the add button and the member section; other
            // values leave them as the layout sets them.
            if (dataJson.getIntValue("isAddPerson") == 0){
                mAddMemberTx.setVisibility(View.VISIBLE);
                mMemberView.setVisibility(View.VISIBLE);
            }
            mCompanyName = dataJson.getString("companyName");//公司名称
            mCompanyNameTx.setText(mCompanyName);
            if (departmentId > 0){
                try{
                    // The last segment after ">" becomes the title, so "A>B>C" gives "C", and a
                    // name without ">" is used whole. If companyName is missing, split throws; the
                    // exception is logged and the current title stays.
                    String nameArr[] = mCompanyName.split(">");
                    String mTitleName = nameArr[nameArr.length - 1];
                    setTitleContent(mTitleName);
                }catch (Exception e) {
                    Log.e("Department", e.toString());
                }
            }
            JSONArray file = JSON.parseArray(dataJson.getString("rows"));
            // Null or empty rows leave the list empty, and the check below then hides it.
            if (file != null && file.size() > 0) {
                for (int i = 0; i < file.size(); i++) {
                    JSONObject taskJson = JSON.parseObject(file.get(i).toString());
                    if (taskJson != null) {
                        Department info = new Department();
                        info.id = taskJson.getIntValue("id");
                        info.name = taskJson.getString("name");
                        info.number = taskJson.getIntValue("personCount");
                        mDepartList.add(info);
                    }
                }
            }
            // The adapter is notified only when there are rows; an empty list is hidden instead.
            if (mDepartList.size() == 0){
                department_list.setVisibility(View.GONE);
            }else {
                department_list.setVisibility(View.VISIBLE);//部门列表显示
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this,jsonObject.getString("msg"));
        }
    }

    /**
     * Parses the worker-list reply into mMemberList and shows or hides member_list by its size.
     */
    public void MemberBind(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // Page 1 replaces the current workers; any higher page would be appended to them.
            if (page_Index == 1)
                mMemberList.clear();
            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
            JSONArray file = JSON.parseArray(dataJson.getString("rows"));
            if (file != null && file.size() > 0) {
                for (int i = 0; i < file.size(); i++) {
                    JSONObject taskJson = JSON.parseObject(file.get(i).toString());
                    if (taskJson != null) {
                        DepartmentMember info = new DepartmentMember();
                        info.id = taskJson.getIntValue("id");
                        info.name = taskJson.getString("name");
                        info.img = taskJson.getString("avatars");
                        info.mobile = taskJson.getString("mobile");
                        // The category name is stored in the company field, and the position is
                        // set blank.
                        info.company = taskJson.getString("typename");//工人类别
                        info.positionStr = "";//职位
                        // The colour parts come from the r, g and b keys; getIntValue reads a
                        // missing key as 0.
                        info.colorR = taskJson.getIntValue("r");//颜色
                        info.colorG = taskJson.getIntValue("g");
                        info.colorB = taskJson.getIntValue("b");
                        mMemberList.add(info);
                    }
                }
            }
            if (mMemberList.size() == 0){
                member_list.setVisibility(View.GONE);
            }else {
                member_list.setVisibility(View.VISIBLE);//成员列表显示
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this,jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.deparment_list:
                // This opens another instance of this activity whose onCreate sees a positive
                // departmentId, so it loads that category's children and workers.
                Intent intent = new Intent(this,WorkTypeManagementActivity.class);
                intent.putExtra("departmentId",mDepartList.get(position).id);
                intent.putExtra("name",mDepartList.get(position).name);
                startActivity(intent);
                break;
            default:
                // The default branch covers member_list and passes the worker's id as exId.
                Intent intentTo = new Intent(this,EditWorkerActivity.class);
                intentTo.putExtra("exId",mMemberList.get(position).id);
                startActivity(intentTo);
                break;
        }
    }

}
