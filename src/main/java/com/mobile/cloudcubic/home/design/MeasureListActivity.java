/*
 * Hosts the measurement list fragment for one project and passes it the projectId extra (0 when
 * absent) in its arguments. The activity makes no requests of its own, so its success and failure
 * callbacks are empty.
 */
package com.mobile.cloudcubic.home.design;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.design.details.fragment.MeasureListFragment;

/**
 * 某个项目的量房（测量）列表：extras projectId，内容为设计详情中的测量列表页
 */
public class MeasureListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_measure_list_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the SysApplication activity list.
        SysApplication.getInstance().addActivity(this);
        MeasureListFragment fragment = new MeasureListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", getIntent().getIntExtra("projectId", 0));
        fragment.setArguments(bundle);
        // commitNow attaches the fragment synchronously, so it is already added when
        // setUserVisibleHint is called on the next line.
        getSupportFragmentManager().beginTransaction().replace(R.id.measure_list_container, fragment).commitNow();
        // 列表在首次可见时加载
        fragment.setUserVisibleHint(true);
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object failure, int code) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "测量";
    }
}
