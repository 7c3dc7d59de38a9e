/*
 * Confirms a customer's store visit for a project. The user picks a visit time and optionally a
 * service person and a designer, then submits either a plain arrival confirmation or one that also
 * marks the customer valid. Starting ids and names come from intent extras; when custTypeInt is 3
 * the valid button is hidden and a detail request (357) may replace treasureId, isReach and the
 * stored names. Both personnel pickers share request code 16, so checkSend records which one was
 * opened. submitValid posts the edit (732) and, for the valid option, a GET (563); a successful
 * 732 reply posts an EventBus event and closes the screen.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;

public class ReportArrivalActivity extends BaseActivity implements View.OnClickListener {
    private int projectId;
    /**
     * Staff ids are sent as "0" unless a picker returns another id.
     */
    private String mSeriveId = "0";
    private String mDesignId = "0";
    /**
     * Names passed in or loaded by request 357; together with the two text views they decide
     * whether submitValid warns about missing staff.
     */
    private String reportService;
    private String reportDesign;
    private TextView mCheckTime;
    private TextView mServiceTx;
    private TextView mDesignTx;
    /**
     * 1 after opening the service picker and 2 after opening the designer picker; it tells
     * onActivityResult which field the shared request-code-16 result fills.
     */
    private int checkSend;
    /**
     * Record being edited; the 357 reply may overwrite it.
     */
    private int treasureId;
    /**
     * Current arrival flag; submitValid sends its opposite.
     */
    private int isReach;
    private int custTypeInt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        custTypeInt=getIntent().getIntExtra("custTypeInt",0);
        reportService = getIntent().getStringExtra("reportService");
        reportDesign = getIntent().getStringExtra("reportDesign");
        treasureId = getIntent().getIntExtra("treasureId", 0);
        isReach = getIntent().getIntExtra("isReach", 0);

        LinearLayout check_time_linear = (LinearLayout) findViewById(R.id.check_time_linear);
        mCheckTime = (TextView) findViewById(R.id.check_time);
        LinearLayout service_linear = (LinearLayout) findViewById(R.id.service_linear);
        mServiceTx = (TextView) findViewById(R.id.service_tx);
        LinearLayout design_linear = (LinearLayout) findViewById(R.id.design_linear);
        mDesignTx = (TextView) findViewById(R.id.design_tx);

        TextView mCustomServiceTx = (TextView) findViewById(R.id.custom_service_tx);
        mCustomServiceTx.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        TextView mCustomDesignTx = (TextView) findViewById(R.id.custom_design_tx);
        mCustomDesignTx.setText(Utils.getCustomName(this, "custom_params_designStr"));
        // Shows the names from the extras while the ids stay "0", so submitting without picking
        // again sends 0 for both.
        mServiceTx.setText(reportService);
        mDesignTx.setText(reportDesign);

        TextView submit_tx = (TextView) findViewById(R.id.confirm_the_store_tx);
        TextView submit_valid_tx = (TextView) findViewById(R.id.confirm_valid_tx);

        check_time_linear.setOnClickListener(this);
        service_linear.setOnClickListener(this);
        design_linear.setOnClickListener(this);
        submit_tx.setOnClickListener(this);
        submit_valid_tx.setOnClickListener(this);

        // Type 3 hides the valid option and loads project details, whose reply may replace the
        // record id, the flag and the names taken from the intent.
        if(custTypeInt==3){
            submit_valid_tx.setVisibility(View.GONE);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&resingle=6&projectType=" + custTypeInt, 357, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 is taken; anything else leaves both staff fields unchanged.
        if (requestCode == 16 && resultCode == 256) {
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_arrival_dialog);
    }

    @Override
    protected String setTitleString() {
        return "确认到店";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_time_linear:
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String mDateTime) {
                        mCheckTime.setText(mDateTime);

                    }
                }).show();
                break;
            case R.id.service_linear://客服
                checkSend = 1;
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle b = new Bundle();
                b.putInt("num", 1);
                b.putInt("id", projectId);
                intent.putExtra("data", b);
                startActivityForResult(intent, 16);
                break;
            case R.id.design_linear://设计
                checkSend = 2;
                Intent intentdesign = new Intent(this, XZPersonnelActivity.class);
                Bundle bdesign = new Bundle();
                bdesign.putInt("num", 1);
                bdesign.putInt("id", projectId);
                intentdesign.putExtra("data", bdesign);
                startActivityForResult(intentdesign, 16);
                break;
            case R.id.confirm_valid_tx://确认有效
                submitValid(1);
                break;
            case R.id.confirm_the_store_tx://确认到店
                submitValid(0);
                break;
        }
    }

    private void submitValid(final int type) {
        // A visit time is required; nothing is sent without it.
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请选择到店时间");
        } else if (TextUtils.isEmpty(reportService) && TextUtils.isEmpty(reportDesign) && TextUtils.isEmpty(mServiceTx.getText().toString()) &&
                TextUtils.isEmpty(mDesignTx.getText().toString())) {//客服或设计师没有
            // The warning appears only when all four staff sources are empty. Confirming sends the
            // same request as the direct branch below, and cancelling sends nothing.
            new AlertDialog(this).builder()
                    .setTitle(getResources().getString(R.string.activity_name))
                    .setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("treasureId", treasureId + "");
                            // Sends the inverse of the current flag: isReach 1 posts "0", and any
                            // other value, including the default 0, posts "1".
                            if (isReach == 1) {
                                map.put("isReach", "0");
                            } else {
                                map.put("isReach", "1");
                            }
                            map.put("reachDateTime", mCheckTime.getText().toString());
                            map.put("serviceId", mSeriveId);
                            map.put("designerId", mDesignId);
                            // The activity is passed explicitly as the callback because this code
                            // runs inside the dialog's click listener.
                            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + projectId, 732, map, ReportArrivalActivity.this);
                            // For the valid option a second GET is sent straight after the edit
                            // without waiting for it; onSuccess does not parse its 563 reply and
                            // only hides the loading dialog.
                            if (type == 1) {
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiao", 563, ReportArrivalActivity.this);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            // Same request as the confirmed branch above, sent without asking.
            setLoadingDiaLog(true);
            HashMap<String, String> map = new HashMap<>();
            map.put("treasureId", treasureId + "");
            if (isReach == 1) {
                map.put("isReach", "0");
            } else {
                map.put("isReach", "1");
            }
            map.put("reachDateTime", mCheckTime.getText().toString());
            map.put("serviceId", mSeriveId);
            map.put("designerId", mDesignId);
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + projectId, 732, map, ReportArrivalActivity.this);
            if (type == 1) {
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiao", 563, ReportArrivalActivity.this);
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Posts this string on the default EventBus so that subscribers can react to the
                // change before the screen closes.
                EventBus.getDefault().post("ArrivalCustomerList");
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                this.finish();
            } else {

                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if(code==357){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if(jsonIsTrue.getIntValue("status")==200){
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                JSONObject report = jsonObject.getJSONObject("report");
                // A reportId of 0 keeps treasureId and isReach from the intent.
                if(custTypeInt==3 && report.getIntValue("reportId")!=0){
                    treasureId=report.getIntValue("reportId");
                    isReach=report.getIntValue("isReach");
                }
                JSONObject jsonrows=jsonObject.getJSONObject("rows");
                // Updates only the stored names and not the text views; submitValid's empty check
                // then uses these server values.
                reportDesign=jsonrows.getString("designername");
                reportService=jsonrows.getString("serverName");
            }else{
                // A failed detail load shows the server's message through alertFins.
                DialogBox.alertFins(this,jsonIsTrue.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

}
