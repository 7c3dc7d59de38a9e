/*
 * Shows a read-only list of CopyPeople under a title that includes the head count. The list
 * arrives as a sticky EventBus event delivered during onCreateView and replaces the field.
 * onCreate then runs initView, which builds the title from the "className" extra and binds
 * CopyPeopleAdapter. The network callbacks and the title-bar action do nothing.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.CopyPeopleAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看抄送人员Activity
 */
public class PeopleActivity extends BaseActivity{

    private ListView peopleLv;
    private String titleName;

    private List<CopyPeople> list = new ArrayList<>();
    private CopyPeopleAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_daily_people);
        titleName = getIntent().getStringExtra("className");
        // Registered sticky before onCreate calls initView, so that a list posted earlier is
        // delivered and list is replaced before its size and adapter are used. Unregistered in
        // onDestroy.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Swaps the field to the posted list; the adapter uses whichever list is held when initView
     * runs.
     */
    public void onEventMainThread(final ArrayList<CopyPeople> list) {
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // The title is set only when the "className" extra is present; a name "X" with 3 entries
        // gives "X(3人)".
        if(!TextUtils.isEmpty(titleName)){
            setTitleContent(titleName+"("+list.size()+"人)");
        }

        peopleLv = findViewById(R.id.lv_people);
        adapter = new CopyPeopleAdapter(this,list);
        peopleLv.setAdapter(adapter);
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Returns the raw extra, which is null when the extra is missing; initView then leaves the
     * title to this value.
     */
    @Override
    protected String setTitleString() {
        return titleName;
    }
}
