/*
 * Lets the user pick a reviewer by browsing departments and their members, one department level
 * per screen. On opening it fetches the department list with a GET (tag 355) and the first page of
 * members with a POST (tag 357). onSuccess routes each answer by tag to Bind or MemberBind, which
 * fill the two adapter-backed lists. Tapping a department starts another instance of this activity
 * for that department and passes positionId along. Tapping a member sends an "AddProcessNode"
 * broadcast. Search, pull-to-refresh, EventBus messages and failure handling all share page_Index
 * and mSearchEdit and feed initData.
 */
package com.mobile.cloudcubic.free.process;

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
import com.mobile.cloudcubic.free.department.DepartmentAddSetUpActivity;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.free.staff.AddStaffActivity;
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
 * 指定审核人
 */
public class DesignatedPersonCheckActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;//刷新
    private SearchView searchView;  //查找
    private ListViewScroll department_list; //部门列表
    private ListViewScroll member_list; //人员列表
    private TextView mCompanyNameTx, mAddMemberTx, mDeparementSetupTx, mAddDeparementTx; //企业名称、添加人员、部门设置、添加部门
    private View mMemberView; //人员下视图
    private List<Department> mDepartList = new ArrayList<>(); //部门列表
    private List<DepartmentMember> mMemberList = new ArrayList<>(); //人员列表
    private DepartmentAdapter mDepartAdapter; //部门用
    private DepartmentMemberAdapter mMemberAdapter;//人员用
    private String mCompanyName; //企业名称

    private String mSearchEdit = ""; //搜索框内容
    /**
     * positionId is copied from the intent into each nested instance and into the final broadcast,
     * unchanged. Search, pull-down and the member EventBus message reset page_Index to 1, which
     * tells MemberBind to replace the list rather than append to it.
     */
    private int page_Index = 1, positionId;//当前页
    private int departmentId; //部门id
    private String mTitleName; //标题名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        positionId = getIntent().getIntExtra("positionId", 0); //哪个节点位置
        // A missing extra gives 0, which means the top level: requests leave out the departmentId
        // parameter, and the department-setup button is never shown.
        departmentId = getIntent().getIntExtra("departmentId", 0); //点击部门id
        mTitleName = getIntent().getStringExtra("name"); //标题名称
        // The title is replaced only when a non-empty name was passed; inside a department, Bind
        // later overwrites it from companyName.
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }
        // Registered here and unregistered in onDestroy, so onEventMainThread gets String events
        // only while this instance is alive.
        EventBus.getDefault().register(this);
        /**顶部搜索框*/
        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        member_list = (ListViewScroll) findViewById(R.id.member_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mAddMemberTx = (TextView) findViewById(R.id.add_member_tx);
        mMemberView = findViewById(R.id.member_view);
        mDeparementSetupTx = (TextView) findViewById(R.id.deparementsetup_tx);
        mAddDeparementTx = (TextView) findViewById(R.id.add_deparement_tx);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String txt) {
                // Removes every "&keyword=" literal from the SearchView text so only the bare
                // keyword is posted as keyWord. A new search restarts at page 1.
                mSearchEdit = txt.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号来查询");
        /**刷新层时上拉下转*/
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        /**使用部门适配器显示信息*/
        mDepartAdapter = new DepartmentAdapter(DesignatedPersonCheckActivity.this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        /**使用人员适配器显示信息*/
        mMemberAdapter = new DepartmentMemberAdapter(DesignatedPersonCheckActivity.this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        mAddMemberTx.setOnClickListener(this);
        mDeparementSetupTx.setOnClickListener(this);
        mAddDeparementTx.setOnClickListener(this);
        // Two requests start here: the department list (tag 355) and, through initData, member
        // page 1 (tag 357). Whichever answer arrives first hides the shared loading dialog.
        setLoadingDiaLog(true);
        if (departmentId > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
        }
        initData(); //加载数据
    }

    /**
     * 刷新加载人员信息
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down is a full reset: the search box and keyword are both cleared, so the refreshed
        // first page is unfiltered.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    /**
     * 刷新加载人员信息
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page; MemberBind appends because page_Index is no longer 1. A
        // failed request steps page_Index back.
        page_Index += 1;
        initData();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Both branches post the same keyWord body and paging parameters and differ only in
        // whether departmentId is appended. MemberBind later reads page_Index to decide whether to
        // replace or extend mMemberList.
        if (departmentId > 0) {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentId=" + departmentId, 357, map, this);
        } else {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize, 357, map, this);
        }
    }

    /**
     * "DepartmentManagement" reloads only the department list. "DepartmentManagementMember" clears
     * the keyword and reloads member page 1, but unlike pull-down it leaves the search box text as
     * it was. Other strings are ignored.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("DepartmentManagement")) {
            setLoadingDiaLog(true);
            if (departmentId > 0) {
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, this);
            } else {
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
            }
        } else if (msg.equals("DepartmentManagementMember")) {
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
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_designatedpersoncheck_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择审核人";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_member_tx://添加人员

                Intent addMemberIntent = new Intent(DesignatedPersonCheckActivity.this, AddStaffActivity.class);
                // Department context is passed only inside a department; from the top level
                // AddStaffActivity gets no extras.
                if (departmentId > 0) {
                    addMemberIntent.putExtra("isIntent", 1);
                    addMemberIntent.putExtra("departmentId", departmentId);
                    addMemberIntent.putExtra("name", mTitleName);
                }
                startActivity(addMemberIntent);

                break;
            case R.id.deparementsetup_tx://部门设置
                Intent intent = new Intent(DesignatedPersonCheckActivity.this, DepartmentAddSetUpActivity.class);
                // isAdd tells DepartmentAddSetUpActivity which use is meant: 1 here, with this
                // department's id and name, and 2 below for adding a department.
                intent.putExtra("isAdd", 1);
                intent.putExtra("name", mTitleName);
                intent.putExtra("departmentId", departmentId);
                startActivity(intent);
                break;
            case R.id.add_deparement_tx://添加部门
                Intent intents = new Intent(DesignatedPersonCheckActivity.this, DepartmentAddSetUpActivity.class);
                // The company name is filled in by Bind and is passed only at the top level; it is
                // still null if Bind has not yet succeeded.
                if (departmentId == 0) {
                    intents.putExtra("mCompanyName", mCompanyName);
                }
                intents.putExtra("isAdd", 2);
                startActivity(intents);
                break;
        }
    }

    /**
     * 请求数据成功
     */
    @Override
    public void onSuccess(String result, int tag) {
        // Both tags stop the pull-to-refresh animation and hide the loading dialog before the body
        // is parsed.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            Bind(result);
        } else if (tag == 357) {
            MemberBind(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only failed member requests beyond page 1 step back. For example, if page 3 fails,
        // page_Index drops to 2, and the next pull-up asks for page 3 again.
        if (tag == 357 && page_Index > 1) {
            page_Index -= 1;
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * 获取数据
     */
    public void Bind(String result) {
        // Each status-200 answer replaces mDepartList completely; any other status shows the
        // server's msg through DialogBox.alertFins and leaves the list as it was.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            mDepartList.clear();
            JSONObject json = JSON.parseObject(object.getString("data"));
            // A flag of 0 turns the matching view on. These checks only ever set VISIBLE, so a
            // view once shown stays visible for this instance.
            if (json.getIntValue("isAddPerson") == 0) {
                mAddMemberTx.setVisibility(View.VISIBLE);
                mMemberView.setVisibility(View.VISIBLE);
            }
            if (departmentId > 0) {
                if (json.getIntValue("isEditDepartment") == 0) {
                    mDeparementSetupTx.setVisibility(View.VISIBLE);
                }
            }
            if (json.getIntValue("isAddDepartment") == 0) {
                mAddDeparementTx.setVisibility(View.VISIBLE);
            }
            mCompanyName = json.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            // Inside a department, the title becomes the text after the last ">" in companyName:
            // "Co>Sales>East" gives "East", and a name without ">" is used whole. A null
            // companyName makes split throw; the exception is caught and logged, and the title is
            // left unchanged.
            if (departmentId > 0) {
                try {
                    String[] mArray = mCompanyName.split(">");
                    setTitleContent(mArray[mArray.length - 1]);
                } catch (Exception e) {
                    Log.e("Department", e.toString());
                }
            }
            JSONArray array = JSON.parseArray(json.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsons = JSON.parseObject(array.get(i).toString());
                    if (jsons != null) {
                        Department details = new Department();
                        details.id = jsons.getIntValue("id");
                        details.name = jsons.getString("name");
                        details.number = jsons.getIntValue("personCount");
                        mDepartList.add(details);
                    }
                }
            }
            // An empty result hides the department list, and the adapter is notified only when
            // there are rows to show.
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


    /**
     * 获取数据
     */
    public void MemberBind(String result) {
        // Page 1 replaces mMemberList and later pages append to it, so an empty later page adds
        // nothing and keeps the earlier rows.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject data = JSON.parseObject(object.getString("data"));
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = JSON.parseObject(array.get(i).toString());
                    if (json != null) {
                        DepartmentMember details = new DepartmentMember();
                        details.id = json.getIntValue("id");
                        details.name = json.getString("personnelName");
                        details.img = json.getString("avatar");
                        details.mobile = json.getString("mobile");
                        details.company = json.getString("departmentName");
                        details.positionStr = json.getString("roleName");
                        details.colorR = json.getIntValue("r");
                        details.colorG = json.getIntValue("g");
                        details.colorB = json.getIntValue("b");
                        mMemberList.add(details);
                    }
                }
            }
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

    /**
     * 点击列表项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        // Both lists share this listener, so the parent's id picks the branch, and position
        // indexes the list that backs that view.
        if (parent.getId() == R.id.deparment_list) {
            // Drilling down opens a fresh instance for the tapped department, carrying its name
            // for the title and the same positionId.
            Intent intent = new Intent(DesignatedPersonCheckActivity.this, DesignatedPersonCheckActivity.class);
            intent.putExtra("departmentId", mDepartList.get(position).id);
            intent.putExtra("name", mDepartList.get(position).name);
            intent.putExtra("positionId", positionId);
            startActivityForResult(intent, 1315);
        } else {
            // The chosen member leaves as a broadcast with action "AddProcessNode", typeId 1 and
            // the positionId this chain began with, not as an activity result.
            Intent intent = new Intent();
            intent.putExtra("memberId", mMemberList.get(position).id);
            intent.putExtra("memberName", mMemberList.get(position).name);
            intent.putExtra("typeId", 1);
            intent.putExtra("positionId", positionId);
            intent.setAction("AddProcessNode");
            sendBroadcast(intent);
            SysApplication.getInstance().removeActivity(DesignatedPersonCheckActivity.class);
        }
    }
}
