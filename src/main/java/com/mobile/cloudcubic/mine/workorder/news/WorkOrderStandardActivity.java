/*
 * Shows a fixed screen of work-order submission rules: it inflates one layout, supplies the title
 * literal and closes on back. Its network callbacks hide the loading dialog first, then either
 * parse the data field of a status-200 reply or show the reply's msg in an alert. Failed requests
 * are handed to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class WorkOrderStandardActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_details_standard_activity);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "工单提报规范";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int key) {
        // The dialog is hidden before the status is read, so it comes down on both the 200 and the
        // error branch.
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSON.parseObject(jsonObject.getString("data"));

        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object result, int key) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }
}
