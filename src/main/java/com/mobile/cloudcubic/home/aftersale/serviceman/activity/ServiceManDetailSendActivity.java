/*
 * Shows a repair record with collapsible basic and repair sections, a choice between two
 * maintenance options, a list of people in charge, replies, and a list of explanation groups, all
 * filled in onCreate from fixed values. Click handling toggles the two sections and opens
 * ServiceMaterialActivity with materialType 4 from three different views. The two RadioButtons are
 * kept mutually exclusive by hand in onCheckedChanged, which also enlarges and darkens the checked
 * one. Both refresh directions end at once.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceExplainAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServicePrincipalAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceReplyAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.PrincipalInfo;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.ScrollConstants;

import java.util.ArrayList;
import java.util.List;

//报修详情
public class ServiceManDetailSendActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, CompoundButton.OnCheckedChangeListener {
    String title;
    //下拉刷新
    PullToRefreshScrollView pullScrollview;

    /**
     * These two buttons exclude each other only through onCheckedChanged, which unchecks the other
     * one whenever one becomes checked.
     */
    RadioButton companyMaintainRb;
    RadioButton supplierMaintainRb;

    TextView nameTv;
    TextView numberTv;
    TextView classifyTv;
    TextView stateTv;
    TextView submitTimeTv;
    TextView projectTv;
    TextView questionTv;
    /**
     * Arrow icon for the repair-info section; onClick swaps its drawable between the expand and
     * collapse images.
     */
    ImageView openIv;

    RelativeLayout pointRela;//展开基本信息
    RelativeLayout detailRela;//基本信息
    /**
     * Collapsible repair-info block toggled by openInfoRela.
     */
    RelativeLayout serviceInfoRela;
    RelativeLayout openInfoRela;//点击展开维修信息
    LinearLayout checkApporveLine;//查看评价
    LinearLayout checkMaterialLine;//查看材料
    //确认对客户
    TextView checkCustomerTv;
    TextView checkMaterialTv;
    TextView checkSupplierMaterialTv;

    TextView statusTv;

    RecyclerView picRecyv;
    RecyclerView replyRecyv;

    RecyclerView principalRecyv;
    ServicePrincipalAdapter principalAdapter;
    /**
     * Handed to ServicePrincipalAdapter, which reads it from this field; onCreate fills it with
     * two default PrincipalInfo objects before the adapter is built.
     */
    ArrayList<PrincipalInfo> principalInfoList = new ArrayList<>();//负责人

    RecyclerView explainRecyv;
    ServiceExplainAdapter explainAdapter;
    /**
     * Each inner list is one explanation group; onCreate builds five groups of two entries, a
     * visit time and a completion note with three pictures.
     */
    ArrayList<ArrayList<ServiceExplainInfo>> explainInfoList = new ArrayList<>();//说明

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_after_sale_serviceman_detail_send_activity);
        // Read here and passed to setTitleContent at the end of onCreate; null when the launching
        // Intent has no "title" extra.
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pullScrollview = findViewById(R.id.pullScrollview);
        //上拉刷新
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH lets the view be pulled in either direction, so both refresh callbacks below
        // can fire.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        principalRecyv = findViewById(R.id.recyv_service_principal);
        companyMaintainRb = findViewById(R.id.rb_company_maintain);
        supplierMaintainRb = findViewById(R.id.rb_supplier_maintain);
        // Both buttons report to onCheckedChanged, which checks the button id to decide which one
        // to restyle.
        companyMaintainRb.setOnCheckedChangeListener(this);
        supplierMaintainRb.setOnCheckedChangeListener(this);

        nameTv = findViewById(R.id.tv_name);
        numberTv = findViewById(R.id.tv_number);
        classifyTv = findViewById(R.id.tv_classify);
        stateTv = findViewById(R.id.tv_state);
        submitTimeTv = findViewById(R.id.tv_submit_time);
        projectTv = findViewById(R.id.tv_project);
        questionTv = findViewById(R.id.tv_question);
        openIv = findViewById(R.id.iv_open);

        pointRela = findViewById(R.id.rela_point);
        detailRela = findViewById(R.id.rela_detail);
        serviceInfoRela = findViewById(R.id.rela_service_info);
        openInfoRela = findViewById(R.id.rela_open_info);
        checkApporveLine = findViewById(R.id.line_check_apporve);
        checkMaterialLine = findViewById(R.id.line_check_material);

        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        picRecyv = findViewById(R.id.recyv_picture);
        ArrayList<String> picList = new ArrayList<>();
        picList.add("123.jpg");
        picList.add("123.jpg");
        picList.add("123.jpg");
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        PictureAdapter adapter = new PictureAdapter(this, picList);
        picRecyv.setAdapter(adapter);

        //回复信息
        replyRecyv = findViewById(R.id.recyv_reply);
        // The reply list holds one Replys entry with a name, time, avatar path and comment text.
        replyRecyv.setLayoutManager(new LinearLayoutManager(this));
        List<Replys> list = new ArrayList<>();
        Replys info = new Replys();
        info.name = "张三";
        info.time = "2018-7-30 15:00";
        info.headUrl = "12345.jpg";
        info.evaluate = "非常好，完成的好";
        list.add(info);
        ServiceReplyAdapter replyAdapter = new ServiceReplyAdapter(this, list);
        replyRecyv.setAdapter(replyAdapter);

        checkCustomerTv = findViewById(R.id.tv_check_customer);
        checkMaterialTv = findViewById(R.id.tv_check_material);
        checkSupplierMaterialTv = findViewById(R.id.tv_check_supplier_material);
        statusTv = findViewById(R.id.tv_status);
        // All of these report to onClick, which branches on the view id.
        pointRela.setOnClickListener(this);
        openInfoRela.setOnClickListener(this);
        checkCustomerTv.setOnClickListener(this);


        checkMaterialTv.setOnClickListener(this);
        checkSupplierMaterialTv.setOnClickListener(this);
        checkApporveLine.setOnClickListener(this);
        checkMaterialLine.setOnClickListener(this);

        // Two empty PrincipalInfo objects give the principal list two rows.
        principalInfoList.add(new PrincipalInfo());
        principalInfoList.add(new PrincipalInfo());

        principalAdapter = new ServicePrincipalAdapter(this, principalInfoList);
        principalRecyv.setLayoutManager(new LinearLayoutManager(this));
        principalRecyv.setAdapter(principalAdapter);
        // Five passes build five groups, so the explain list shows ten entries in total; each pass
        // creates new lists, so no two groups share a list.
        for (int i = 0; i < 5; i++) {
            ArrayList<ServiceExplainInfo> list2 = new ArrayList<>();
            ServiceExplainInfo serviceExplainInfo = new ServiceExplainInfo();
            // The first entry gets an empty picture list rather than none, so it has a list that
            // holds zero pictures.
            serviceExplainInfo.picList = new ArrayList<>();
            serviceExplainInfo.title = "上门时间";
            serviceExplainInfo.content = "2018-8-8 16:00";
            list2.add(serviceExplainInfo);
            ServiceExplainInfo serviceExplainInfo2 = new ServiceExplainInfo();
            ArrayList<String> picExplainList = new ArrayList<>();
            picExplainList.add("1235.jpg");
            picExplainList.add("1235.jpg");
            picExplainList.add("1235.jpg");
            serviceExplainInfo2.picList = picExplainList;
            serviceExplainInfo2.title = "完工说明";
            serviceExplainInfo2.content = "房屋漏水很严重，勘察状况和业主基本一致，现在需要一些抽水工具和乳胶漆";
            list2.add(serviceExplainInfo2);
            explainInfoList.add(list2);
        }

        explainRecyv = findViewById(R.id.recyv_explain);
        // The adapter keeps explainInfoList, so the five groups must be in place before this line.
        explainAdapter = new ServiceExplainAdapter(this, explainInfoList);
        explainRecyv.setLayoutManager(new LinearLayoutManager(this));
        explainRecyv.setAdapter(explainAdapter);
        // Done last, after all views are filled, using the title taken from the Intent.
        setTitleContent(title);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_point:
                // Shows or hides the basic-info block; GONE frees its space instead of leaving a
                // blank gap.
                if (detailRela.getVisibility() == View.VISIBLE) {
                    detailRela.setVisibility(View.GONE);
                } else {
                    detailRela.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rela_open_info://点击展开维修信息
                // Collapsing the repair section also hides the basic-info block, but expanding it
                // does not bring that block back; after collapse then expand, detailRela stays
                // hidden until rela_point is tapped.
                if (serviceInfoRela.getVisibility() == View.VISIBLE) {
                    // The icon is switched before the visibility change so it shows the action the
                    // next tap will take.
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_expand_n));
                    serviceInfoRela.setVisibility(View.GONE);
                    detailRela.setVisibility(View.GONE);
                } else {

                    serviceInfoRela.setVisibility(View.VISIBLE);
                    openIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_information_collapse_n));
                }
                break;
            //材料情况
            case R.id.tv_check_material:
                // All three material branches start ServiceMaterialActivity with the same extra,
                // so they open the same screen.
                Intent intent = new Intent(this, ServiceMaterialActivity.class);
                intent.putExtra("materialType", 4);
                startActivity(intent);
                break;
            case R.id.line_check_material:
                Intent intent1 = new Intent(this, ServiceMaterialActivity.class);
                intent1.putExtra("materialType", 4);
                startActivity(intent1);
                break;
            //材料情况
            case R.id.tv_check_supplier_material:
                Intent intent2 = new Intent(this, ServiceMaterialActivity.class);
                intent2.putExtra("materialType", 4);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the refresh indicator at once so a pull never leaves it spinning.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object result, int flag) {

    }

    @Override
    protected String setTitleString() {
        return "维修详情";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the checked=true case does anything; setChecked(false) on the other button fires
        // this listener again with isChecked false, which is why that call ends quietly instead of
        // looping.
        switch (buttonView.getId()) {
            case R.id.rb_company_maintain:
                if (isChecked) {
                    // Unchecks the supplier button and styles it as inactive at 15sp in the gray
                    // prompt color, then styles the company button as active at 19sp in the darker
                    // color.
                    supplierMaintainRb.setChecked(false);
                    supplierMaintainRb.setTextSize(15);
                    supplierMaintainRb.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    companyMaintainRb.setTextSize(19);
                    companyMaintainRb.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                }
                break;
            case R.id.rb_supplier_maintain:
                if (isChecked) {
                    // Same swap in the other direction: company becomes unchecked, 15sp and gray,
                    // while supplier becomes 19sp and dark.
                    companyMaintainRb.setChecked(false);
                    companyMaintainRb.setTextSize(15);
                    companyMaintainRb.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    supplierMaintainRb.setTextSize(19);
                    supplierMaintainRb.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                }
                break;
        }
    }
}
