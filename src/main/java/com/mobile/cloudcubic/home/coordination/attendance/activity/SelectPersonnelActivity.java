/*
 * Lets the user pick attendance staff or a person in charge, depending on the "type" extra that
 * ClockInSettingsActivity sends (1 or 2). onCreate maps the type to a title before calling
 * super.onCreate, registers with SysApplication, sets a search icon and calls initViews. initViews
 * fills a department list and a personnel list with five default items each and binds them to two
 * ListViewScroll views through their adapters. In type 2 the separator, select-all and check rows
 * are then hidden, which must come after initViews has assigned those fields. The callbacks and
 * onIntentClick are empty, and back finishes.
 */
package com.mobile.cloudcubic.home.coordination.attendance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.adapter.DepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**考勤选择人员类*/
public class SelectPersonnelActivity extends BaseActivity {

    /**
     * Hidden together with checkLine and lineView when type is 2.
     */
    private LinearLayout allSelectLine;
    private ListViewScroll departmentLv;//部门列表
    private ListViewScroll departmentPersonnelLv;//部门人员列表,部门列表

    private DepartmentAdapter departmentAdapter;//部门导航适配器
    private PersonnelInfoAdapter personnelInfoAdapter;
    private List<DepartmentInfo> departmentInfoList;//部门导航集合
    private List<PersonnelInfo> personnelInfoList;//部门或人员集合
    private View lineView;//分割线
    private LinearLayout checkLine;//全选与反选布局
    /**
     * Starts empty and keeps that value for any type other than 1 or 2.
     */
    private String titleName = "";
    private int type;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_select_personnnel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra defaults to 1, staff selection. ClockInSettingsActivity sends 1 from the
        // staff icon and 2 from the person-in-charge icon.
        type = getIntent().getIntExtra("type",1);
        switch (type){
            case 1://1人员选择，2负责人选择
                titleName = "选择考勤人员";
                break;
            case 2:
                titleName = "选择考勤负责人";
                break;
        }
        // titleName is already set here, so setTitleString returns the chosen title if it is asked
        // for during super.onCreate.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_attendan_search);
        initViews();
        // This must run after initViews, because before it lineView, allSelectLine and checkLine
        // are still null.
        if (type == 2){//为负责人选择隐藏全选与反选
            lineView.setVisibility(View.GONE);
            allSelectLine.setVisibility(View.GONE);
            checkLine.setVisibility(View.GONE);
        }
    }

    private void initViews(){
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);
        departmentPersonnelLv = (ListViewScroll) findViewById(R.id.lv_department_personnel);
        allSelectLine = (LinearLayout) findViewById(R.id.line_all_select);
        checkLine = (LinearLayout) findViewById(R.id.line_check);
        lineView = findViewById(R.id.line_view);
        departmentInfoList = new ArrayList<>();
        // Each list gets five default-constructed entries, so both lists always show five rows.
        for (int i = 0; i < 5; i++){
            DepartmentInfo info = new DepartmentInfo();
            departmentInfoList.add(info);
        }
        personnelInfoList = new ArrayList<>();
        for (int i = 0; i < 5; i++){
            PersonnelInfo info = new PersonnelInfo();
            personnelInfoList.add(info);
        }
        departmentAdapter = new DepartmentAdapter(this,departmentInfoList);
        personnelInfoAdapter = new PersonnelInfoAdapter(this,personnelInfoList);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object error, int tag) {

    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
}
