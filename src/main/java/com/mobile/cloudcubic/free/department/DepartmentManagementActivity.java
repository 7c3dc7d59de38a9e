/*
 * Shows one level of a department tree: the sub-departments at that level with their head counts,
 * and a paged, searchable list of members. The departmentId extra picks the level, and 0 means the
 * top. Requests go out with a numeric tag, and onSuccess routes each reply by that tag: 355 loads
 * the departments and permission flags, and 357 loads one page of members. The three action
 * buttons first send a permission check under tag 4662 and record in addType which button asked.
 * String events posted on the EventBus trigger reloads while the activity is registered between
 * onCreate and onDestroy.
 */
package com.mobile.cloudcubic.free.department;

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
import com.mobile.cloudcubic.free.staff.AddStaffActivity;
import com.mobile.cloudcubic.free.staff.AddStaffDetailsActivity;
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
 * 部门管理
 */
public class DepartmentManagementActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        android.view.View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;// 可以上下刷新
    private SearchView searchView;//搜索
    private DepartmentAdapter mDepartAdapter;//部门属性adapter
    private ListViewScroll department_list;//部门属性显示
    private List<Department> mDepartList = new ArrayList<>();//部门属性
    private TextView mDeparementSetupTx;//部门设置
    private DepartmentMemberAdapter mMemberAdapter;//部门成员adapter
    private ListViewScroll member_list;//部门成员显示
    private List<DepartmentMember> mMemberList = new ArrayList<>();//部门成员
    private TextView mCompanyNameTx;//部门名称
    private TextView mAddMemberTx;//添加成员
    private View mMemberView;//添加成员
    private TextView mAddDeparementTx;//添加部门

    /**
     * Sent as the keyWord form field with every member request; an empty string is sent as-is when
     * no search is active.
     */
    private String mSearchEdit = "";//搜索
    /**
     * One-based page number for the member list; page 1 replaces the list and later pages append
     * to it.
     */
    private int page_Index = 1;//分页索引
    /**
     * Values above 0 add a departmentId query parameter to both list requests, and 0 leaves the
     * parameter out.
     */
    private int departmentId;//部门ID
    private String mTitleName;//部门名称
    private String mCompanyName;//部门名称
    /**
     * Static, so one value is shared by every instance of this activity; it is read when building
     * the friend-detail URL and the chat conversation IDs.
     */
    public static String targetId = "";//融聊ID
    /**
     * The three permission checks share reply tag 4662, so this field is the only thing that tells
     * their replies apart. If two buttons are tapped before the first reply arrives, both replies
     * are handled with the last value.
     */
    private int addType;//0=添加成员、1=编辑部门、2=添加部门

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which selects the top-level URLs.
        departmentId = getIntent().getIntExtra("departmentId", 0);//部门ID
        mTitleName = getIntent().getStringExtra("name");
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }
        // Registered here and unregistered in onDestroy, so onEventMainThread receives posts only
        // during that span.
        EventBus.getDefault().register(this);
        searchView = findViewById(R.id.search_view);
        department_list = findViewById(R.id.deparment_list);
        member_list = findViewById(R.id.member_list);
        mCompanyNameTx = findViewById(R.id.company_name_tx);
        mAddMemberTx = findViewById(R.id.add_member_tx);
        mMemberView = findViewById(R.id.member_view);
        mDeparementSetupTx = findViewById(R.id.deparementsetup_tx);
        mAddDeparementTx = findViewById(R.id.add_deparement_tx);

        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String content) {
                // Removes any "&keyword=" text from the typed content before it is sent as a form
                // value.
                mSearchEdit = content.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号来查询");

        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down, which resets and reloads members, and pull-up, which loads
        // the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mDepartAdapter = new DepartmentAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);

        mMemberAdapter = new DepartmentMemberAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);

        mAddMemberTx.setOnClickListener(this);
        mDeparementSetupTx.setOnClickListener(this);
        mAddDeparementTx.setOnClickListener(this);

        // Two independent requests start here, the department list (355) and the first member page
        // (357), and their replies may arrive in either order.
        setLoadingDiaLog(true);
        if (departmentId > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
        }
        initData();
    }

    /**
     * 刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down clears the search and restarts at page 1, but it reloads only members; the
        // department list is not requested again.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request and rolled back if the load-more fails, so the
        // next pull-up asks for that page again.
        page_Index++;
        initData();
    }

    /**
     * 初始化成员
     */
    private void initData() {
        // Both branches post the same form, and only the departmentId query parameter differs.
        if (departmentId > 0) {
            setLoadingDiaLog(true);
            Map<String, String> prems = new HashMap<>();
            prems.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentId=" + departmentId, 357, prems, this);
        } else {
            setLoadingDiaLog(true);
            Map<String, String> prems = new HashMap<>();
            prems.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize, 357, prems, this);
        }
    }

    /**
     * 重新请求数据
     */
    public void onEventMainThread(String mark) {
        // "DepartmentManagement" reloads only the department list, while
        // "DepartmentManagementMember" reloads members from page 1 with the search cleared; any
        // other string is ignored.
        if (mark.equals("DepartmentManagement")) {
            setLoadingDiaLog(true);
            if (departmentId > 0) {
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, this);
            } else {
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
            }
        } else if (mark.equals("DepartmentManagementMember")) {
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
        // Each button stores its addType before sending its permission check, because the reply
        // under tag 4662 is routed by that value.
        switch (view.getId()) {
            case R.id.add_member_tx://添加成员
                addType = 0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddperson", 4662, this);
                break;
            case R.id.deparementsetup_tx://部门设置
                addType = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiseditdepartment", 4662, this);
                break;
            case R.id.add_deparement_tx://添加部门
                addType = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisadddepartment", 4662, this);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_departmentmanagement_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "部门管理";
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Every reply hides the loading dialog and ends the pull gesture, even though up to two
        // requests may still be pending.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            Bind(result);
        } else if (tag == 357) {
            MemberBind(result);
        } else if (tag == 732) {
            // Tag 732 only chains on success: it requests the friend details for targetId under
            // tag 20872, and on failure it shows the server message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + targetId, 20872, this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {//获取用户信息
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The realname and avatars fields of the friend details become the chat title and
                // icon, and the conversation ID is "C2C_" plus targetId.
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setGroup(false);
                conversationInfo.setId(targetId);
                conversationInfo.setTitle(data.getString("realname"));//聊天昵称
                //聊天头像
                conversationInfo.setIconPath(Utils.getImageFileUrl(data.getString("avatars")));
                //会话ID
                conversationInfo.setConversationId("C2C_" + targetId);
                TUIConversationUtils.startChatActivity(conversationInfo);
            }
        } else if (tag == 4662) {//验证
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 status shows the server message and stops, so no screen opens.
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            }
            if (addType == 0) {
                Intent addStaff = new Intent(this, AddStaffActivity.class);
                // The department context goes to AddStaffActivity only below the top level; at the
                // top level the intent carries no extras.
                if (departmentId > 0) {
                    addStaff.putExtra("isIntent", 1);
                    addStaff.putExtra("departmentId", departmentId);
                    addStaff.putExtra("name", mTitleName);
                }
                startActivity(addStaff);
            } else if (addType == 1) {
                Intent settup = new Intent(this, DepartmentAddSetUpActivity.class);
                settup.putExtra("isAdd", 1);
                settup.putExtra("name", mTitleName);
                settup.putExtra("departmentId", departmentId);
                startActivity(settup);
            } else if (addType == 2) {
                Intent settup = new Intent(DepartmentManagementActivity.this, DepartmentAddSetUpActivity.class);
                // The company name is passed only at the top level, where departmentId is 0.
                if (departmentId == 0) {
                    settup.putExtra("mCompanyName", mCompanyName);
                }
                settup.putExtra("isAdd", 2);
                DepartmentManagementActivity.this.startActivity(settup);
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Rolls back only a failed member page after the first. For example, with pages 1 and 2
        // loaded, a pull-up asks for 3, and a failure sets the index back to 2 so the next pull-up
        // asks for 3 again.
        if (tag == 357 && page_Index > 1) {
            page_Index--;
        }
        Config.setRequestFailure(this, result);
    }

    /**
     * 部门显示
     */
    public void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // The list is cleared only after a 200 status, so on an error status the old rows stay
            // in memory.
            mDepartList.clear();
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            // A flag value of 0 makes the matching button visible. This class never hides the
            // buttons again, so a button shown once stays shown across reloads.
            if (data.getIntValue("isAddPerson") == 0) {
                mAddMemberTx.setVisibility(View.VISIBLE);
                mMemberView.setVisibility(View.VISIBLE);
            }
            // Department settings can appear only below the top level, because it edits the
            // current departmentId.
            if (departmentId > 0 && data.getIntValue("isEditDepartment") == 0) {
                mDeparementSetupTx.setVisibility(View.VISIBLE);//部门设置
            }
            if (data.getIntValue("isAddDepartment") == 0) {
                mAddDeparementTx.setVisibility(View.VISIBLE);//添加部门
            }
            mCompanyName = data.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);//部门名称,
            // Below the top level the title becomes the last ">"-separated part of companyName;
            // for example, "A>B>C" gives "C". A null companyName throws inside the try, and that
            // is only logged.
            if (departmentId > 0) {
                try {
                    String strings[] = mCompanyName.split(">");
                    setTitleContent(strings[strings.length - 1]);
                } catch (Exception e) {
                    Log.e("Department", e.toString());
                }
            }
            // A missing or empty rows array leaves the list empty, and the view is then hidden
            // below.
            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int a = 0; a < jsonArray.size(); a++) {
                    // Each element is converted to a string and parsed again, and a null result is
                    // skipped.
                    JSONObject job = JSON.parseObject(jsonArray.get(a).toString());
                    if (job != null) {
                        Department department = new Department();
                        department.id = job.getIntValue("id");//部门id,
                        department.name = job.getString("name");//部门名称,
                        department.number = job.getIntValue("personCount");//部门人数
                        mDepartList.add(department);
                    }
                }
            }
            // An empty result hides the list view without notifying the adapter, so the adapter
            // still holds the cleared list.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(DepartmentManagementActivity.this,
                    jsonObject.getString("msg"));
        }
    }

    /**
     * 部门成员显示
     */
    public void MemberBind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // Later pages are appended, so a search or pull-down must reset page_Index to 1 first,
            // or the new results would be added after the old ones.
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int a = 0; a < jsonArray.size(); a++) {
                    JSONObject job = JSON.parseObject(jsonArray.get(a).toString());
                    if (job != null) {
                        DepartmentMember departmentMember = new DepartmentMember();
                        departmentMember.id = job.getIntValue("id");//id,
                        departmentMember.name = job.getString("personnelName");//成员姓名,
                        departmentMember.img = job.getString("avatar");//头像,
                        departmentMember.mobile = job.getString("mobile");//手机号码,
                        departmentMember.company = job.getString("departmentName");//部门名称,
                        departmentMember.positionStr = job.getString("roleName");//角色名称
                        // The server sends separate r, g and b integers, and they are stored
                        // unchanged for the adapter.
                        departmentMember.colorR = job.getIntValue("r");//颜色,
                        departmentMember.colorG = job.getIntValue("g");//颜色,
                        departmentMember.colorB = job.getIntValue("b");//颜色,
                        mMemberList.add(departmentMember);
                    }
                }
            }
            // When page 1 comes back empty the list view is hidden. When a later page is empty,
            // the earlier rows stay and the view is refreshed without changes.
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 member reply is rolled back like a network failure, because the pull-up
            // already advanced the index.
            if (page_Index > 1) {
                page_Index--;
            }
            DialogBox.alertFins(DepartmentManagementActivity.this,
                    jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any list other than the department list is taken to be the member list.
        if (parent.getId() == R.id.deparment_list) {
            // Opening this same activity with the child's ID drills one level down, and each level
            // is a new activity on the back stack.
            Intent department = new Intent(DepartmentManagementActivity.this, DepartmentManagementActivity.class);
            department.putExtra("departmentId", mDepartList.get(position).id);
            department.putExtra("name", mDepartList.get(position).name);
            startActivity(department);
        } else {
            Intent addStaffDetails = new Intent(DepartmentManagementActivity.this, AddStaffDetailsActivity.class);
            // Only the member ID is passed; AddStaffDetailsActivity receives no other fields from
            // this list.
            addStaffDetails.putExtra("memberId", mMemberList.get(position).id);
            startActivity(addStaffDetails);
        }
    }
}
