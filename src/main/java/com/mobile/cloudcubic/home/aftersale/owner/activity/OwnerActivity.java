/*
 * Shows the owner's after-sale screen: a ViewPager of three OwnerFragment pages tied to a
 * TabLayout, plus two entry views that open one shared choice dialog. A single onClick serves both
 * the entry views and the dialog's buttons. Clicking an entry stores a type (1 or 2) in a field,
 * and the dialog's buttons then read that field to decide which classification activity to start
 * and with which extra. The dialog is built once on first use and reused; only its two labels are
 * rewritten for each type.
 */
package com.mobile.cloudcubic.home.aftersale.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.owner.fragment.OwnerFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import java.util.ArrayList;

public class OwnerActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ViewPager vp;
    /**
     * Holds the pages in tab order; the adapter reads this list, so its size must cover every tab
     * titled below.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private ReportFragmentAdapter adapter;
    private TabLayout tabLayout;

    private View serviceAndMaintain;
    private View suggestAndComplain;
    @Override
    protected String setTitleString() {
        return "售后服务";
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
        setContentView(R.layout.home_after_sale_owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        vp=(ViewPager)findViewById(R.id.vp);
        tabLayout=(TabLayout)findViewById(R.id.tab_layout);

        //共3个Fragment
        for(int i=0;i<3;i++)
        {
            // Each page is a plain OwnerFragment with no arguments, so the three tabs differ only
            // by their title.
            Fragment fragment=new OwnerFragment();
            fragments.add(fragment);
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp);
        // getTabAt returns null for an index the adapter does not supply, so these calls depend on
        // the list holding at least three fragments and on setupWithViewPager having created the
        // tabs first.
        tabLayout.getTabAt(0).setText("处理中");
        tabLayout.getTabAt(1).setText("待评价");
        tabLayout.getTabAt(2).setText("已结束");
        //利用反射修改tab指示条宽度
        ReportUtils.reflex(tabLayout,14);
        serviceAndMaintain = findViewById(R.id.service_and_maintain);
        suggestAndComplain = findViewById(R.id.suggest_and_complaint);
        serviceAndMaintain.setOnClickListener(this);
        suggestAndComplain.setOnClickListener(this);
        
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    AlertDialog dialog;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.service_and_maintain:
                // Set before showHintDialog, which reads it to choose the labels; it stays set for
                // the later tv1/tv2 click.
                type = 1;
                showHintDialog();
                break;
            case R.id.suggest_and_complaint:
                type = 2;
                showHintDialog();
                break;
            // tv1 and tv2 exist only inside the dialog, so this case and the next run only after
            // showHintDialog has created it, which keeps dialog non-null for dismiss. With type 1,
            // tv1 sends extra type 1 and tv2 sends 2; with type 2, tv1 sends extra type 3 and tv2
            // opens ComplaintClassifyActivity instead.
            case R.id.tv1:
                if (type == 1){
                    startActivity(new Intent(OwnerActivity.this,MatterClassifyActivity.class).putExtra("type", 1));

                } else{
                    startActivity(new Intent(OwnerActivity.this,MatterClassifyActivity.class).putExtra("type", 3));
                }

                dialog.dismiss();
                break;
            case R.id.tv2:
                if (type == 1){
                    startActivity(new Intent(OwnerActivity.this,MatterClassifyActivity.class).putExtra("type",2));
                } else{
                    startActivity(new Intent(OwnerActivity.this,ComplaintClassifyActivity.class));
                }
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }
    }

    TextView tv1,tv2,cancelTv;
    View v;
    /**
     * 0 until an entry view is clicked; service_and_maintain sets it to 1 and
     * suggest_and_complaint sets it to 2.
     */
    int type;
    private void showHintDialog() {
        if (dialog == null){
            dialog = new AlertDialog.Builder(this).create();
            v = LayoutInflater.from(this).inflate(R.layout.home_after_sale_owner_dialog,null);
            tv1 = (TextView)v.findViewById(R.id.tv1);
            tv2 = (TextView)v.findViewById(R.id.tv2);
            cancelTv = (TextView)v.findViewById(R.id.tv_cancel);
            tv1.setOnClickListener(this);
            tv2.setOnClickListener(this);
            cancelTv.setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
        }
        // Any other type leaves the previous labels in place.
        switch (type){
            case 1:
                tv1.setText("我要咨询问题");
                tv2.setText("我要售后维修");
                break;
            case 2:
                tv1.setText("我要提建议");
                tv2.setText("我要投诉");
                break;
        }

        dialog.show();
        // Called after show() because an AlertDialog installs its own layout when it is first
        // shown, which would replace the inflated view; this repeats on every call.
        dialog.setContentView(v);
    }

}
