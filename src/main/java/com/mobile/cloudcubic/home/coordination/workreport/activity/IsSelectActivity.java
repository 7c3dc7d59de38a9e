/*
 * Shows the current selection of companies, departments and people, taken from a sticky
 * SelectListInfo event received on registering. The title text is chosen from the type extra,
 * which defaults to 1. initView builds one adapter for each list it received, and the search box
 * is hidden. The header action "确定" and back both finish the screen, while the bottom button opens
 * AddReportActivity.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.information.news.adapter.FindNewsDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 已选择列表
 */

public class IsSelectActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "IsSelectActivity";
    /**
     * Only the title and the company adapter use it; the department and person adapters are given
     * 0.
     */
    private int type;   //根据不同类型获取不同数据
    private String titleName;   //标题名称
    private ListViewScroll companyLv, departmentLv, departmentPersonnelLv;
    private TextView checkTv;   //确定人数
    private ArrayList<DepartmentInfo> companyInfoList = new ArrayList<>();
    private ArrayList<DepartmentInfo> departmentInfoList = new ArrayList<>();
    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<>();
    private PersonnelInfoAdapter personnelInfoAdapter;
    private DailyDepartmentAdapter departmentAdapter;
    private FindNewsDepartmentAdapter companyAdapter;
    private SearchView searchView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_select_people);
        type = this.getIntent().getIntExtra("type", 1);
        // Types 1, 2 and 6 have their own titles; any other type, including 3 to 5, shows the same
        // title as type 2.
        switch (type) { //根据不同类型显示不同标题名称
            case 1:
                titleName = "已选可见人员";
                break;
            case 2:
                titleName = "已选抄送人员";
                break;
            case 6:
                titleName = "已选执行人员";
                break;
            default:
                titleName = "已选抄送人员";
        }
        setTitleString();
        // initView reads the list fields when it runs, so the adapters get whichever lists the
        // sticky delivery put there.
        EventBus.getDefault().registerSticky(this); //注册接收已选择人员的列表
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The header action text; clicking it ends in onIntentClick, which finishes.
        setOperationContent("确定");
        initView();
    }

    //接受已选择列表
    public void onEventMainThread(SelectListInfo selectListInfo) {
        // All three fields are replaced by the event's lists, which were copied by the sender.
        companyInfoList = selectListInfo.selectCompanyList;
        departmentInfoList = selectListInfo.selectDepartmentList;
        personnelInfoList = selectListInfo.selectPersonnelList;
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setVisibility(View.GONE);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        companyLv = (ListViewScroll) findViewById(R.id.lv_company);
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);
        departmentPersonnelLv = (ListViewScroll) findViewById(R.id.lv_department_personnel);

        //适配器
        companyAdapter = new FindNewsDepartmentAdapter(this, companyInfoList, false, type, 1);
        // Passing 0 instead of this screen's type gives these rows the adapters' type-0 behaviour.
        departmentAdapter = new DailyDepartmentAdapter(this, departmentInfoList, false, 0);
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList, false, 0);

        //设置适配器
        companyLv.setAdapter(companyAdapter);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps later posts from reaching a finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No request is made here, so both callbacks stay empty.
     */
    @Override
    public void onSuccess(String result, int requestCode) {

    }


    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check: //点击确定
                // Opens AddReportActivity with no extras; the selection is not passed along in the
                // intent.
                Intent intent = new Intent(this, AddReportActivity.class);
                startActivity(intent);
                break;
        }
    }
}
