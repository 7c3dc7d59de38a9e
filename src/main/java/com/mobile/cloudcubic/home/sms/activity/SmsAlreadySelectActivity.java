/*
 * Shows the recipients passed in by the caller as a vertical list. onCreate takes the list from
 * the "selectlist" Parcelable extra, and initView then hands it to AlreadySelectAdatper on a
 * RecyclerView.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.AlreadySelectAdatper;
import com.mobile.cloudcubic.home.sms.bean.SmsSelectBean;

import java.util.ArrayList;

/**
 * 已选择的收信人
 */

public class SmsAlreadySelectActivity extends BaseActivity {
    private RecyclerView isSlecteRecyv;
    private TextView checkTv;

    private AlreadySelectAdatper adatper;

    /**
     * Starts empty but is replaced in onCreate by the intent extra.
     */
    private ArrayList<SmsSelectBean> list = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_already_select);
    }

    @Override
    protected String setTitleString() {
        return "已选择同事";
    }

    @Override
    protected void onBackClick(View v) {
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Must run before initView, because the adapter is built from whatever list holds at that
        // moment.
        list = getIntent().getParcelableArrayListExtra("selectlist");
        initView();
    }

    private void initView() {
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSlecteRecyv = (RecyclerView) findViewById(R.id.recyv_is_select);

        // The adapter is built over the intent's list, and LinearLayoutManager lays the rows out
        // vertically by default.
        adatper = new AlreadySelectAdatper(this, list);
        isSlecteRecyv.setLayoutManager(new LinearLayoutManager(this));
        isSlecteRecyv.setAdapter(adatper);
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object error, int code) {
    }
}
