/*
 * Shows one of two static help pages, chosen by num in the launching intent's data bundle. A value
 * of 1 gives the rating rules layout and title, and 2 gives the order-rate description. No
 * requests are made, so the network callbacks are empty.
 */
package com.mobile.cloudcubic.mine;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 *评分规则
 */
public class ScoreRuleActivity extends BaseActivity {
    private int num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Relies on onCreateView having already set num. Any value other than 1 or 2 sets no
        // title.
        if (this.num==1){
            setTitleContent("评分规则");
        }else if (this.num==2){
            setTitleContent("成单率说明");
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The data bundle is required here. If num is missing, getInt returns 0, which matches
        // neither layout.
        Bundle bundle=getIntent().getBundleExtra("data");
        num=bundle.getInt("num");
        if (this.num==1){
            setContentView(R.layout.mine_scorerule_main);
        }else if (num==2){
            setContentView(R.layout.mine_singleratedescription_main);
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object result, int tag) {

    }


    @Override
    protected String setTitleString() {
        return null;
    }
}
