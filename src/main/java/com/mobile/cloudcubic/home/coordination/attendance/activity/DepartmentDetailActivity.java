/*
 * Shows a department detail screen with a fixed title and a list of placeholder department rows.
 * onCreate registers the activity with SysApplication, sets a search icon as the operation image
 * and assigns titleName, which setTitleString returns. It then calls initViews, which builds five
 * default-constructed DepartmentInfo items and binds them to the ListViewScroll through a
 * DepartmentAdapter. The network callbacks and onIntentClick do nothing, and back simply finishes.
 */
package com.mobile.cloudcubic.home.coordination.attendance.activity;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.adapter.DepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**部门详情*/
public class DepartmentDetailActivity extends BaseActivity {
    private ListViewScroll departmentLv;//部门导航栏
    private String titleName;//头部标题
    private DepartmentAdapter departmentAdapter;//适配器
    private List<DepartmentInfo> departmentInfoList;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_department_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_attendan_search);
        titleName = "销售部";
        initViews();
    }

    private void initViews(){
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);
        departmentInfoList = new ArrayList<>();
        // Five default-constructed items give the list exactly five rows, however the adapter
        // renders an empty DepartmentInfo.
        for (int i = 0; i < 5; i++){
            DepartmentInfo info = new DepartmentInfo();
            departmentInfoList.add(info);
        }
        departmentAdapter = new DepartmentAdapter(this,departmentInfoList);
        departmentLv.setAdapter(departmentAdapter);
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
