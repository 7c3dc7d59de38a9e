/*
 * Builds a service detail screen from sample values: text fields, a picture grid, a reply list, a
 * principal list and a list of explanation groups, each RecyclerView given its own layout manager
 * and adapter. onCreate reads the "serviceType" argument before calling initView, because initView
 * uses that type at its end to decide whether the supplier section stays visible. The two
 * maintenance radio buttons behave as a pair through onCheckedChanged. Pull-to-refresh in either
 * direction completes at once, and tapping the supplier material text opens
 * ServiceMaterialActivity. loadData and both network callbacks have empty bodies.
 */
package com.mobile.cloudcubic.home.aftersale.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import com.mobile.cloudcubic.home.aftersale.serviceman.activity.ServiceMaterialActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceExplainAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServicePrincipalAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceReplyAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.PrincipalInfo;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.ScrollConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the refresh, click and checked-change listener; initView registers it on
 * the matching views.
 */
public class OwnerComplaintFragment extends LazyFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, CompoundButton.OnCheckedChangeListener {

    PullToRefreshScrollView pullScrollview;
    LinearLayout supplierLine;
    TextView checkSupplierMaterialTv;
    RadioButton companyMaintainRb, supplierMaintainRb;
    RecyclerView principalRecyv, picRecyv, replyRecyv;
    RelativeLayout serviceInfoRela;
    TextView nameTv, numberTv, classifyTv, stateTv, submitTimeTv, projectTv, questionTv,statusTv;

    RecyclerView explainRecyv;//完工说明列表
    ServiceExplainAdapter explainAdapter;//完工说明适配器
    /**
     * The outer list holds one entry per explanation group and each inner list holds that group's
     * rows; the whole structure goes to ServiceExplainAdapter.
     */
    ArrayList<ArrayList<ServiceExplainInfo>> explainInfoList = new ArrayList<>();

    ServicePrincipalAdapter principalAdapter;
    ArrayList<PrincipalInfo> principalInfoList = new ArrayList<>();

    /**
     * Set from the "serviceType" argument; it stays 0 when the argument is missing or the
     * arguments bundle cannot be read, and then neither branch at the end of initView applies.
     */
    int type;

    @Override
    protected void loadData() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() may return null for a fragment created without a bundle, and the
        // resulting exception is caught here so the view is still built with type left at 0.
        try {
            type = getArguments().getInt("serviceType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflated with a null parent, so the fragment host attaches the returned view itself.
        View view = inflater.inflate(R.layout.home_after_sale_serviceman_owner_complaint_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pullScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        supplierLine = (LinearLayout) view.findViewById(R.id.line_supplier);
        // Pull is enabled in both directions, so both onPullDownToRefresh and onPullUpToRefresh
        // can fire.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);

        principalRecyv = (RecyclerView) view.findViewById(R.id.recyv_service_principal);
        companyMaintainRb = (RadioButton) view.findViewById(R.id.rb_company_maintain);
        supplierMaintainRb = (RadioButton) view.findViewById(R.id.rb_supplier_maintain);
        // Both radio buttons report to the same onCheckedChanged, which tells them apart by view
        // id.
        companyMaintainRb.setOnCheckedChangeListener(this);
        supplierMaintainRb.setOnCheckedChangeListener(this);

        nameTv = (TextView) view.findViewById(R.id.tv_name);
        numberTv = (TextView) view.findViewById(R.id.tv_number);
        classifyTv = (TextView) view.findViewById(R.id.tv_classify);
        stateTv = (TextView) view.findViewById(R.id.tv_state);
        submitTimeTv = (TextView) view.findViewById(R.id.tv_submit_time);
        projectTv = (TextView) view.findViewById(R.id.tv_project);
        questionTv = (TextView) view.findViewById(R.id.tv_question);

        serviceInfoRela = (RelativeLayout) view.findViewById(R.id.rela_service_info);
        // The detail fields are filled with fixed sample text rather than data from a request.
        nameTv.setText("名字");
        numberTv.setText("123 4567 9870");
        classifyTv.setText("材料分类");
        stateTv.setText("保期");
        submitTimeTv.setText("15：30");
        projectTv.setText("深圳项目");
        questionTv.setText("这是问题");

        picRecyv = (RecyclerView) view.findViewById(R.id.recyv_picture);
        ArrayList<String> list = new ArrayList<>();
        list.add("123.jpg");
        list.add("123.jpg");
        list.add("123.jpg");
        // With three columns, the three sample pictures fill exactly one grid row.
        picRecyv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        picRecyv.setAdapter(new PictureAdapter(getActivity(), list));
        replyRecyv = (RecyclerView) view.findViewById(R.id.recyv_reply);
        replyRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<Replys> li = new ArrayList<>();
        Replys r = new Replys();
        r.name = "张三";
        r.time = "2018-7-30 15:00";
        r.headUrl = "12345.jpg";
        r.evaluate = "这是内容内容";
        li.add(r);
        ServiceReplyAdapter replyAdapter = new ServiceReplyAdapter(getActivity(), li);
        replyRecyv.setAdapter(replyAdapter);
        checkSupplierMaterialTv = (TextView) view.findViewById(R.id.tv_check_supplier_material);
        statusTv = (TextView) view.findViewById(R.id.tv_status);
        checkSupplierMaterialTv.setOnClickListener(this);

        // Two empty PrincipalInfo objects give the principal list two rows.
        principalInfoList.add(new PrincipalInfo());
        principalInfoList.add(new PrincipalInfo());
        principalAdapter = new ServicePrincipalAdapter(getActivity(), principalInfoList);
        principalRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        principalRecyv.setAdapter(principalAdapter);

        // Builds five groups, each with two entries: a visit-time row whose picList is empty and
        // an explanation row with three pictures, so explainInfoList ends up holding 5 lists of 2
        // items.
        for (int i=0;i<5;i++){
            ArrayList<ServiceExplainInfo> list2=new ArrayList<>();
            ServiceExplainInfo sl=new ServiceExplainInfo();
            // The first entry gets an empty list rather than null, so each entry in a group
            // carries a picture list.
            sl.picList=new ArrayList<>();
            sl.title="上门时间";
            sl.content="2018-8-8 16:00";
            list2.add(sl);
            ServiceExplainInfo sl2=new ServiceExplainInfo();
            ArrayList<String > list3=new ArrayList<>();
            list3.add("1235.jpg");
            list3.add("1235.jpg");
            list3.add("1235.jpg");
            sl2.picList=list3;
            sl2.title="完工说明";
            sl2.content="房屋漏水很严重，勘察状况和业主基本一致，现在需要一些抽水工具和乳胶漆";
            list2.add(sl2);
            explainInfoList.add(list2);
        }
        explainRecyv = (RecyclerView) view.findViewById(R.id.recyv_explain);
        explainAdapter = new ServiceExplainAdapter(getActivity(), explainInfoList);
        explainRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        explainRecyv.setAdapter(explainAdapter);
        // Type 6 leaves the layout unchanged, type 1 hides the supplier section, and any other
        // value, 0 included, leaves it visible.
        if (type == 6) {

        }else if (type == 1){
            supplierLine.setVisibility(View.GONE);
        }
    }
    @Override
    public void onFailure(Object error, int what) {

    }

    @Override
    public void onSuccess(String result, int what) {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The supplier material text is the only view with this click listener, so this is the
            // only case.
            case R.id.tv_check_supplier_material:
                intent = new Intent(getActivity(), ServiceMaterialActivity.class);
                // The materialType extra is set to 4 for the material screen opened from here.
                intent.putExtra("materialType", 4);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // Nothing is loaded, so the refresh is marked complete at once to reset the pull
        // indicator.
        pullToRefreshBase.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        pullToRefreshBase.onRefreshComplete();
    }

    /**
     * Only a change to checked does any work: the other button is unchecked, which calls back here
     * with b false and does nothing, then the checked button is drawn at 19 and the other at 15
     * (setTextSize(float) uses sp), each in its own colour. For example, checking the supplier
     * button unchecks the company button and shrinks and greys it.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.rb_company_maintain:
                if (b) {
                    supplierMaintainRb.setChecked(false);
                    supplierMaintainRb.setTextSize(15);
                    supplierMaintainRb.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    companyMaintainRb.setTextSize(19);
                    companyMaintainRb.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                }
                break;
            case R.id.rb_supplier_maintain:
                if (b) {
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
