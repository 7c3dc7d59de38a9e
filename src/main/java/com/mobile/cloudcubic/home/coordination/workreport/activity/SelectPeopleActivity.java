/*
 * Shows a pick list of departments and people loaded from the server and keeps the user's choices
 * in two selected lists that are reapplied on every reload. onCreate registers for sticky EventBus
 * events before initData sends the request, so a CopyPeople list from the previous screen can mark
 * rows as checked when onSuccess builds them. Adapters and other screens report check changes as
 * SelectedInfo and Integer events, which update the selected lists; setDepartData then recounts
 * the totals. Searching filters the last loaded people locally, while a pull-down or an empty
 * search saves the selection into copyList and reloads. Confirming posts the selection on EventBus
 * and finishes, and types 3 to 5 also open NextLevelSettingActivity.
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
import java.util.HashMap;

public class SelectPeopleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private final String TAG = SelectPeopleActivity.class.getSimpleName();

    /**
     * Set from type (and the type1 extra) in onCreateView and returned by setTitleString.
     */
    private String titleName;
    private SearchView searchView;
    private PullToRefreshScrollView pullScrollview;
    private RelativeLayout hintRela;
    private TextView isSelectTv,
            checkTv,
            allcountTv,
            hintTv;
    private CheckBox checkAllCb;
    private ListViewScroll departmentLv,
            departmentPersonnelLv;//部门列表，人员列表
    private LinearLayout selectAllLine;

    private DailyDepartmentAdapter departmentAdapter;//部门的Adapter
    private PersonnelInfoAdapter personnelInfoAdapter;//人员的Adapter

    private ArrayList<DepartmentInfo> departmentInfoList = new ArrayList<>();//部门集
    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<>();//人员集
    /**
     * Refilled after each successful load so a search can filter the full people list rather than
     * the results of an earlier search.
     */
    private ArrayList<PersonnelInfo> allPersonnelInfoList = new ArrayList<>();//全部人员
    /**
     * Replaced by the sticky list from the previous screen and rebuilt from the current selections
     * by changeCopyData; it is read only in onSuccess to mark rows as checked.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();//上个页面选中的数据（用于判断是否选中）
    private boolean isChildChange;//子节点是否有改变
    /**
     * Keyword with any "&keyword=" prefix removed. It is appended to the request URL, but initData
     * is reached only when it is empty (the initial load, an empty search, or a pull-down that
     * clears it), so the full list is requested and filtering stays local.
     */
    private String searchStr = "";
    private ArrayList<DepartmentInfo> selectDepartmentList = new ArrayList<>();//已选择的部门
    private ArrayList<PersonnelInfo> selectPersonnelList = new ArrayList<>();//已选择的人员
    /**
     * Selected people plus the personCount of every selected department; it is shown on the
     * buttons and passed to NextLevelSettingActivity.
     */
    private int peopleCount;
    private int type;//进来页面的类型，1选可见人、2选抄送人、3/4/5选下级提醒、6选执行人
    /**
     * Sent as the "module" parameter only in the reminder requests for types 3 to 5.
     */
    private int moudle;//申请入口模块

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_add_people);
        type = getIntent().getIntExtra("type", 2);
        moudle = getIntent().getIntExtra("moudle", 1);
        switch (type) {
            case 1:
                titleName = "选择可见人员";
                break;
            case 2:
                titleName = "选择抄送人员";
                break;
            case 3:
            case 4:
            case 5:
                titleName = "选择下级提醒人员";
                break;
            case 6:
                titleName = "选择执行人员";
                break;
            default:
                titleName = "选择抄送人员";
                break;
        }
        // The type1 extra overrides the title whatever the type, but it does not change the
        // request or the confirm behaviour.
        if (getIntent().getIntExtra("type1", 0) == 1) titleName = "选择检查人员";
        setTitleString();
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // registerSticky at once delivers an already posted sticky event of a handled type, so a
        // CopyPeople list from the previous screen sets copyList before initData sends the
        // request.
        EventBus.getDefault().registerSticky(this);
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        // The subscription lasts until onDestroy, so SelectedInfo events can change row
        // selectStatus while another screen is in front; redrawing both lists here shows those
        // changes on return.
        super.onRestart();
        //刷新列表
        departmentAdapter.notifyDataSetChanged();
        personnelInfoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String text) {
                // An empty keyword restores the department list and select-all, saves the current
                // picks into copyList and reloads, so rows come back checked.
                searchStr = text.replace("&keyword=", "");
                if (TextUtils.isEmpty(searchStr)) {
                    departmentLv.setVisibility(View.VISIBLE);
                    selectAllLine.setVisibility(View.VISIBLE);
                    changeCopyData();
                    initData();
                } else {
                    ArrayList<PersonnelInfo> list = new ArrayList<>();
                    // Each search filters the full list from the last load into personnelInfoList,
                    // so a new keyword does not depend on the previous one.
                    for (int i = 0; i < allPersonnelInfoList.size(); i++) {
                        PersonnelInfo info = allPersonnelInfoList.get(i);
                        // A plain case-sensitive substring match on userName; departments are not
                        // searched.
                        if (info.userName.contains(searchStr)) list.add(info);
                    }
                    // The list is cleared and refilled in place, so the list object handed to
                    // PersonnelInfoAdapter stays the same one.
                    personnelInfoList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        personnelInfoList.add(list.get(i));
                    }
                    // Select-all and departments stay hidden while results are shown; an empty
                    // search or a successful load makes them visible again.
                    selectAllLine.setVisibility(View.GONE);
                    departmentLv.setVisibility(View.GONE);
                    personnelInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        searchView.setHint("请输入关键字进行搜索");

        pullScrollview = findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Pull-up is enabled as well, but onPullUpToRefresh only ends the animation.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        hintRela = findViewById(R.id.rela_hint);
        isSelectTv = findViewById(R.id.tv_is_select);
        checkTv = findViewById(R.id.tv_check);
        allcountTv = findViewById(R.id.tv_all_count);
        hintTv = findViewById(R.id.tv_hint);
        checkAllCb = findViewById(R.id.cb_check);
        departmentLv = findViewById(R.id.lv_department);
        departmentPersonnelLv = findViewById(R.id.lv_department_personnel);
        selectAllLine = findViewById(R.id.line_all_select);
        hintRela.setOnClickListener(this);
        selectAllLine.setOnClickListener(this);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);

        // Types 3, 4 and 5 pass false as the third adapter argument; every other type passes true.
        boolean isHide = type == 3 || type == 4 || type == 5;
        departmentAdapter = new DailyDepartmentAdapter(this, departmentInfoList, !isHide, type);
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList, !isHide, type);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);

    }

    /**
     * People and departments go into one list, told apart by isCompany, and are matched later by
     * id and kind. Their isSystem flag is carried over so it survives the reload.
     */
    private void changeCopyData() {
        // Clearing first drops the list received from the previous screen, so after this call only
        // the selections held here are reapplied on the next load.
        copyList.clear();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            PersonnelInfo info = selectPersonnelList.get(i);
            CopyPeople people = new CopyPeople();
            people.isCompany = false;
            people.name = info.userName;
            people.id = info.id;
            people.isSystem = info.isSystem;
            copyList.add(people);
        }
        for (int i = 0; i < selectDepartmentList.size(); i++) {
            DepartmentInfo info = selectDepartmentList.get(i);
            CopyPeople people = new CopyPeople();
            people.isCompany = true;
            people.name = info.name;
            people.id = info.id;
            people.isSystem = info.isSystem;
            copyList.add(people);
        }
    }

    /**
     * Builds one of three requests: types 3 to 5 POST the reminduser action with module set to
     * moudle, type 6 GETs userlist, and the other types POST userlist with module set to type. All
     * use request code 732, so onSuccess parses them the same way.
     */
    private void initData() {
        /*
         *请求接口，数据组装
         */
        setLoadingDiaLog(true);
        if (type == 3 || type == 4 || type == 5) {
            HashMap<String, String> map = new HashMap<>();
            map.put("module", moudle + "");
            String url = "/newmobilehandle/newcalenderprogramme.ashx?action=reminduser" + searchStr;
            _Volley().volleyStringRequest_POST(url, 732, map, this);
        } else {
            String url = "/newmobilehandle/newcalenderprogramme.ashx?action=userlist" + searchStr;
            HashMap<String, String> map = new HashMap<>();
            if (type != 6) {
                map.put("module", type + "");
                _Volley().volleyStringRequest_POST(url, 732, map, this);
            } else {
                _Volley().volleyRequest_GET(url, 732, this);
            }
        }


        //判断是否显示提示界面
        int i = SharePreferencesUtils.getBasePreferencesInteger(this, this.getClass().getName() + type);
        if (i != 0) {
            hintRela.setVisibility(View.GONE);
        } else {
            hintRela.setVisibility(View.VISIBLE);
            switch (type) {
                case 1:
                    hintTv.setText("长按可将其设置为默认可见人员(部门)");
                    break;
                case 2:
                    hintTv.setText("长按可将其设置为默认抄送人员(部门)");
                    break;
                case 6:
                    hintTv.setText("长按可将其设置为默认执行人员(部门)");
                    break;
                default:
                    hintTv.setText("长按可将其设置为默认人员(部门)");
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            switch (method) {
                case 732:
                    // Undoes the hiding done by a search, since the lists are now the full lists
                    // again.
                    departmentLv.setVisibility(View.VISIBLE);
                    selectAllLine.setVisibility(View.VISIBLE);
                    departmentInfoList.clear();
                    personnelInfoList.clear();
                    JSONObject json = object.getJSONObject("data");
                    JSONArray departArray = json.getJSONArray("rows");
                    for (int i = 0; i < departArray.size(); i++) {
                        JSONObject departJson = departArray.getJSONObject(i);
                        DepartmentInfo info = new DepartmentInfo();
                        info.id = departJson.getIntValue("id");
                        info.name = departJson.getString("name");
                        info.personCount = departJson.getIntValue("personCount");
                        info.isdefault = departJson.getIntValue("isdefault");
                        // A row starts checked when its id appears in copyList as a department. It is
                        // added to the selected list only if that id is not already there, so repeated
                        // reloads never duplicate a selection.
                        if (copyList.size() > 0) {
                            for (int j = 0; j < copyList.size(); j++) {
                                CopyPeople people = copyList.get(j);
                                if (people.isCompany && people.id == info.id) {
                                    info.selectStatus = true;
                                    info.isSystem = people.isSystem;
                                    boolean isContain = false;
                                    for (int k = 0; k < selectDepartmentList.size(); k++) {
                                        DepartmentInfo info2 = selectDepartmentList.get(k);
                                        if (info2.id == info.id) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if (!isContain) selectDepartmentList.add(info);
                                    break;
                                }
                            }
                        }

                        departmentInfoList.add(info);
                    }
                    // Departments are drawn before the people are parsed; the selection counts are
                    // refreshed only at the end by setDepartData.
                    departmentAdapter.notifyDataSetChanged();
                    JSONArray userArray = json.getJSONArray("userList");
                    for (int i = 0; i < userArray.size(); i++) {
                        JSONObject userJson = userArray.getJSONObject(i);
                        PersonnelInfo info = new PersonnelInfo();
                        info.userName = userJson.getString("userName");
                        info.headUrl = userJson.getString("avatars");
                        info.companyName = userJson.getString("companyName");
                        info.id = userJson.getIntValue("id");
                        info.isdefault = userJson.getIntValue("isdefault");
                        // People are matched only against entries with isCompany false, so a
                        // department and a person that share an id do not mark each other.
                        if (copyList.size() > 0) {
                            for (int j = 0; j < copyList.size(); j++) {
                                CopyPeople people = copyList.get(j);
                                if (!people.isCompany && people.id == info.id) {
                                    info.selectStatus = true;
                                    info.isSystem = people.isSystem;
                                    boolean isContain = false;
                                    for (int k = 0; k < selectPersonnelList.size(); k++) {
                                        PersonnelInfo info1 = selectPersonnelList.get(k);
                                        if (info1.id == info.id) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if (!isContain) selectPersonnelList.add(info);
                                    break;
                                }
                            }
                        }
                        personnelInfoList.add(info);
                    }
                    personnelInfoAdapter.notifyDataSetChanged();
                    // Taken after the checked flags are set, so search results show the same
                    // checked rows.
                    allPersonnelInfoList.clear();
                    allPersonnelInfoList.addAll(personnelInfoList);
                    // Counts people in the list only; departments are not included.
                    allcountTv.setText("(" + personnelInfoList.size() + ")");
                    setDepartData();
                    break;
            }
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    /**
     * Recomputes the totals from the selected lists. For example, two selected people and two
     * departments with personCount 5 and 3 give 2 + 8 = 10, shown as "确定(10)" and as 10 people
     * including 2 departments.
     */
    private void setDepartData() {
        //初始化底部确定的状态
        peopleCount = selectPersonnelList.size();
        if (selectDepartmentList.size() > 0) {
            int personCount = 0;
            for (int i = 0; i < selectDepartmentList.size(); i++) {
                personCount += selectDepartmentList.get(i).personCount;
            }
            peopleCount = peopleCount + personCount;
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人," + "其中包含有" + selectDepartmentList.size() + "部门(含子部门)");
        } else {
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人");
        }
        int selectTxColor;
        // The text turns blue when anything is selected, but it is enabled only when the count is
        // above zero, so a single department with personCount 0 shows blue yet cannot be clicked.
        if (peopleCount > 0 || selectDepartmentList.size() > 0) {
            selectTxColor = getResources().getColor(R.color.Blue_Btn_Tx_Stare);
        } else {
            selectTxColor = getResources().getColor(R.color.wuse377);
        }
        isSelectTv.setTextColor(selectTxColor);
        isSelectTv.setEnabled(peopleCount > 0);

        // New lists are built for the adapter, so later adds and removes here do not change what
        // it holds until the next call; the row objects inside are still shared.
        SelectListInfo info = new SelectListInfo();
        ArrayList<DepartmentInfo> list = new ArrayList<>();
        for (int i = 0; i < selectDepartmentList.size(); i++) {
            list.add(selectDepartmentList.get(i));
        }
        info.selectDepartmentList = list;

        ArrayList<PersonnelInfo> selectedList = new ArrayList<>();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            selectedList.add(selectPersonnelList.get(i));
        }
        info.selectPersonnelList = selectedList;
        //用于刷新部门的选中状态
        departmentAdapter.setSelectInfo(info);
    }


    @Override
    public void onFailure(Object erro, int method) {
        // Hides the loading dialog and leaves the failure handling to Config.setRequestFailure;
        // the lists keep their previous contents.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, erro);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    //监听上个页面的参数是否有变化
    public void onEventMainThread(ArrayList<CopyPeople> list) {
        copyList = list;
    }

    //监听子节点选中的状态是否有改变
    public void onEventMainThread(Integer status) {
        if (status == 1) {
            isChildChange = true;
            checkAllCb.setChecked(false);
        }
    }


    //更新部门以及人员的选中数据（逻辑）
    public void onEventMainThread(SelectedInfo info) {
        switch (info.type) {
            case 0://更新部门选中的状态
                DepartmentInfo departmentInfo = info.departmentInfo;
                if (info.isAdd) {
                    boolean isContain = false;
                    for (int i = 0; i < selectDepartmentList.size(); i++) {
                        DepartmentInfo info1 = selectDepartmentList.get(i);
                        if (departmentInfo.id == info1.id) {
                            isContain = true;
                            break;
                        }
                    }
                    // Returning here skips the recount, since nothing was added.
                    if (isContain) {
                        return;
                    }
                    departmentInfo.selectStatus = true;
                    selectDepartmentList.add(departmentInfo);
                } else {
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
            case 1://更新人员选中的状态
                PersonnelInfo personnelInfo = info.personnelInfo;
                // The first selected entry with the same id is removed, then every visible row
                // with that id is unchecked.
                if (!info.isAdd) {//减去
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
                } else {//添加
                    boolean isContain = false;
                    for (int i = 0; i < selectPersonnelList.size(); i++) {
                        PersonnelInfo info1 = selectPersonnelList.get(i);
                        if (personnelInfo.id == info1.id) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        personnelInfo.selectStatus = true;
                        selectPersonnelList.add(personnelInfo);
                    } else {
                        for (int i = 0; i < personnelInfoList.size(); i++) {
                            PersonnelInfo info1 = personnelInfoList.get(i);
                            if (personnelInfo.id == info1.id) {
                                personnelInfo.selectStatus = true;
                                personnelInfoList.set(i, personnelInfo);
                                break;
                            }
                        }
                        return;
                    }
                }
                break;
        }
        // Reached after every add or remove that changed the selected lists, so the button texts
        // follow each change.
        setDepartData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_all_select://全选
                // Toggles from the checkbox's current state. Both selected lists are cleared and,
                // when checking, refilled from the rows now visible, so picks not in those rows
                // are dropped; unchecking leaves nothing selected.
                boolean status = !checkAllCb.isChecked();
                checkAllCb.setChecked(status);
                selectDepartmentList.clear();
                for (int i = 0; i < departmentInfoList.size(); i++) {
                    DepartmentInfo info = departmentInfoList.get(i);
                    info.selectStatus = status;
                    departmentInfoList.set(i, info);
                    if (status) selectDepartmentList.add(info);
                }
                departmentAdapter.notifyDataSetChanged();
                selectPersonnelList.clear();
                for (int i = 0; i < personnelInfoList.size(); i++) {
                    PersonnelInfo info = personnelInfoList.get(i);
                    info.selectStatus = status;
                    personnelInfoList.set(i, info);
                    if (status) selectPersonnelList.add(info);
                }
                personnelInfoAdapter.notifyDataSetChanged();
                setDepartData();
                break;
            case R.id.tv_is_select://已选择
                // Copies are posted as a sticky event so IsSelectActivity receives them even
                // though it registers after the post.
                SelectListInfo info = new SelectListInfo();
                ArrayList<DepartmentInfo> list = new ArrayList<>();
                for (int i = 0; i < selectDepartmentList.size(); i++) {
                    list.add(selectDepartmentList.get(i));
                }
                info.selectDepartmentList = list;

                ArrayList<PersonnelInfo> selectedList = new ArrayList<>();
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    selectedList.add(selectPersonnelList.get(i));
                }
                info.selectPersonnelList = selectedList;
                info.type = type;
                EventBus.getDefault().postSticky(info);
                Intent intent = new Intent(this, IsSelectActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);

                break;
            case R.id.tv_check://确定
                // Types 1, 2 and 6 post the live selected lists for whichever subscriber is
                // registered; types 3 to 5 post the same and also open NextLevelSettingActivity
                // with type and peopleCount. Any other type posts nothing, and every type finishes
                // this screen.
                switch (type) {
                    case 1://可见
                    case 2://抄送
                    case 6://执行人
                        SelectListInfo info1 = new SelectListInfo();
                        info1.selectDepartmentList = selectDepartmentList;
                        info1.selectPersonnelList = selectPersonnelList;
                        info1.type = type;
                        EventBus.getDefault().post(info1);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        Intent intent2 = new Intent(this, NextLevelSettingActivity.class);
                        SelectListInfo info2 = new SelectListInfo();
                        info2.selectDepartmentList = selectDepartmentList;
                        info2.selectPersonnelList = selectPersonnelList;
                        info2.type = type;
                        EventBus.getDefault().post(info2);

                        intent2.putExtra("type", type);
                        intent2.putExtra("peopleCount", peopleCount);
                        startActivity(intent2);
                        break;
                }
                finish();
                break;
            case R.id.rela_hint:
                // Stores 1 under the key read in initData, so this type's hint stays hidden on
                // later visits.
                SharePreferencesUtils.setBasePreferencesInteger(this, this.getClass().getName() + type, 1);
                hintRela.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pullScrollview.onRefreshComplete();
        searchStr = "";
        changeCopyData();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pullScrollview.onRefreshComplete();
    }
}
