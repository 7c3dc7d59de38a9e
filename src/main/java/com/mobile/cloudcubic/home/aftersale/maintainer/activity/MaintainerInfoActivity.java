/*
 * Shows the details of one repair order inside a pull-to-refresh scroll view. onCreate fills the
 * header with fixed text and builds a three-column picture grid. It also builds a list of
 * responsible people and a list of explanation groups, each backed by a list this activity owns
 * and hands to its adapter. Clicks on the header toggle the service and detail sections, and two
 * links open material screens. Pulling in either direction ends the refresh at once without
 * reloading anything.
 */
package com.mobile.cloudcubic.home.aftersale.maintainer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.activity.ServiceMaterialActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceExplainAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServicePrincipalAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.PrincipalInfo;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.ScrollConstants;

import java.util.ArrayList;

/**
 * 类说明:维修信息
 */

public class MaintainerInfoActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Header labels and the check links. They are looked up once in onCreate.
     */
    TextView addressTv,statusTv,nameTv,numberTv,classifyTv,stateTv,submitTimeTv,orderTimeTv,projectTv,questionTv,checkCustomerTv,
            checkMaterialTv,checkSupplierMaterialTv;
    LinearLayout openInfoLine;
    ImageView openIv;
    RelativeLayout pointRela,detailRela,serviceInfoRela;
    RecyclerView principalRecyv,picRecyv,explainRecyv;
    LinearLayout checkApporveLine,checkMaterialLine;

    PullToRefreshScrollView pullScrollview;

    /**
     * Rows for ServicePrincipalAdapter. Two empty PrincipalInfo objects give two rows.
     */
    ArrayList<PrincipalInfo> principalInfoList = new ArrayList<>();
    ServicePrincipalAdapter principalAdapter;

    /**
     * Each inner list is one explanation group. The adapter receives the outer list of groups.
     */
    ArrayList<ArrayList<ServiceExplainInfo>> explainInfoList = new ArrayList<>();
    ServiceExplainAdapter explainAdapter;
    @Override
    protected String setTitleString() {
        return "维修信息";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_maintain_info_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        pullScrollview = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH enables pulling from the top and from the bottom, and each direction ends in
        // its own callback below.
        ScrollConstants.setScrollInit(pullScrollview,PullToRefreshBase.Mode.BOTH,true);

        principalRecyv = (RecyclerView)findViewById(R.id.recyv_service_principal);

        nameTv = (TextView)findViewById(R.id.tv_name);
        numberTv = (TextView)findViewById(R.id.tv_number);
        classifyTv = (TextView)findViewById(R.id.tv_classify);
        stateTv = (TextView)findViewById(R.id.tv_state);
        submitTimeTv = (TextView)findViewById(R.id.tv_submit_time);
        projectTv = (TextView)findViewById(R.id.tv_project);
        questionTv = (TextView)findViewById(R.id.tv_question);
        orderTimeTv = (TextView)findViewById(R.id.tv_order_time);
        addressTv = (TextView)findViewById(R.id.tv_address);
        openInfoLine = (LinearLayout)findViewById(R.id.line_open_info);
        openIv = (ImageView)findViewById(R.id.iv_open);
        pointRela = (RelativeLayout)findViewById(R.id.rela_point);
        detailRela = (RelativeLayout)findViewById(R.id.rela_detail);
        serviceInfoRela = (RelativeLayout)findViewById(R.id.rela_service_info);
        checkApporveLine = (LinearLayout)findViewById(R.id.line_check_apporve);
        checkMaterialLine = (LinearLayout)findViewById(R.id.line_check_material);

        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        orderTimeTv.setText("2017-8-9 15：30");
        projectTv.setText("深圳项目");
        addressTv.setText("深圳项目南山区南山区");
        questionTv.setText("这是问题");

        picRecyv = (RecyclerView)findViewById(R.id.recyv_picture);
        ArrayList<String> picList = new ArrayList<>();
        picList.add("123.jpg");
        picList.add("123.jpg");
        picList.add("123.jpg");
        // With 3 columns, the three pictures below fill exactly one row.
        picRecyv.setLayoutManager(new GridLayoutManager(this,3));
        picRecyv.setAdapter(new PictureAdapter(this,picList));

        checkCustomerTv = (TextView)findViewById(R.id.tv_check_customer);
        checkMaterialTv = (TextView)findViewById(R.id.tv_check_material);
        checkSupplierMaterialTv = (TextView)findViewById(R.id.tv_check_supplier_material);
        statusTv = (TextView)findViewById(R.id.tv_status);
        // onClick handles only rela_point, line_open_info, tv_check_supplier_material and
        // line_check_material.
        pointRela.setOnClickListener(this);
        openInfoLine.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);
        checkMaterialTv.setOnClickListener(this);
        checkSupplierMaterialTv.setOnClickListener(this);
        checkApporveLine.setOnClickListener(this);
        checkMaterialLine.setOnClickListener(this);

        principalInfoList.add(new PrincipalInfo());
        principalInfoList.add(new PrincipalInfo());
        principalAdapter = new ServicePrincipalAdapter(this,principalInfoList);
        principalRecyv.setLayoutManager(new LinearLayoutManager(this));
        principalRecyv.setAdapter(principalAdapter);

        // Builds 5 groups of 2 entries each, 10 entries in all. The first entry is a visit time
        // with no pictures, and the second is a completion note with three pictures.
        for(int i=0;i<5;i++){
            ArrayList<ServiceExplainInfo> explains = new ArrayList<>();

            ServiceExplainInfo info = new ServiceExplainInfo();
            // The entry gets an empty list rather than being left unset, so every entry carries a
            // non-null picList.
            info.picList = new ArrayList<>();
            info.title = "上门时间";
            info.content = "2018-8-8 16:00";
            explains.add(info);

            ServiceExplainInfo info1 = new ServiceExplainInfo();
            ArrayList<String> pics = new ArrayList<>();
            pics.add("1235.jpg");
            pics.add("1235.jpg");
            pics.add("1235.jpg");
            info1.picList = pics;
            info1.title = "完工说明";
            info1.content = "房屋漏水很严重，勘察状况和业主基本一致，现在需要一些抽水工具和乳胶漆";
            explains.add(info1);

            explainInfoList.add(explains);
        }
        explainRecyv = (RecyclerView)findViewById(R.id.recyv_explain);
        explainAdapter = new ServiceExplainAdapter(this,explainInfoList);
        explainRecyv.setLayoutManager(new LinearLayoutManager(this));
        explainRecyv.setAdapter(explainAdapter);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rela_point:
                // Tapping the point row flips only the detail block.
                if(detailRela.getVisibility() == View.VISIBLE)detailRela.setVisibility(View.GONE);
                else detailRela.setVisibility(View.VISIBLE);
                break;
            case R.id.line_open_info:
                // Collapsing also hides detailRela, so on re-expanding the detail stays hidden
                // until rela_point is tapped again. For example: expand, tap point (detail shown),
                // collapse, expand, and the detail is gone.
                if(serviceInfoRela.getVisibility() == View.VISIBLE) {
                    serviceInfoRela.setVisibility(View.GONE);
                    detailRela.setVisibility(View.GONE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_expand_n));
                }else{
                    serviceInfoRela.setVisibility(View.VISIBLE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_collapse_n));
                }
                break;
            case R.id.tv_check_supplier_material:
                Intent intent = new Intent(this, ServiceMaterialActivity.class);
                // Opens the shared service material screen with materialType 4.
                intent.putExtra("materialType",4);
                startActivity(intent);
                break;
            case R.id.line_check_material:
                startActivity(new Intent(this,CheckMaintainMaterialActivity.class));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the refresh immediately, so the indicator stops without any data being reloaded.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    /**
     * Request-result callbacks declared by BaseActivity and keyed by requestId. This class sends
     * no requests of its own.
     */
    @Override
    public void onSuccess(String result, int requestId) {

    }

    @Override
    public void onFailure(Object error, int requestId) {

    }
}
