/*
 * Shows two tabs, each backed by an OwnerComplaintFragment that receives the service type this
 * activity was started with. onCreateView sets the layout and reads the "serviceType" extra into
 * type. onCreate then builds the fragments, passes type in each one's arguments bundle, and binds
 * them to the ViewPager and TabLayout.
 */
package com.mobile.cloudcubic.home.aftersale.owner.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.owner.fragment.OwnerComplaintFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import java.util.ArrayList;

public class OwnerConsultActivity extends BaseFragmentActivity {

    private ViewPager vp;
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private ReportFragmentAdapter adapter;
    private TabLayout tabLayout;
    //服务类型,由 serviceType 传入
    int type;
    @Override
    protected String setTitleString() {
        return "咨询详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_owner_detail_service_activity);
        // Defaults to -1 when the extra is absent; the fragment loop in onCreate copies this
        // field, so it must be set before that loop runs.
        type = getIntent().getIntExtra("serviceType",-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        vp=(ViewPager)findViewById(R.id.vp);
        tabLayout=(TabLayout)findViewById(R.id.tab_layout);

        //共2个Fragment
        for(int i=0;i<2;i++)
        {
            // Both pages get identical arguments, so the two tabs differ only by title; the type
            // reaches each fragment through setArguments, not through a constructor.
            Fragment fragment=new OwnerComplaintFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("serviceType",type);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp);
        // These two titles need the adapter to supply at least two pages, otherwise getTabAt
        // returns null.
        tabLayout.getTabAt(0).setText("咨询处理");
        tabLayout.getTabAt(1).setText("维修处理");
        //利用反射修改tab指示条宽度
        ReportUtils.reflex(tabLayout,14);

    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }
}
