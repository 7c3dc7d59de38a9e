package com.mobile.cloudcubic.home.aftersale.maintainer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.ScrollConstants;

import java.util.ArrayList;

public class MaintainerOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    PullToRefreshScrollView pullScrollview;

    TextView refuseTv,assignTv,checkCustomerTv,checktMaterialTv;//拒绝接单、我要接单、核对客户信息、核对材料

    RelativeLayout detailRela,pointRela;

    TextView statusTv,orderTimeTv,addressTv;//状态、下单时间、维修地址

    TextView nameTv,numberTv,classifyTv,stateTv,submitTimeTv;//姓名、客户电话、分类、状态、提交时间

    TextView projectTv,questionTv;//关联项目、问题描述

    RecyclerView picRecyv;//图片列表

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_maintainer_order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pullScrollview = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);

        refuseTv = (TextView)findViewById(R.id.tv_refuse);
        assignTv = (TextView)findViewById(R.id.tv_assign);

        detailRela = (RelativeLayout)findViewById(R.id.rela_detail);
        pointRela = (RelativeLayout)findViewById(R.id.rela_point);

        checkCustomerTv = (TextView)findViewById(R.id.tv_check_customer);
        checktMaterialTv = (TextView)findViewById(R.id.tv_check_material);

        statusTv = (TextView)findViewById(R.id.tv_status);
        orderTimeTv = (TextView)findViewById(R.id.tv_order_time);
        addressTv = (TextView)findViewById(R.id.tv_address);

        nameTv = (TextView)findViewById(R.id.tv_name);
        numberTv = (TextView)findViewById(R.id.tv_number);
        classifyTv = (TextView)findViewById(R.id.tv_classify);
        stateTv = (TextView)findViewById(R.id.tv_state);
        submitTimeTv = (TextView)findViewById(R.id.tv_submit_time);

        projectTv = (TextView)findViewById(R.id.tv_project);
        questionTv = (TextView)findViewById(R.id.tv_question);

        refuseTv.setOnClickListener(this);
        assignTv.setOnClickListener(this);
        pointRela.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);
        checktMaterialTv.setOnClickListener(this);


        ArrayList<String> list = new ArrayList<>();
        list.add("123.jpg");
        list.add("123.jpg");
        list.add("123.jpg");
        picRecyv = (RecyclerView)findViewById(R.id.recyv_picture);
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyv.setAdapter(new PictureAdapter(this,list));

        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        orderTimeTv.setText("2017-8-9 15：30");
        projectTv.setText("深圳项目");
        addressTv.setText("深圳项目南山区南山区");
        questionTv.setText("这是问题");
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "维修单";
    }

    @Override
    public void onSuccess(String result, int type) {

    }

    @Override
    public void onFailure(Object result, int type) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_assign:
                startActivity(new Intent(this, MaintainRegisterActivity.class));
                break;
            case R.id.tv_refuse:
                startActivity(new Intent(this, RefuseActivity.class));
                break;
            case R.id.rela_point:
                if(detailRela.getVisibility() == View.VISIBLE){
                    detailRela.setVisibility(View.GONE);
                }else{
                    detailRela.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
