/*
 * Shows one level of an organisation tree: a list of sub-departments (request 355) and a paged,
 * searchable list of members (request 357) inside a pull-to-refresh scroll view. Every network
 * reply comes back through onSuccess or onFailure, and the integer request code decides which
 * branch handles it. Tapping a department opens a new instance of this activity for that
 * department with request code 16. Tapping a member returns addId and addName with result 256, and
 * onActivityResult passes that result up through each parent level. The three action buttons first
 * send a permission check that all share code 4662; addType remembers which button was pressed so
 * the reply can open the right screen.
 */
package com.mobile.cloudcubic.free.department;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.free.adapter.DepartmentMemberOrganizationalAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.free.staff.AddStaffActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门架构
 */
public class OrganizationalStructureActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,AdapterView.OnItemClickListener{
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list;
    private ListViewScroll member_list;
    /**
     * Backing list handed to DepartmentAdapter at creation; Bind clears and refills this same
     * instance, so the adapter must not be given a new list.
     */
    private List<Department> mDepartList = new ArrayList<>();
    /**
     * Backing list for DepartmentMemberOrganizationalAdapter; MemberBind clears it only for page 1
     * and appends later pages to it.
     */
    private List<DepartmentMember> mMemberList = new ArrayList<>();
    private TextView mCompanyNameTx,mAddMemberTx,mDeparementSetupTx,mAddDeparementTx;
    private DepartmentAdapter mDepartAdapter;
    private DepartmentMemberOrganizationalAdapter mMemberAdapter;
    private String mTitleName;
    /**
     * Sent as the keyWord POST parameter of every member request; reset to "" on pull-down and on
     * the member refresh event.
     */
    private String mSearchEdit = "";
    /**
     * page_Index is the 1-based page sent to the member request. departmentId is 0 when the intent
     * has no extra, and only values above 0 add a departmentId parameter to the URLs.
     */
    private int page_Index = 1,departmentId;
    private SearchView searchView;
    private View mMemberView;
    /**
     * Static, so one value is shared by every instance of this activity; the 732 and 20872
     * branches read it to fetch the friend detail and build the conversation.
     */
    public static String targetId="";
    private String mCompanyName;
    /**
     * Set to 0, 1 or 2 by onClick before the permission request. Because all three checks reply
     * with code 4662, this field is the only way the reply knows which button started it.
     */
    private int addType;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_departmentmanagement_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which makes this instance load the top level.
        departmentId = getIntent().getIntExtra("departmentId",0);
        mTitleName = getIntent().getStringExtra("name");
        // The title changes only for a non-empty name; inside a department, Bind later replaces it
        // with the last segment of companyName.
        if(mTitleName!=null&&!mTitleName.equals("")){
            setTitleContent(mTitleName);
        }
        // Registers for onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        searchView = findViewById(R.id.search_view);
        department_list = (ListViewScroll)findViewById(R.id.deparment_list);
        member_list = (ListViewScroll)findViewById(R.id.member_list);
        mCompanyNameTx = (TextView)findViewById(R.id.company_name_tx);
        mAddMemberTx = findViewById(R.id.add_member_tx);
        mMemberView = findViewById(R.id.member_view);
        mDeparementSetupTx = findViewById(R.id.deparementsetup_tx);
        mAddDeparementTx = findViewById(R.id.add_deparement_tx);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchEdit) {
                // Removes any "&keyword=" text from the search string, then restarts at page 1 so
                // the new results replace the old list.
                mSearchEdit = searchEdit.replace("&keyword=","");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号来查询");
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which refreshes, and pull-up, which loads the next member page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener( this);
        mDepartAdapter = new DepartmentAdapter(this,mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        mMemberAdapter = new DepartmentMemberOrganizationalAdapter(this,mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        mAddMemberTx.setOnClickListener(this);
        mDeparementSetupTx.setOnClickListener( this);
        mAddDeparementTx.setOnClickListener( this);
        LinearLayout mBottomLayout = findViewById(R.id.bottom_layout);
        mBottomLayout.setVisibility(View.GONE);
        // Starts two requests at once, the department list (355) and the first member page
        // (initData, 357); whichever reply arrives first hides the loading dialog.
        setLoadingDiaLog(true);
        if(departmentId>0){
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId="+departmentId,
                    355,this);
        }else {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
        }
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the search box and the keyword so the refresh shows the unfiltered first page;
        // only the members are reloaded here, not the departments.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page before requesting it. For example, after two pull-ups page 3 is
        // requested and MemberBind appends its rows.
        page_Index ++;
        initData();
    }

    /**
     * 获取搜索用户
     */
    private void initData() {
        // Both branches send the same POST and differ only in whether departmentId is added to the
        // URL.
        if(departmentId>0){
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index +
                            "&pageSize=" + Config.pageSize+"&departmentId="+departmentId,
                    357, params, this);
        }else{
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index +
                            "&pageSize=" + Config.pageSize,
                    357, params, this);
        }
    }

    /**
     * Receives String events on the main thread. "DepartmentManagement" reloads only the
     * department list; "DepartmentManagementMember" clears the search and reloads the first member
     * page; any other string is ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("DepartmentManagement")) {
            setLoadingDiaLog(true);
            if(departmentId>0){
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId="+departmentId,
                        355,this);
            }else {
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
            }
        }else if (str.equals("DepartmentManagementMember")){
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
        // Each button only sets addType and asks the server a different permission question; the
        // screen is opened later in the 4662 reply.
        switch (view.getId()) {
            case R.id.add_member_tx: //添加成员
                addType = 0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddperson",
                        4662, this);
                break;
            case R.id.deparementsetup_tx://部门设置
                addType = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiseditdepartment",
                        4662, this);
                break;
            case R.id.add_deparement_tx://添加部门
                addType = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisadddepartment",
                        4662, this);
                break;
        }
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
        return "部门架构";
    }

    @Override
    public void onSuccess(String result, int Method) {
        // Every reply, whatever its code, first hides the loading dialog and ends the
        // pull-to-refresh animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(Method == 355){
            Bind(result);
        }else if(Method == 357){
            MemberBind(result);
        }else if(Method == 732){
            // On status 200 it requests the friend detail for targetId as request 20872; otherwise
            // it shows the server's msg as a toast.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username="
                        + targetId, 20872, this);
            }else ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        }else if(Method == 20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // Builds a one-to-one conversation from the detail data. The conversation id is
                // "C2C_" followed by targetId, so targetId "abc" gives "C2C_abc".
                JSONObject itemObject = JSON.parseObject(jsonObject.getString("data"));
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setGroup(false);
                conversationInfo.setId(targetId);
                conversationInfo.setTitle(itemObject.getString("realname"));
                conversationInfo.setIconPath(Utils.getImageFileUrl(itemObject.getString("avatars")));
                conversationInfo.setConversationId("C2C_" + targetId);
                TUIConversationUtils.startChatActivity(conversationInfo);
            }
        }else if(Method == 4662){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                Intent intent;
                // Case 0 opens AddStaffActivity and adds isIntent, departmentId and name only
                // inside a department. Case 1 opens DepartmentAddSetUpActivity with isAdd 1 plus
                // the current name and id. Case 2 opens it with isAdd 2 and adds mCompanyName only
                // at the top level, where departmentId is 0.
                switch (addType){
                    case 0:
                        intent = new Intent(this, AddStaffActivity.class);
                        if(departmentId > 0){
                            intent.putExtra("isIntent",1);
                            intent.putExtra("departmentId",departmentId);
                            intent.putExtra("name",mTitleName);
                        }
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(this, DepartmentAddSetUpActivity.class);
                        intent.putExtra("isAdd",1);
                        intent.putExtra("name", mTitleName);
                        intent.putExtra("departmentId", departmentId);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(this, DepartmentAddSetUpActivity.class);
                        if(departmentId==0){
                            intent.putExtra("mCompanyName", mCompanyName);
                        }
                        intent.putExtra("isAdd",2);
                        startActivity(intent);
                        break;
                }
            }else DialogBox.alert(this,jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int Method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure handling is passed to Config.setRequestFailure after the dialog and refresh
        // state are reset.
        Config.setRequestFailure(this,error);
    }

    /**
     * Rebuilds the department list from data.rows and applies three permission flags. A flag value
     * of 0 makes its button visible; this method never hides any button, so one shown by an
     * earlier load stays visible.
     */
    public void Bind(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status") == 200){
            mDepartList.clear();
            JSONObject itemObject = JSON.parseObject(jsonObject.getString("data"));
            if(itemObject.getIntValue("isAddPerson") == 0){
                mAddMemberTx.setVisibility(View.VISIBLE);
                mMemberView.setVisibility(View.VISIBLE);
            }
            if(departmentId>0){
                // The department settings button is considered only inside a department, never at
                // the top level.
                if(itemObject.getIntValue("isEditDepartment") == 0){
                    mDeparementSetupTx.setVisibility(View.VISIBLE);
                }
            }
            if(itemObject.getIntValue("isAddDepartment")==0){
                mAddDeparementTx.setVisibility(View.VISIBLE);
            }
            mCompanyName = itemObject.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            if(departmentId>0){
                try{
                    // companyName is read as a path separated by '>', and its last segment becomes
                    // the title; for example "A>B>C" gives "C". Any exception, such as a null
                    // companyName, is only logged.
                    String[] departments = mCompanyName.split(">");
                    setTitleContent(departments[departments.length-1]);
                }catch (Exception e){
                    Log.e("Department",e.toString());
                }
            }
            JSONArray jsonArray = JSON.parseArray(itemObject.getString("rows"));
            if(jsonArray != null && jsonArray.size() > 0){
                for(int i = 0; i < jsonArray.size(); i++){
                    // Each row is parsed again from its string form; rows that parse to null are
                    // skipped.
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if(object != null){
                        Department department = new Department();
                        department.id = object.getIntValue("id");
                        department.name = object.getString("name");
                        // The department's number field holds the personCount value.
                        department.number = object.getIntValue("personCount");
                        mDepartList.add(department);
                    }
                }
            }
            // An empty result hides the list; otherwise the list is shown and the adapter is told
            // the shared list changed.
            if(mDepartList.size() == 0){
                department_list.setVisibility(View.GONE);
            }else{
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        }else DialogBox.alertFins(this,jsonObject.getString("msg"));
    }

    /**
     * Page 1 replaces the member list and later pages add to it. For example, 20 rows on page 1
     * followed by 5 on page 2 leaves 25 members shown.
     */
    public void MemberBind(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status") == 200){
            if(page_Index == 1){
                mMemberList.clear();
            }
            JSONObject itemObject = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(itemObject.getString("rows"));
            if(jsonArray != null && jsonArray.size() > 0){
                for(int i = 0; i < jsonArray.size(); i++){
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if(object != null){
                        DepartmentMember member = new DepartmentMember();
                        member.id = object.getIntValue("id");
                        member.name = object.getString("personnelName");
                        member.img = object.getString("avatar");
                        member.mobile = object.getString("mobile");
                        member.company = object.getString("departmentName");
                        member.positionStr = object.getString("roleName");
                        // The r, g and b values are stored as separate integers on the member,
                        // defaulting to 0 when the field is missing.
                        member.colorR = object.getIntValue("r");
                        member.colorG = object.getIntValue("g");
                        member.colorB = object.getIntValue("b");
                        mMemberList.add(member);
                    }
                }
            }
            // An empty list hides the member view; this also happens when a search matches no one
            // on page 1.
            if(mMemberList.size() == 0){
                member_list.setVisibility(View.GONE);
            }else{
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        }else DialogBox.alertFins(this,jsonObject.getString("msg"));
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int index, long id) {
        // A department row opens a nested instance and waits for request code 16. A tap on any
        // other list, which is the member list, returns the chosen member to the caller with
        // result 256 and closes this screen.
        switch (adapter.getId()) {
            case R.id.deparment_list:
                Intent intent = new Intent(this, OrganizationalStructureActivity.class);
                intent.putExtra("departmentId",mDepartList.get(index).id);
                intent.putExtra("name",mDepartList.get(index).name);
                startActivityForResult(intent,16);
                break;
            default:
                Intent intents = new Intent();
                // The id is returned as a String, matching what onActivityResult forwards with
                // getStringExtra.
                intents.putExtra("addId",""+mMemberList.get(index).id);
                intents.putExtra("addName",mMemberList.get(index).name);
                intents.putExtra("type","");
                this.setResult(256,intents);
                this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A nested level has returned a chosen member: pass the same addId and addName up with
        // result 256 and finish. A pick made several levels down therefore closes each level in
        // turn until it reaches the screen that opened the tree.
        if(requestCode == 16 && resultCode == 256){
            Intent intent = new Intent();
            intent.putExtra("addId",data.getStringExtra("addId"));
            intent.putExtra("addName",data.getStringExtra("addName"));
            intent.putExtra("type","");
            this.setResult(256,intent);
            this.finish();
        }
    }
}
