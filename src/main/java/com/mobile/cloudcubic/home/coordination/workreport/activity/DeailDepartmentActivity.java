/*
 * Shows one department's sub-departments and staff, loaded from the server by department id, so
 * departments and people can be picked as report recipients. The current selection arrives in a
 * sticky SelectListInfo event when the screen registers. SelectedInfo events then change it, and
 * it drives the two count texts at the bottom. onSuccess rebuilds both displayed lists and ticks
 * rows whose id is already selected, while the search box filters the loaded staff in memory.
 * Confirming posts the selection for types 1, 2 and 6, then asks SysApplication to remove
 * SelectPeopleActivity and this screen.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工作汇报部门人员列表展示
 */

public class DeailDepartmentActivity extends BaseActivity implements View.OnClickListener {
    private ListViewScroll departmentLv, departmentPersonnelLv;
    private TextView checkTv, isSelectTv;     //确定人数，已选人数
    private String titleName,searchStr;
    /**
     * type picks the request endpoint and whether confirming posts the selection; departId is sent
     * as departmentid; peopleCount is recomputed from the selection each time it is shown.
     */
    private int type, departId, peopleCount;

    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<>();  //人员列表显示
    /**
     * Unfiltered copy of the staff from the last successful load; search matches against this, not
     * against the displayed list.
     */
    private ArrayList<PersonnelInfo> allPersonnelInfoList = new ArrayList<>();  //全部人员
    /**
     * After a sticky SelectListInfo arrives, this and lastDepartmentInfo are the very lists
     * carried by that event, because they are assigned, not copied.
     */
    private ArrayList<PersonnelInfo> lastPersonnelInfo = new ArrayList<>();  //选中人员列表
    private ArrayList<DepartmentInfo> departmentInfoList = new ArrayList<>();  //部门列表显示
    private ArrayList<DepartmentInfo> lastDepartmentInfo = new ArrayList<>();  //选中部门列表
    private PersonnelInfoAdapter personnelInfoAdapter;
    private DailyDepartmentAdapter departmentAdapter;
    private SearchView searchView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_depart_detail);
        titleName = this.getIntent().getStringExtra("titleName");
        type = this.getIntent().getIntExtra("type", 0);
        // An absent extra gives 0, which is still sent as departmentid "0".
        departId = this.getIntent().getIntExtra("departId", 0); //显示人员的部门id
        setTitleString();
        // Registering sticky hands over any SelectListInfo already posted, so the selection is in
        // place before response rows are checked against it.
        EventBus.getDefault().registerSticky(this); //注册接收已选择人员的列表
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Views and adapters must exist before initData, because the response and the events write
        // to checkTv, isSelectTv and both adapters.
        initViews();    //控件初始化
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later events from updating views of a finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //接受已选择列表
    public void onEventMainThread(SelectListInfo selectListInfo) {
        // Both fields are replaced outright; without a sticky event they keep their initial empty
        // lists.
        lastDepartmentInfo = selectListInfo.selectDepartmentList;
        lastPersonnelInfo = selectListInfo.selectPersonnelList;
    }

    private void initData() {
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("departmentid", departId+"");
        // Types 1, 2 and 6 ask for the user list and types 3 to 5 for the remind list, both under
        // request code 732 so onSuccess parses them the same way; any other type sends no request.
        switch (type) {
            case 1:
            case 2:
            case 6: //添加可见人员
                _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=userlist", 732, params, this);
                break;
            case 3: //个人协同添加抄送人员
            case 4: //项目协同添加抄送人员
            case 5: //任务协同添加抄送人员
                _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=reminduser", 732, params, this);
                break;
        }
    }

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String search) {
                // Removes any "&keyword=" text from the value handed over, leaving the bare
                // keyword.
                searchStr = search.replace("&keyword=", "");
                // An empty keyword brings the department list back and reloads from the server,
                // which refills the staff list in full.
                if (TextUtils.isEmpty(searchStr)){
                    departmentLv.setVisibility(View.VISIBLE);
                    initData();
                }else {
                    // Filtering is local: personnelInfoList is replaced by the matches from the full
                    // list of the last load, so a new keyword does not depend on the previous one.
                    ArrayList<PersonnelInfo> infos = new ArrayList<>();
                    for (int i=0;i<allPersonnelInfoList.size();i++){
                        PersonnelInfo info = allPersonnelInfoList.get(i);
                        // A case-sensitive substring test on userName, so "张" matches "张三" and
                        // "小张" alike.
                        if (info.userName.contains(searchStr)){
                            infos.add(info);
                        }
                    }
                    personnelInfoList.clear();
                    for (int j=0;j<infos.size();j++){
                        personnelInfoList.add(infos.get(j));
                    }
                    // Departments are hidden while a keyword is active, leaving only the matching
                    // staff.
                    departmentLv.setVisibility(View.GONE);
                    personnelInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);   //部门列表控件
        departmentPersonnelLv = (ListViewScroll) findViewById(R.id.lv_department_personnel);   //部门员工列表控件
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        // Both adapters are built on the field lists; every later refresh mutates those same list
        // objects and then calls notifyDataSetChanged.
        departmentAdapter = new DailyDepartmentAdapter(this, departmentInfoList,false,type);     //部门列表适配器
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList,false,type);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    /**
     * info.type 0 handles a department and 1 a person; isAdd chooses between adding and removing.
     * Every path ends in setSize, including the early returns for entries already selected.
     */
    public void onEventMainThread(SelectedInfo info) {
        switch (info.type) {
            case 0:
                DepartmentInfo departmentInfo = info.departmentInfo;
                if (info.isAdd) {   //添加部门
                    for (int i=0;i<lastDepartmentInfo.size();i++){
                        // Matching is by id, so a department already in the selection is not added
                        // twice; only the counts are refreshed.
                        if (departmentInfo.id == lastDepartmentInfo.get(i).id){
                            setSize();
                            return;
                        }
                    }
                    departmentInfo.selectStatus = true;
                    lastDepartmentInfo.add(departmentInfo);
                } else {
                    // Removal from the selection uses the event's own object, while the loop below
                    // clears the tick on displayed rows by id.
                    lastDepartmentInfo.remove(departmentInfo);
                    for (int i = 0; i < departmentInfoList.size(); i++) {
                        DepartmentInfo infos = departmentInfoList.get(i);
                        if (infos.id == departmentInfo.id) {
                            infos.selectStatus = false;
                            departmentInfoList.set(i, infos);
                        }
                    }
                }
                break;
            case 1: //添加或移除选择人员
                PersonnelInfo personnelInfo = info.personnelInfo;
                if (!info.isAdd) {
                    // Only the first selected entry with this id is removed, then the loop stops.
                    for (int i = 0; i < lastPersonnelInfo.size(); i++) {
                        if (lastPersonnelInfo.get(i).id == personnelInfo.id) {
                            lastPersonnelInfo.remove(i);
                            break;
                        }
                    }
                    for (int i = 0; i < personnelInfoList.size(); i++) {
                        PersonnelInfo infos = personnelInfoList.get(i);
                        if (infos.id == personnelInfo.id) {
                            infos.selectStatus = false;
                            personnelInfoList.set(i, infos);
                        }
                    }
                }else {
                    boolean isCont = false;
                    // Here i indexes lastPersonnelInfo only; the displayed rows with the same id
                    // are found by their own loop over personnelInfoList.
                    for (int i=0;i<lastPersonnelInfo.size();i++){
                        if (personnelInfo.id == lastPersonnelInfo.get(i).id){
                            isCont = true;
                            personnelInfo.selectStatus = true;
                            for (int j = 0; j < personnelInfoList.size(); j++) {
                                PersonnelInfo infos = personnelInfoList.get(j);
                                if (infos.id == personnelInfo.id) {
                                    infos.selectStatus = true;
                                    personnelInfoList.set(j, infos);
                                }
                            }
                            break;
                        }
                    }
                    // A new person is appended with selectStatus set; an id already present only
                    // re-ticks the displayed rows and refreshes the counts.
                    if (!isCont){
                        personnelInfo.selectStatus = true;
                        lastPersonnelInfo.add(personnelInfo);
                    }else {
                        setSize();
                        return;
                    }
                }
                break;
        }
        setSize();
    }

    //根据选择列表得到数量
    private void setSize() {
        // Total = individually chosen people + the sum of personCount of chosen departments; e.g.
        // 2 people plus departments of 5 and 3 gives 10, shown as "确定(10)". With no department the
        // text omits the department clause.
        peopleCount = lastPersonnelInfo.size(); //当前选择人员总数，部门需要加上部门下面的人员
        if (lastDepartmentInfo.size() > 0) { //已经选择了部门
            int departmentSize = 0;
            for (int i = 0; i < lastDepartmentInfo.size(); i++) {
                departmentSize += lastDepartmentInfo.get(i).personCount;
            }
            peopleCount = peopleCount + departmentSize;
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人,其中包含有" + lastDepartmentInfo.size() + "部门(含子部门)");
        } else {
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人");
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Utils.jsonIsTrue turns the response text into a JSON object; a status other than 200
        // shows the server's msg instead.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (requestCode == 732){
                // Both lists are cleared first, so reloading after a cleared search does not
                // append duplicates.
                personnelInfoList.clear();
                departmentInfoList.clear();
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jsonObject1.getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    DepartmentInfo departmentInfo = new DepartmentInfo();
                    departmentInfo.id = object.getIntValue("id");
                    departmentInfo.name = object.getString("name");
                    departmentInfo.personCount = object.getIntValue("personCount");
                    departmentInfo.isdefault = object.getIntValue("isdefault");
                    // A department is ticked when its id is in the current selection, so earlier
                    // choices stay visible after a reload.
                    if (lastDepartmentInfo.size()>0){
                        for (int j=0;j<lastDepartmentInfo.size();j++){
                            if (lastDepartmentInfo.get(j).id == departmentInfo.id){
                                departmentInfo.selectStatus = true;
                                break;
                            }
                        }
                    }
                    departmentInfoList.add(departmentInfo);
                }
                departmentAdapter.notifyDataSetChanged(); //一级部门显示

                JSONArray array = jsonObject1.getJSONArray("userList");
                for (int i=0;i<array.size();i++){
                    JSONObject object = array.getJSONObject(i);
                    PersonnelInfo personnelInfo = new PersonnelInfo();
                    personnelInfo.userName = object.getString("userName");
                    // The server field "avatars" feeds headUrl.
                    personnelInfo.headUrl = object.getString("avatars");
                    personnelInfo.companyName = object.getString("companyName");
                    personnelInfo.id = object.getIntValue("id");
                    personnelInfo.isdefault = object.getIntValue("isdefault");
                    // People are ticked by the same id match against the selected people.
                    if (lastPersonnelInfo.size()>0){
                        for (int j=0;j<lastPersonnelInfo.size();j++){
                            if (lastPersonnelInfo.get(j).id == personnelInfo.id){
                                personnelInfo.selectStatus = true;
                                break;
                            }
                        }
                    }
                    personnelInfoList.add(personnelInfo);
                }
                personnelInfoAdapter.notifyDataSetChanged();
                // The full list is snapshotted only after filling, so search always starts from
                // the complete staff of the latest load.
                allPersonnelInfoList.clear();
                allPersonnelInfoList.addAll(personnelInfoList);

                // Same count and texts as setSize, applied once the selection has been matched
                // against the fresh rows.
                peopleCount = lastPersonnelInfo.size(); //当前选择人员总数，部门需要加上部门下面的人员
                if (lastDepartmentInfo.size() > 0) { //已经选择了部门
                    int departmentSize = 0;
                    for (int i = 0; i < lastDepartmentInfo.size(); i++) {
                        departmentSize += lastDepartmentInfo.get(i).personCount;
                    }
                    peopleCount = peopleCount + departmentSize;
                    checkTv.setText("确定(" + peopleCount + ")");
                    isSelectTv.setText("已选择：" + peopleCount + "人,其中包含有" + lastDepartmentInfo.size() + "部门(含子部门)");
                } else {
                    checkTv.setText("确定(" + peopleCount + ")");
                    isSelectTv.setText("已选择：" + peopleCount + "人");
                }
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Reporting the failure is left to Config.setRequestFailure.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        // Title comes from the "titleName" extra read in onCreateView.
        return titleName;
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_is_select: //已选部分
                // The selection lists are copied element by element, so IsSelectActivity gets its
                // own lists while the entries themselves are the same objects.
                SelectListInfo selectListInfo = new SelectListInfo();
                ArrayList<DepartmentInfo> selectDepartmentList = new ArrayList<>();
                for (int i = 0; i < lastDepartmentInfo.size(); i++) {
                    selectDepartmentList.add(lastDepartmentInfo.get(i));
                }
                selectListInfo.selectDepartmentList = selectDepartmentList;
                ArrayList<PersonnelInfo> selectPersonnelList = new ArrayList<>();
                for (int i = 0; i < lastPersonnelInfo.size(); i++) {
                    selectPersonnelList.add(lastPersonnelInfo.get(i));
                }
                selectListInfo.selectPersonnelList = selectPersonnelList;
                selectListInfo.type = type;
                // Posted sticky before starting IsSelectActivity, so that screen receives it when
                // it registers sticky.
                EventBus.getDefault().postSticky(selectListInfo);
                Intent intent = new Intent(this, IsSelectActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tv_check:
                // SelectPeopleActivity is removed first; this screen is removed last, after any
                // post.
                SysApplication.getInstance().removeActivity(SelectPeopleActivity.class);
                switch (type) {
                    case 1:
                    case 2: //确定完成之后移除两个页面并传递当前选择列表数据给返回页面
                    case 6: //选择可见人员
                        SelectListInfo selectList = new SelectListInfo();
                        // For types 1, 2 and 6 the live selection lists are posted as they are,
                        // not as copies; other types post nothing.
                        selectList.selectDepartmentList = lastDepartmentInfo;
                        selectList.selectPersonnelList = lastPersonnelInfo;
                        selectList.type = type;
                        EventBus.getDefault().post(selectList);
                        break;
                }
                SysApplication.getInstance().removeActivity(DeailDepartmentActivity.class);
                break;
        }
    }
}
