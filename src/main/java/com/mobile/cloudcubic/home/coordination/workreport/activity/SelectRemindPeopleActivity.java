/*
 * Lets the user pick people and departments from one server-loaded list, filter people by name,
 * select all, and return the choice through EventBus. onCreate registers for sticky events, builds
 * the views and adapters, then initData sends a GET tagged 732. onSuccess fills the department and
 * person lists and re-marks anything whose id appears in copyList. Check and uncheck events
 * (SelectedInfo) edit selectDepartmentList and selectPersonnelList, and setDepartData then
 * refreshes the counters. Before every reload, changeCopyData must rebuild copyList from the
 * current selections, because onSuccess reads copyList rather than the selection lists to decide
 * which rows start checked.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 提醒人人员选择
 *
 */
public class SelectRemindPeopleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView pullScrollview;//刷新
    private RelativeLayout hintRela;//提示
    private LinearLayout selectAllLine;//全选条
    private CheckBox checkAllCb;
    private ListViewScroll departmentPersonnelLv, departmentLv;//人员列表
    private PersonnelInfoAdapter personnelInfoAdapter;
    /**
     * Rows shown by the person adapter; a search replaces its contents with the matching subset of
     * allPersonnelInfoList.
     */
    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<PersonnelInfo>();
    /**
     * Copy of the full person list from the last successful load; searches always filter from
     * this, never from the visible list.
     */
    private ArrayList<PersonnelInfo> allPersonnelInfoList = new ArrayList<PersonnelInfo>();//全部人员
    private TextView isSelectTv, checkTv, allcountTv;
    /**
     * Ids of earlier chosen people (isCompany false) and departments (isCompany true); onSuccess
     * marks matching rows as selected. A sticky event or changeCopyData can replace or refill it.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    /**
     * Read from the intent, defaulting to 2 when absent; passed to both adapters and copied into
     * every posted SelectListInfo.
     */
    private int type;
    /**
     * Appended to the request URL; every shown caller of initData sets it to "" first, so the
     * server list is never filtered.
     */
    private String searchStr = "";
    private SearchView searchView;
    private DailyDepartmentAdapter  departmentAdapter;
    private ArrayList<DepartmentInfo> departmentInfoList = new ArrayList<>();
    private String titleName;
    /**
     * Defaults to 0; only echoed back in the result posted on confirm.
     */
    private int selectType;
    private ArrayList<DepartmentInfo> selectDepartmentList = new ArrayList<>();//选中部门
    private ArrayList<PersonnelInfo> selectPersonnelList = new ArrayList<>();//选中人员
    /**
     * Counts selected people only; selected departments are not added to it.
     */
    private int peopleCount;//已选人数

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_add_people);

        // Both extras fall back to defaults, so callers that omit them get type 2 and selectType
        // 0.
        type = getIntent().getIntExtra("type", 2);
        selectType = getIntent().getIntExtra("selectType", 0);
        titleName = "选择人员";
        setTitleString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Sticky registration delivers the latest sticky ArrayList<CopyPeople>, if one was posted,
        // so the caller's earlier choices can replace copyList before initData's response is read.
        EventBus.getDefault().registerSticky(this);

        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen, such as the selected list, may have changed selection
        // flags through events, so both lists are redrawn.
        departmentAdapter.notifyDataSetChanged();
        personnelInfoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWords) {
                // Any "&keyword=" prefix is stripped so the remaining text can be matched directly
                // against user names.
                searchStr = keyWords.replace("&keyword=","");
                // An empty keyword restores the full view: it brings back the department list and
                // select-all bar, turns the current selection into copyList, and reloads so the
                // fresh rows come back checked.
                if (TextUtils.isEmpty(searchStr)) {
                    departmentLv.setVisibility(View.VISIBLE);
                    selectAllLine.setVisibility(View.VISIBLE);
                    changeCopyData();
                    initData();
                } else {
                    // Each search filters the full list from the last load into personnelInfoList,
                    // so a new keyword does not depend on the previous one.
                    ArrayList<PersonnelInfo> tempList = new ArrayList<>();
                    for (int i = 0; i < allPersonnelInfoList.size(); i++) {
                        PersonnelInfo personnelInfo = allPersonnelInfoList.get(i);
                        // Plain case-sensitive substring match; for example "Ming" matches "Li
                        // Ming" but not "ming". Only people are filtered, never departments.
                        if (personnelInfo.userName.contains(searchStr)) {
                            tempList.add(personnelInfo);
                        }
                    }
                    personnelInfoList.clear();
                    for (int i = 0; i < tempList.size(); i++) {
                        personnelInfoList.add(tempList.get(i));
                    }

                    // Hiding the select-all bar during a search means select-all can only act on
                    // the full list, never on the filtered subset.
                    selectAllLine.setVisibility(View.GONE);
                    departmentLv.setVisibility(View.GONE);
                    personnelInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        searchView.setHint("请输入关键字进行搜索");

        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Pull in both directions is enabled, but pulling up only ends the refresh; there is no
        // paging.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);

        hintRela = (RelativeLayout) findViewById(R.id.rela_hint);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        allcountTv = (TextView) findViewById(R.id.tv_all_count);
        checkAllCb = (CheckBox) findViewById(R.id.cb_check);
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);//部门
        departmentPersonnelLv = (ListViewScroll) findViewById(R.id.lv_department_personnel);//人员
        selectAllLine = (LinearLayout) findViewById(R.id.line_all_select);

        hintRela.setOnClickListener(this);
        selectAllLine.setOnClickListener(this);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);

        //一些默认加载
        departmentAdapter = new DailyDepartmentAdapter(this, departmentInfoList, false,type);
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList, false, type);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    /**
     * Rebuilds copyList from the current person and department selections. Both kinds go into one
     * list, told apart by isCompany, and are matched back by id and kind when the next response arrives.
     */
    private void changeCopyData() {
        // Clearing first drops anything that was deselected. For example, 2 selected people and 1
        // department give 3 entries: the people first, then the department.
        copyList.clear();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            PersonnelInfo info = selectPersonnelList.get(i);
            CopyPeople people = new CopyPeople();
            people.isCompany = false;
            people.name = info.userName;
            people.id = info.id;
            copyList.add(people);
        }

        for (int i = 0; i < selectDepartmentList.size(); i++) {
            DepartmentInfo info = selectDepartmentList.get(i);
            CopyPeople people = new CopyPeople();
            people.isCompany = true;
            people.name = info.name;
            people.id = info.id;
            copyList.add(people);
        }
    }

    private void initData() {
        setLoadingDiaLog(true);
        // Because searchStr is always "" when this runs, the request asks for the whole user list.
        String action = "/newmobilehandle/newcalenderprogramme.ashx?action=userlist" + searchStr;
        // 732 is the flag onSuccess checks to route this response; responses with other flags are
        // ignored.
        _Volley().volleyRequest_GET(action, 732, this);
        hintRela.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and leaves the current lists as they
        // are.
        if (jsonObject.getIntValue("status") == 200) {
            if (flag == 732) {
                // Restores the views a search may have hidden, because the full list is about to
                // be shown again.
                departmentLv.setVisibility(View.VISIBLE);
                selectAllLine.setVisibility(View.VISIBLE);

                // The visible lists are rebuilt from scratch, but the selection lists are not
                // cleared, so selections whose ids are missing from this response stay selected.
                departmentInfoList.clear();
                personnelInfoList.clear();
                JSONObject object = jsonObject.getJSONObject("data");
                // "rows" holds departments; "userList", read below, holds people.
                JSONArray array = object.getJSONArray("rows");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject itemOb = array.getJSONObject(i);
                    DepartmentInfo info = new DepartmentInfo();
                    info.id = itemOb.getIntValue("id");
                    info.name = itemOb.getString("name");
                    info.personCount = itemOb.getIntValue("personCount");
                    info.isdefault = itemOb.getIntValue("isdefault");

                    // A department whose id appears in copyList as a department entry is marked
                    // selected. It is added to selectDepartmentList only if no entry with that id is
                    // there yet, so repeated loads do not duplicate it.
                    if (copyList.size() > 0) {
                        for (int j = 0; j < copyList.size(); j++) {
                            CopyPeople copyPeople = copyList.get(j);
                            if (copyPeople.isCompany && copyPeople.id == info.id) {
                                info.selectStatus = true;

                                boolean isAdd = false;
                                for (int k = 0; k < selectDepartmentList.size(); k++) {
                                    DepartmentInfo departmentInfo = selectDepartmentList.get(k);
                                    if (departmentInfo.id == info.id) {
                                        isAdd = true;
                                        break;
                                    }
                                }

                                if (isAdd == false) {
                                    selectDepartmentList.add(info);
                                }
                                // Only the first matching copy entry matters; once the row is
                                // marked, the scan stops.
                                break;
                            }
                        }
                    }

                    departmentInfoList.add(info);
                }
                departmentAdapter.notifyDataSetChanged();

                JSONArray userList = object.getJSONArray("userList");
                for (int i = 0; i < userList.size(); i++) {
                    JSONObject itemOb = userList.getJSONObject(i);
                    PersonnelInfo info = new PersonnelInfo();
                    info.userName = itemOb.getString("userName");
                    info.headUrl = itemOb.getString("avatars");
                    info.companyName = itemOb.getString("companyName");
                    info.id = itemOb.getIntValue("id");
                    info.isdefault = itemOb.getIntValue("isdefault");

                    // Same restore rule as for departments, but it only matches person entries
                    // (isCompany false). If the id is already selected, the older object in
                    // selectPersonnelList is kept and only the new row gets the flag.
                    if (copyList.size() > 0) {
                        for (int j = 0; j < copyList.size(); j++) {
                            CopyPeople copyPeople = copyList.get(j);
                            if (!copyPeople.isCompany && copyPeople.id == info.id) {
                                info.selectStatus = true;

                                boolean isAdd = false;
                                for (int k = 0; k < selectPersonnelList.size(); k++) {
                                    PersonnelInfo personnelInfo = selectPersonnelList.get(k);
                                    if (personnelInfo.id == info.id) {
                                        isAdd = true;
                                        break;
                                    }
                                }

                                if (isAdd == false) {
                                    selectPersonnelList.add(info);
                                }
                                break;
                            }
                        }
                    }

                    personnelInfoList.add(info);
                }
                personnelInfoAdapter.notifyDataSetChanged();
                // The snapshot is taken after the selection flags are set, so search results show
                // the same checked state.
                allPersonnelInfoList.clear();
                allPersonnelInfoList.addAll(personnelInfoList);

                // Shows how many people were loaded, not how many are selected.
                allcountTv.setText("(" + personnelInfoList.size() + ")");
                setDepartData();
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    private void setDepartData() {
        // Example: 3 people and 2 departments selected give "确定(3)" and a summary that also
        // mentions 2 departments. With no departments, the summary shows only the person count.
        peopleCount = selectPersonnelList.size();
        if (selectDepartmentList.size() > 0) {
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人,其中包含有" + selectDepartmentList.size() + "部门(含子部门)");
        } else {
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人");
        }
        // Grey when nothing at all is selected, otherwise blue.
        isSelectTv.setTextColor(getResources().getColor((peopleCount <= 0 && selectDepartmentList.size() <= 0) ? R.color.wuse377 : R.color.Blue_Btn_Tx_Stare));
        // Clickable only when at least one person is selected, so departments on their own do not
        // enable the selected-list view.
        isSelectTv.setEnabled(peopleCount > 0);

        // Fresh lists are built, so the adapter gets lists that later add or remove calls on the
        // selection fields do not change; the elements themselves are shared.
        SelectListInfo selectListInfo = new SelectListInfo();

        ArrayList<DepartmentInfo> departmentInfoArrayList = new ArrayList<>();
        for (int i = 0; i < selectDepartmentList.size(); i++) {
            departmentInfoArrayList.add(selectDepartmentList.get(i));
        }
        selectListInfo.selectDepartmentList = departmentInfoArrayList;

        ArrayList<PersonnelInfo> personnelInfoArrayList = new ArrayList<>();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            personnelInfoArrayList.add(selectPersonnelList.get(i));
        }
        selectListInfo.selectPersonnelList = personnelInfoArrayList;

        departmentAdapter.setSelectInfo(selectListInfo);
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // Hides the loading dialog before handing the error to the shared failure handler, so a
        // failed load does not leave the dialog showing.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    public void onEventMainThread(ArrayList<CopyPeople> lists) {
        // The reference is replaced, not copied; the next changeCopyData will clear and refill
        // this same list object.
        this.copyList = lists;
    }

    //收到1时取消全选
    public void onEventMainThread(Integer type) {
        // Only the value 1 is handled. It unchecks the select-all box without touching either
        // selection list.
        if (type == 1) {
            checkAllCb.setChecked(false);
        }
    }

    //监听选择部门或人员
    public void onEventMainThread(SelectedInfo info) {
        // type 0 carries a department and type 1 a person; isAdd tells whether it was checked or
        // unchecked.
        switch (info.type) {
            case 0:
                DepartmentInfo departmentInfo = info.departmentInfo;
                if (info.isAdd) {
                    boolean isAdd = false;
                    for (int i = 0; i < selectDepartmentList.size(); i++) {
                        DepartmentInfo info1 = selectDepartmentList.get(i);
                        if (departmentInfo.id == info1.id) {
                            isAdd = true;
                            break;
                        }
                    }
                    // A department already selected by id is ignored, and the early return also
                    // skips setDepartData.
                    if (isAdd) return;
                    departmentInfo.selectStatus = true;
                    selectDepartmentList.add(departmentInfo);
                } else {
                    // Removal here goes by the list's equals check on the received object. The
                    // flags on visible rows are then cleared by id, so any row with that id shows
                    // unchecked.
                    selectDepartmentList.remove(departmentInfo);
                    for (int i = 0; i < departmentInfoList.size(); i++) {
                        DepartmentInfo info1 = departmentInfoList.get(i);
                        if (info1.id == departmentInfo.id) {
                            info1.selectStatus = false;
                            departmentInfoList.set(i, info1);
                        }
                    }
                }
                break;
            case 1:
                PersonnelInfo personnelInfo = info.personnelInfo;
                if (info.isAdd) {
                    // If the person is already selected by id, the received object is marked and
                    // put into each visible row with that id. Nothing is added and setDepartData
                    // is skipped.
                    for (int i = 0; i < selectPersonnelList.size(); i++) {
                        if (personnelInfo.id == selectPersonnelList.get(i).id) {
                            personnelInfo.selectStatus = true;
                            for (int j = 0; j < personnelInfoList.size(); j++) {
                                if (personnelInfoList.get(j).id == personnelInfo.id) {
                                    personnelInfoList.set(j, personnelInfo);
                                }
                            }
                            return;
                        }
                    }
                    personnelInfo.selectStatus = true;
                    selectPersonnelList.add(personnelInfo);
                } else {
                    // Removes the first selected entry with the matching id, then clears the flag
                    // on every visible row with that id.
                    for (int i = 0; i < selectPersonnelList.size(); i++) {
                        PersonnelInfo info1 = selectPersonnelList.get(i);
                        if (info1.id == personnelInfo.id) {
                            selectPersonnelList.remove(i);
                            break;
                        }
                    }
                    for (int i = 0; i < personnelInfoList.size(); i++) {
                        PersonnelInfo info1 = personnelInfoList.get(i);
                        if (info1.id == personnelInfo.id) {
                            info1.selectStatus = false;
                            personnelInfoList.set(i, info1);
                        }
                    }
                }
                break;
        }
        // Runs after every add or remove that got past the early returns, so the counts and
        // adapter snapshot stay current.
        setDepartData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_hint: {
                // Records that the hint was dismissed, under a key made from the class name plus
                // "2".
                SharePreferencesUtils.setBasePreferencesInteger(this, getClass().getName() + "2", 1);
                hintRela.setVisibility(View.GONE);
                break;
            }
            //全选/全不选
            case R.id.line_all_select:
                // The whole bar is clickable, so the checkbox is toggled here by hand instead of
                // by a direct tap.
                boolean isCheck = !checkAllCb.isChecked();
                checkAllCb.setChecked(isCheck);

                // Both selection lists are cleared and, when checking, refilled with every loaded
                // row. Example: 4 departments and 10 people give "确定(10)"; unchecking leaves both
                // lists empty.
                selectDepartmentList.clear();
                for (int i = 0; i < departmentInfoList.size(); i++) {
                    DepartmentInfo info = departmentInfoList.get(i);
                    info.selectStatus = isCheck;
                    departmentInfoList.set(i, info);
                    if (isCheck){
                        selectDepartmentList.add(info);
                    }
                }
                departmentAdapter.notifyDataSetChanged();

                selectPersonnelList.clear();
                for (int i = 0; i < personnelInfoList.size(); i++) {
                    PersonnelInfo info = personnelInfoList.get(i);
                    info.selectStatus = isCheck;
                    personnelInfoList.set(i, info);
                    if (isCheck){
                        selectPersonnelList.add(info);
                    }
                }
                personnelInfoAdapter.notifyDataSetChanged();

                setDepartData();
                break;
            case R.id.tv_check://确认
                // The live selection lists are posted directly rather than copied, then the screen
                // closes.
                SelectListInfo selectListInfo = new SelectListInfo();
                selectListInfo.selectDepartmentList = selectDepartmentList;
                selectListInfo.selectPersonnelList = selectPersonnelList;
                selectListInfo.type = type;
                selectListInfo.selectType = selectType;
                EventBus.getDefault().post(selectListInfo);
                finish();
                break;
            case R.id.tv_is_select://点击已选列表
                // Copies of both lists are posted sticky, so a subscriber that registers after
                // this post still receives them when the selected-list screen opens.
                SelectListInfo selectListInfo1 = new SelectListInfo();

                ArrayList<DepartmentInfo> departmentInfoArrayList = new ArrayList<>();
                for (int i = 0; i < selectDepartmentList.size(); i++) {
                    departmentInfoArrayList.add(selectDepartmentList.get(i));
                }
                selectListInfo1.selectDepartmentList = departmentInfoArrayList;

                ArrayList<PersonnelInfo> personnelInfoArrayList = new ArrayList<>();
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    personnelInfoArrayList.add(selectPersonnelList.get(i));
                }
                selectListInfo1.selectPersonnelList = personnelInfoArrayList;
                selectListInfo1.type = type;
                EventBus.getDefault().postSticky(selectListInfo1);
                Intent intent = new Intent(this, IsSelectActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull indicator is closed at once; load progress is shown by the loading dialog
        // instead.
        pullScrollview.onRefreshComplete();
        // A pull-down drops any search, saves the current selection into copyList, and reloads so
        // the selections survive.
        searchStr = "";
        changeCopyData();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pulling up has no more data to load, so it only ends the refresh.
        pullScrollview.onRefreshComplete();
    }
}
