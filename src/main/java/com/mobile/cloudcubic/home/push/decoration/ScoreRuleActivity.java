/*
 * Shows one of two static explanation screens chosen by num in the launching intent's "data"
 * bundle: 1 for scoring rules, 2 for the order-rate description, each with its own layout and
 * title.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 内容摘要：装饰--统一评分规则、成单率说明<br>
 */
public class ScoreRuleActivity extends BaseActivity {
    private int num;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // num is assigned only in onCreateView; if it is 0 here or any value other than 1 or 2, no
        // title is set.
        if(num==1) {
            setTitleContent("评分规则");
        }else if(num==2){
            setTitleContent("成单率说明");
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        Bundle bundle=getIntent().getBundleExtra("data");
        // A missing "num" key reads as 0, which matches neither branch, so no layout is set.
        num=bundle.getInt("num");
        if(num==1) {
            setContentView(R.layout.home_push_decoration_scorerule_main);
        }else if(num==2){
            setContentView(R.layout.home_push_decoration_singleratedescription_main);
        }
    }
    @Override
    protected void onBackClick(View v) {
        this.finish();
    }
    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected String setTitleString() {
        // Returns null; the title comes from setTitleContent in onCreate instead.
        return null;
    }
    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }
}
