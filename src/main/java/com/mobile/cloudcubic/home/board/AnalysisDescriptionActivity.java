/*
 * Shows a fixed description screen for one of the board's analysis groups, chosen by the "num"
 * intent extra. When "num" is 1, the screen gets the project analysis title, an image background
 * on the single text view and a height scaled by 2.5. When "num" is 2, it gets the business
 * analysis title and a height scaled by 1.7, with no background. Any other value, including the
 * default 0, leaves the layout's own text view and the base title unchanged.
 */
package com.mobile.cloudcubic.home.board;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 首页看板-概览说明
 */
public class AnalysisDescriptionActivity extends BaseActivity {
    private TextView analysisTx;
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The sender passes its own analysis type here, so 1 and 2 match the project and business
        // lists.
        num = getIntent().getIntExtra("num", 0);
        setContentView(R.layout.home_board_analysis_description_activity);
        /*设置主体内容*/
        analysisTx = (TextView) findViewById(R.id.analysis_tx);
        if (num == 1) {
            setTitleContent("项目分析说明");
            analysisTx.setBackgroundResource(R.drawable.img_project_analysis);
            DynamicView.dynamicSizeLinear(-1, Utils.getUISize(AnalysisDescriptionActivity.this, 2.5), analysisTx);
        } else if (num == 2) {
            setTitleContent("业务分析说明");
            DynamicView.dynamicSizeLinear(-1, Utils.getUISize(AnalysisDescriptionActivity.this, 1.7), analysisTx);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    public void onSuccess(String data, int requestCode) {
    }

    @Override
    public void onFailure(Object data, int requestCode) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
