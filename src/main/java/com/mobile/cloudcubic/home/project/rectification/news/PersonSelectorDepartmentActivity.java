/*
 * Lets the user pick project members, and in multiple-selection mode also whole departments, from
 * a department tree. Each page of departments and members comes from one paged POST to the url
 * passed in the intent. Tapping a department opens a new instance of this activity for that
 * department. The instance passes the current selection down and adopts whatever selection the
 * child returns. A confirm result of 256 is handed up through every open instance, while a back
 * result of 257 only updates the parent's selection. When the copy-recipient flag is 1,
 * long-pressing a person or department opens a popup that sets or cancels it as a project default
 * and then reloads.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.PersonSelectorDepartmentAdapter;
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
 * 项目人员选择
 */
public class PersonSelectorDepartmentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, PersonSelectorDepartmentAdapter.OnCopyDepartmentClickListener, PersonSelectorListAdapter.OnCopyClickListener, XzPersonAdapter.OnCopyClickListener {

    private ListViewScroll department_list, member_list;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private PersonSelectorDepartmentAdapter mDepartAdapter;
    private PersonSelectorListAdapter mCopyAdapter; // 多选
    private XzPersonAdapter mCopySingleAdapter;// 单选
    private List<DepartmentInfo> mDepartList = new ArrayList<>();
    /**
     * Maps a row position in mList to its checked flag for the multiple-selection adapter.
     * setContent refills this same instance after each load, and the adapter was built around it
     * in onCreate.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * Set by Bind after each load: 1 when the response has no departments, 2 otherwise. It is sent
     * only together with a non-empty search keyword.
     */
    private int searctype;//1只输入姓名,2部门或者姓名
    private int projectId; //项目id
    private List<Plan> mList = new ArrayList<>();
    private String mSearchEdit = "";
    private boolean isMultiple; //是否多选
    private View selectView;
    private TextView allSelectTx, submitMoreTx;
    /**
     * Starts at 1. A search or a pull-down resets it to 1, and a pull-up adds one. Each response
     * replaces mList, so the member list shows only the page last loaded.
     */
    private int page_Index = 1;
    public static String targetId = "";
    private String mTitleName; //标题名字
    private String url; //请求地址
    private int departmentId; //部门id
    /**
     * Holds people (isDepart != 1, matched by id and type) and departments (isDepart == 1, matched
     * by id). It travels to child instances as an extra and comes back in their "plans" result.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>(); //多选选中的列表（因为存在切换部门，已经选中的数据要缓存一份）
    /**
     * When it is 1, long-press popups are enabled and the department adapter is told it is in
     * copy-recipient mode.
     */
    private int isCopyUser = 0;//是否是选择抄送人员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);
        // Is null when the caller sends no selection, and is replaced by an empty list so later
        // size() calls and loops always have a list.
        mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("mSelectedList");
        if (null == mSelectedList) {
            mSelectedList = new ArrayList<>();
        }
        departmentId = getIntent().getIntExtra("departmentId", 0);
        isCopyUser = getIntent().getIntExtra("isCopyUser", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mTitleName = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        // The intent's name replaces the title only when it is non-empty; otherwise the title from
        // setTitleString stays.
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        member_list = (ListViewScroll) findViewById(R.id.member_list);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String mString) {//mString搜索框内容
                // Strips the "&keyword=" prefix from the text handed over by SearchView. The page
                // goes back to 1 so a new search starts from the first page.
                mSearchEdit = mString.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down refresh and pull-up loading, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The adapter shares the mDepartList instance that Bind clears and refills before calling
        // notifyDataSetChanged.
        mDepartAdapter = new PersonSelectorDepartmentAdapter(this, mDepartList, isCopyUser == 1, isMultiple);
        department_list.setAdapter(mDepartAdapter);
        mDepartAdapter.setOnCopyDepartmentClickListener(this);
        // Only one member adapter exists per instance. setContent uses mCopyAdapter and MemberBind
        // uses mCopySingleAdapter, chosen by the same isMultiple flag that onSuccess checks.
        if (isMultiple) {//多选
            mCopyAdapter = new PersonSelectorListAdapter(PersonSelectorDepartmentActivity.this, mList, new HashMap<String, Integer>(), new String[]{}, isSelected, true);
            member_list.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new XzPersonAdapter(this, mList, new HashMap<String, Integer>(), new String[]{}, true);
            member_list.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
        // The select-all and confirm views are looked up only in multiple mode, so selectView,
        // allSelectTx and submitMoreTx stay null in single mode.
        if (isMultiple) {
            selectView = findViewById(R.id.select_view);
            allSelectTx = (TextView) findViewById(R.id.all_select_tx);
            selectView.setOnClickListener(this);
            allSelectTx.setOnClickListener(this);
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
            submitMoreTx.setOnClickListener(this);
            //0可以多选的条件,1不可以多选的条件
            if (getIntent().getIntExtra("isSingleDepartment", 0) == 1) {
                selectView.setVisibility(View.INVISIBLE);
                allSelectTx.setVisibility(View.INVISIBLE);
                findViewById(R.id.all_route_tx).setVisibility(View.VISIBLE);
            }
        }
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears both the search box and the stored keyword, so a pull-down reloads the unfiltered
        // first page.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉加载
        page_Index = page_Index + 1;
        initData();
    }

    /**
     * Both branches POST to url with pageIndex and pageSize appended using "&". They differ only
     * in adding departmentid when departmentId > 0, which is the case in child instances. For
     * example, department 12 on page 2 requests url + "&pageIndex=2&pageSize=" + Config.pageSize +
     * "&departmentid=12". The response comes back to onSuccess under tag 357.
     */
    private void initData() {
        // The loading dialog is turned off again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        if (departmentId > 0) { //是否已选部门
            Map<String, String> dataMap = new HashMap<String, String>();
            // searctype and the keyword go into the POST body only while a search term is set, so
            // an ordinary load sends an empty body.
            if (!TextUtils.isEmpty(mSearchEdit)) {//是否搜索
                dataMap.put("searctype", searctype + "");
                dataMap.put("searckeyword", mSearchEdit);
            }
            _Volley().volleyStringRequest_POST(url + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentId, 357, dataMap, this);
        } else {
            Map<String, String> dataMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(mSearchEdit)) {//是否搜索
                dataMap.put("searctype", searctype + "");
                dataMap.put("searckeyword", mSearchEdit);
            }
            _Volley().volleyStringRequest_POST(url + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize, 357, dataMap, this);
        }
    }

    @Override
    public void onCopyClick(String coppId, Plan dbCopy) {
        // Any entry with the same id and type is dropped before dbCopy is appended. Re-checking a
        // person then replaces their entry rather than adding a second one.
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (("" + mSelectedList.get(i).getId()).equals(coppId) && TextUtils.equals(mSelectedList.get(i).getType(), dbCopy.getType())) {
                mSelectedList.remove(i);
            }
        }
        mSelectedList.add(dbCopy);
        // The count shown is the whole selection, departments and people from every visited
        // department included, not just this page.
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onRemoveClick(String coppId) {
        int coppertype = 0;
        try {//避免转换异常
            coppertype = Integer.valueOf(coppId);//返回 Integer 对象
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Walks backwards so removing an entry does not shift entries that have not been checked
        // yet.
        for (int i = mSelectedList.size() - 1; i >= 0; i--) {
            // Removal matches people on numeric id only, not type. If coppId does not parse, coppertype
            // stays 0, and id-0 entries are what get compared.
            if (mSelectedList.get(i).getId() == coppertype && mSelectedList.get(i).isDepart != 1) {
                mSelectedList.remove(i);
            }
        }
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onLongClick(View v, int position) {
        // Long-press does nothing unless the page was opened to choose copy recipients.
        if (isCopyUser == 1) {
            showItemPopWindow(v, position);
        }
    }

    /**
     * 单选
     */
    @Override
    public void onCopyClick(String coppId, String coppName, String userType) {
        // Single selection returns at once with result 256. The mobile number is looked up in
        // mList by id and stays "" when no row matches.
        Intent backIntent = new Intent();
        backIntent.putExtra("addId", coppId);
        backIntent.putExtra("addName", coppName);
        backIntent.putExtra("type", userType);
        String mobile = "";
        for (int i = 0; i < mList.size(); i++) {
            if (coppId.equals("" + mList.get(i).getId())) {
                mobile = mList.get(i).mobile;
                break;
            }
        }
        backIntent.putExtra("mobile", mobile);
        setResult(256, backIntent);
        finish();
    }

    @Override
    public void onCopyDepartmentClick(String coppId, Plan dbCopy) {
        // Only department entries (isDepart == 1) with this id are replaced, so a person who
        // shares the id is kept.
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (("" + mSelectedList.get(i).getId()).equals(coppId) && mSelectedList.get(i).isDepart == 1) {
                mSelectedList.remove(i);
            }
        }
        mSelectedList.add(dbCopy);
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onRemoveDepartmentClick(String coppId) {
        // Works like onRemoveClick but matches only department entries, again walking backwards so
        // removals do not skip entries.
        int coppertype = 0;
        try {
            coppertype = Integer.valueOf(coppId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        for (int i = mSelectedList.size() - 1; i >= 0; i--) {
            if (mSelectedList.get(i).getId() == coppertype && mSelectedList.get(i).isDepart == 1) {
                mSelectedList.remove(i);
            }
        }
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onLongDepartmentClick(View v, int position) {
        if (isCopyUser == 1) {
            showDepartItemPopWindow(v, position);
        }
    }

    /**
     * 部门之间切换
     */
    @Override
    public void onItemDepartmentClick(int position) {
        // Opens a new instance scoped to the chosen department. It carries the selection, the mode
        // flags, projectId and the same url, so the child sends the same request plus
        // departmentid. Request code 16 routes the child's result to onActivityResult.
        Intent intent = new Intent(PersonSelectorDepartmentActivity.this, PersonSelectorDepartmentActivity.class);
        intent.putExtra("projectId", projectId)
                .putExtra("mSelectedList", mSelectedList)
                .putExtra("isMultiple", isMultiple)
                .putExtra("isCopyUser", isCopyUser)
                .putExtra("url", url);
        intent.putExtra("departmentId", mDepartList.get(position).id);
        intent.putExtra("name", mDepartList.get(position).name);
        intent.putExtra("isSingleDepartment", getIntent().getIntExtra("isSingleDepartment", 0));
        intent.putExtra("companyName", getTextView(R.id.all_route_tx).getText().toString());
        startActivityForResult(intent, 16);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_view:
            case R.id.all_select_tx:
                // The label text itself holds the toggle state. The confirm count is taken from
                // mList.size() or set to 0, rather than read from mSelectedList.
                if (allSelectTx.getText().toString().equals("全选")) {
                    mCopyAdapter.setChecked(true);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("确定 (" + mList.size() + ")");
                } else {
                    mCopyAdapter.setChecked(false);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("确定 (0)");
                }
                break;
            case R.id.submit_more_tx:
                // Confirming returns 256, which parents in onActivityResult treat as final and
                // pass further up.
                mBackResult(256);
                break;
        }

    }

    /**
     * 多选结果
     */
    private void mBackResult(int type) {
        String partyId = "";
        String partyDepartId = "";
        String partyName = "";
        for (int i = 0; i < mSelectedList.size(); i++) {
            // Entries with id 0 are left out of the three strings but still return in "plans".
            if (0 != mSelectedList.get(i).getId()) {
                // 数据
                // 判断是部门还是人，并返回对应数据
                if (mSelectedList.get(i).isDepart == 1) {
                    if (partyDepartId.equals("")) {
                        partyDepartId = String.valueOf(mSelectedList.get(i).getId());
                    } else {
                        partyDepartId = partyDepartId + "," + String.valueOf(mSelectedList.get(i).getId());
                    }
                } else {
                    if (partyId.equals("")) {
                        partyId = mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                    } else {
                        partyId = partyId + "," + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                    }
                }
                // 名字
                if (partyName.equals("")) {
                    partyName = mSelectedList.get(i).getName();
                } else {
                    partyName = partyName + "," + mSelectedList.get(i).getName();
                }
            }
        }
        Intent backIntent = new Intent();
        backIntent.putExtra("partyId", partyId);
        backIntent.putExtra("partyDepartId", partyDepartId);
        backIntent.putExtra("partyName", partyName);
        backIntent.putExtra("plans", mSelectedList);
        setResult(type, backIntent);
        finish();
    }

    /**
     * 顶部标题
     */
    @Override
    protected String setTitleString() {
        // Default title, used when no name extra was supplied.
        return "部门架构";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_personselector_addcopy_departmentmanagement_activity);
    }

    /**
     * 取消按钮
     */
    @Override
    protected void onBackClick(View v) {
        // 多选
        if (isMultiple) {
            mBackResult(257);
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int type) {
        // Each response, whatever its tag, hides the loader and ends any refresh animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Tag 357 comes from initData and 5717 from the long-press popups. Tag 355 goes straight
        // to Bind.
        if (type == 355) {
            Bind(result);
        } else if (type == 357) {
            JSONObject message = Utils.jsonIsTrue(result);
            if (message.getIntValue("status") == 200) {
                // One 357 response carries both the department rows and the userList, so
                // departments are rebuilt before the member list.
                Bind(result);
                if (isMultiple) { // 多选
                    setContent(result);
                } else {
                    MemberBind(result);
                }
            } else {
                DialogBox.alert(this, message.getString("msg"));
            }
        } else if (type == 5717) {
            JSONObject message = Utils.jsonIsTrue(result);
            if (message.getIntValue("status") == 200) {
                // Reloads after a default is set or cancelled, so the isdefault flags used by the
                // next popup come from fresh data.
                initData();
                ToastUtils.showShortCenterToast(this, message.getString("msg"));
            } else {
                DialogBox.alert(this, message.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(PersonSelectorDepartmentActivity.this, error);
    }

    /**
     * Rebuilds mDepartList from data.rows and shows data.companyName in all_route_tx. A department
     * is marked selected when any mSelectedList entry has the same id; the match uses the id
     * alone.
     */
    public void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            mDepartList.clear();
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            getTextView(R.id.all_route_tx).setText(data.getString("companyName"));
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if (object != null) {
                        DepartmentInfo info = new DepartmentInfo();
                        info.id = object.getIntValue("id");
                        info.name = object.getString("name");
                        info.personCount = object.getIntValue("personCount");
                        info.isdefault = object.getIntValue("isdefault");
                        // Every department row is flagged to show its personCount.
                        info.isShowCount = 1;
                        for (int j = 0; j < mSelectedList.size(); j++) {
                            if (object.getIntValue("id") == mSelectedList.get(j).getId()) {
                                info.selectStatus = true;
                                break;
                            }
                        }
                        mDepartList.add(info);
                    }
                }
            }
            // No departments means the department list is hidden and searches are by name only
            // (searctype 1). Otherwise search hints and searctype 2 allow department or name.
            if (mDepartList.size() == 0) {//无部门显示请下姓名查询
                department_list.setVisibility(View.GONE);
                searctype = 1;
                searchView.setHint("请输入姓名来查询");
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
                searchView.setHint("请输入姓名/部门来查询");
                searctype = 2;
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    /**
     * 多选
     */
    private void setContent(String result) {
        // Replaces mList with data.userList. A row is checked when the server sets isCheked or
        // when it matches an mSelectedList entry by id and type. selectCount counts only the
        // matches with mSelectedList. So with three users all in the selection the label reads
        // "取消全选", but if one was only server-checked, selectCount is 2 and it reads "全选".
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(object.getString("data"));
            JSONArray array = JSON.parseArray(data.getString("userList"));
            mList.clear();
            int selectCount = 0;
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsObject = JSON.parseObject(array.get(i).toString());
                    int isCheck = jsObject.getIntValue("isCheked");
                    for (int m = 0; m < mSelectedList.size(); m++) {
                        if (jsObject.getIntValue("id") == mSelectedList.get(m).getId() && jsObject.getString("type").equals(mSelectedList.get(m).getType())) {
                            isCheck = 1;
                            selectCount++;
                            break;
                        }
                    }
                    // An empty avatar is replaced by a fixed default image address before the Plan
                    // is built.
                    Plan plan = new Plan(jsObject.getIntValue("id"), jsObject.getString("personnelName"), isCheck, "", TextUtils.isEmpty(jsObject.getString("avatar")) ? "http://m.demo-site.example/html/images/defaultavatar.jpg" : jsObject.getString("avatar"), jsObject.getString("type"), jsObject.getIntValue("isdefault"));
                    mList.add(plan);
                }
            }
            // Positions 0 to mList.size()-1 are written from each row's checked flag, keeping
            // isSelected aligned with the rows the adapter shows.
            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j).getIsCheked() == 1) {
                    isSelected.put(j, true);
                } else {
                    isSelected.put(j, false);
                }
            }
            if (mList.size() > 0 && mList.size() == selectCount) {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                allSelectTx.setText("取消全选");
            } else {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                allSelectTx.setText("全选");
            }
            // Counts mSelectedList rather than rows on this page, so picks made in other
            // departments stay in the total.
            submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            if (mList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
            }
            mCopyAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    /**
     * 部门人员，单选
     */
    public void MemberBind(String result) {
        // There is no status check here; onSuccess calls this only after the 357 response reports
        // status 200. Plans are built without a checked flag because single mode returns on the
        // first tap.
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(object.getString("userList"));
        mList.clear();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jObject = JSON.parseObject(array.get(i).toString());
                if (jObject != null) {
                    Plan plan = new Plan(jObject.getIntValue("id"), jObject.getString("personnelName"), "", jObject.getString("avatar"), jObject.getString("type"));
                    mList.add(plan);
                }
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();
        if (mList.size() == 0) {
            member_list.setVisibility(View.GONE);
        } else {
            member_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 256 from the child means the user confirmed there. In multiple mode this instance
        // adopts the child's plans and confirms too. The result therefore passes through every
        // instance up to the caller that opened the first one.
        if (requestCode == 16 && resultCode == 256) {
            if (isMultiple) {
                try {
                    mSelectedList.clear();
                    // clear runs before the cast, so if data or its plans extra is missing the
                    // exception is caught and the selection here is left empty.
                    mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBackResult(256);
            } else { //单选
                // In single mode the child's chosen id, name, type and mobile are copied unchanged
                // into this instance's own result.
                Intent backIntent = new Intent();
                backIntent.putExtra("addId", data.getStringExtra("addId"));
                backIntent.putExtra("addName", data.getStringExtra("addName"));
                backIntent.putExtra("type", data.getStringExtra("type"));
                backIntent.putExtra("mobile", data.getStringExtra("mobile"));
                setResult(256, backIntent);
                finish();
            }
        } else if (requestCode == 16 && resultCode == 257) {
            try {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
                submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 多选
                if (isMultiple) {
                    mBackResult(257);
                } else {
                    finish();
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The long-pressed row, shared by both popups. The dismiss listener turns this row white
     * again, and a newer long-press replaces it.
     */
    private View itemView;

    /**
     * 长按弹框(人员)
     */
    private void showItemPopWindow(View v, final int position) {
        itemView = v;
        boolean isDefault;
        if (mList.get(position).getIsdefault() == 1) {//1默认抄送
            isDefault = true;
        } else {
            isDefault = false;
        }
        View view = LayoutInflater.from(PersonSelectorDepartmentActivity.this).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView tvSet = (TextView) view.findViewById(R.id.tv_set);
        // The window size is 160 by 58 dp, converted to pixels.
        final PopupWindow window = new PopupWindow(view, Utils.dip2px(this, 160), Utils.dip2px(this, 58));
        window.setOutsideTouchable(true);
        final boolean finalIsDefault = isDefault;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("useridstr", mList.get(position).getType() + "|" + mList.get(position).getId());
                if (finalIsDefault) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 5717, dataMap, PersonSelectorDepartmentActivity.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 5717, dataMap, PersonSelectorDepartmentActivity.this);
                }
                window.dismiss();
            }
        });
        if (isDefault) {
            tvSet.setText("取消设置默认抄送人员");
        } else {
            tvSet.setText("设置默认抄送人员");
        }
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored below the row, moved right by a third of its width and up by half its height,
        // so the popup overlaps the row it refers to.
        window.showAsDropDown(v, v.getWidth() / 3, -v.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(PersonSelectorDepartmentActivity.this, R.color.white));
            }
        });
        itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_gray));
    }

    /**
     * 长按弹框（部门）
     */
    private void showDepartItemPopWindow(View v, final int position) {
        itemView = v;
        boolean isDefault;
        if (mDepartList.get(position).isdefault == 1) {
            isDefault = true;
        } else {
            isDefault = false;
        }
        View view = LayoutInflater.from(PersonSelectorDepartmentActivity.this).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView tvSet = (TextView) view.findViewById(R.id.tv_set);
        final PopupWindow window = new PopupWindow(view, Utils.dip2px(PersonSelectorDepartmentActivity.this, 160), Utils.dip2px(PersonSelectorDepartmentActivity.this, 58));
        window.setOutsideTouchable(true);
        final boolean finalIsDefault = isDefault;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("departidstr", "" + mDepartList.get(position).id); //部门Id
                if (finalIsDefault) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 5717, dataMap, PersonSelectorDepartmentActivity.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 5717, dataMap, PersonSelectorDepartmentActivity.this);
                }
                window.dismiss();
            }
        });
        if (isDefault) {
            tvSet.setText("取消设置默认抄送部门");
        } else {
            tvSet.setText("设置默认抄送部门");
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAsDropDown(v, v.getWidth() / 3, -v.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(PersonSelectorDepartmentActivity.this, R.color.white));
            }
        });
        itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_gray));
    }
}
