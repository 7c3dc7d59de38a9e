/*
 * A settings menu with two entries, design progress templates and construction progress templates.
 * On creation it asks the server (flag 355) whether each kind of template exists and marks the
 * missing ones with "未设置" (not set). Tapping an entry opens DesignProgressTemplateActivity or
 * ProgressTemplateActivity.
 */
package com.mobile.cloudcubic.free.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.template.design.DesignProgressTemplateActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class ProgressTemplateSetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout designLinear;//设计进度模板
    private LinearLayout constructionLinear;//施工进度模板
    private TextView designTx;//设计数据
    private TextView constructionTx;//施工数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        designLinear = (LinearLayout) findViewById(R.id.design_progress_linear);
        constructionLinear = (LinearLayout) findViewById(R.id.construction_progress_linear);
        designTx = (TextView) findViewById(R.id.design_progress_tx);
        constructionTx = (TextView) findViewById(R.id.construction_progress_tx);

        designLinear.setOnClickListener(this);
        constructionLinear.setOnClickListener(this);

        setLoadingDiaLog(true);
        // The exittemplate response is tagged 355, the only flag onSuccess acts on; the labels
        // keep their layout text until it arrives.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=exittemplate", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_progresstemplateset_activity);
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
        return "模板设置";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 355) {
            JSONObject _Job = Utils.jsonIsTrue(result);
            if (_Job.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(_Job.getString("data"));
                // The value 0 means no template of that kind; any other value, e.g.
                // scheduleTemplate = 4, clears the label. The "scheduleTemplate" field drives the
                // design label and "constructionTemplate" drives the construction label.
                if (object.getIntValue("scheduleTemplate") == 0) {
                    designTx.setText("未设置");
                } else {
                    designTx.setText("");
                }
                if (object.getIntValue("constructionTemplate") == 0) {
                    constructionTx.setText("未设置");
                } else {
                    constructionTx.setText("");
                }
            } else {
                // On a non-200 status neither label is changed, and only the server's msg is
                // shown.
                DialogBox.alert(this, _Job.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // No retry is made on failure, so the labels stay as laid out until the screen is opened
        // again.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        // Chooses the target screen by the id of the tapped row; clicks from any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.design_progress_linear: //设计进度模板
                startActivity(new Intent(ProgressTemplateSetActivity.this, DesignProgressTemplateActivity.class));
                break;
            case R.id.construction_progress_linear: //施工进度模板
                startActivity(new Intent(ProgressTemplateSetActivity.this, ProgressTemplateActivity.class));
                break;
        }
    }
}
