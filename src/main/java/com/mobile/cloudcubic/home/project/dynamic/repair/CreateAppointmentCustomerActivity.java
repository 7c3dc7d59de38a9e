/*
 * Books a customer appointment for a repair record: the user picks a date and time and submits it
 * together with the record id passed in as "repairDataId". The typetrue flag allows only one
 * request in flight at a time, and both onSuccess and onFailure reset it. A successful booking
 * sends a broadcast to the "project_repair" and "ServiceProcess" targets and then shows the server
 * message through DialogBox.alertFins.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

/**
 * 预约生成
 */
public class CreateAppointmentCustomerActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;
    private int repairDataId;
    /**
     * True while a submit may be sent; set to false while the booking request is pending.
     */
    private boolean typetrue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        // The title comes from the caller's "title" extra.
        setTitleContent(getIntent().getStringExtra("title"));
        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_appointmentcustomer_activity);
    }

    @Override
    protected String setTitleString() {
        return "预约客户";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        typetrue = true;
        setLoadingDiaLog(false);

        if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // The broadcast is sent only on status 200 and goes out before the message dialog
                // is shown.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair", "ServiceProcess"}, true);
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failureInfo, int requestCode) {
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failureInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_type_linear://选择时间
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                    @Override
                    public void getDateTime(String data) {
                        // The picked value is kept only in the chose_time TextView, which submit
                        // reads back as the bookDateStr parameter.
                        getTextView(R.id.chose_time).setText(data);
                    }
                }).show();
                break;
            case R.id.submit_btn://提交
                // An empty time stops the submit with a toast before the in-flight guard is
                // touched.
                if (TextUtils.isEmpty(getTextView(R.id.chose_time).getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请选择预约时间");
                    return;
                }
                // Repeated taps are ignored while a request is pending.
                if (typetrue) {
                    typetrue = false;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/BookingCustomers", 20872,
                            mapParameter(put("id", repairDataId), put("bookDateStr", getTextView(R.id.chose_time).getText().toString()))
                            , this);
                }
                break;
        }
    }


}
