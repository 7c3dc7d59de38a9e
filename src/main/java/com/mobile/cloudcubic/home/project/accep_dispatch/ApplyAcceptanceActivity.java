/*
 * Lets the user submit an acceptance request with a date-time and a remark for the record
 * identified by the "cspId" extra. The date label starts at the current time in "yyyy-MM-dd HH:mm"
 * form and can be changed through DateTimeDialog. Tapping submit posts both values once, and the
 * sumbittype flag blocks further submissions until the server rejects the request or the request
 * fails.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @explain 申请验收
 */
public class ApplyAcceptanceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mClickDateTimeLinear;
    private TextView startBtn;
    private TextView jilu_edit;
    private Button update_tijiao;
    /**
     * Sent in the query string; it is 0 if the caller passed no "cspId" extra.
     */
    private int cspId;
    /**
     * True while a submission is allowed. It is cleared when a request is sent and set again only
     * after a rejection or a failure.
     */
    private Boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("cspId", 0);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);
        jilu_edit = (TextView) findViewById(R.id.jilu_edit);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        update_tijiao.setOnClickListener(this);
        mClickDateTimeLinear = (LinearLayout) findViewById(R.id.click_date_time_linear);
        mClickDateTimeLinear.setOnClickListener(this);
        try {
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            // Uses the same pattern as the submitted "acceptanceDate" value, so the default can be
            // sent unchanged.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String str = formatter.format(curDate);

            startBtn.setText(str);// 今天的日期
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 20872:
                JSONObject mObject = Utils.jsonIsTrue(result);
                if (mObject.getIntValue("status") == 200) {
                    // On status 200, sumbittype stays false, so the form cannot be submitted a
                    // second time.
                    DialogBox.alertFins(this, mObject.getString("msg"));
                } else {
                    // A rejected request re-enables the submit button so the user can correct the
                    // input and retry.
                    sumbittype = true;
                    ToastUtils.showShortCenterToast(this, mObject.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A network failure also re-enables submission.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_accep_dispatch_applyacceptance_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "申请验收";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_date_time_linear:
                new DateTimeDialog(this)
                        .setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String time) {
                                // The picked value becomes the text that is submitted as
                                // acceptanceDate.
                                startBtn.setText(time);
                            }
                        })
                        .show();
                break;
            case R.id.update_tijiao:

                // Submission is refused while the label still shows the placeholder text instead
                // of a date.
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                } else {
                    // Ignores taps while a request is in flight, which prevents duplicate
                    // submissions.
                    if (sumbittype) {
                        sumbittype = false;
                        setLoadingDiaLog(true);
                        Map<String, String> mMap = new HashMap<>();
                        mMap.put("acceptanceDate", startBtn.getText().toString());
                        mMap.put("remark", jilu_edit.getText().toString());
                        // The date and remark go in the POST body, and cspId goes in the query
                        // string.
                        _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=add&cspId=" + cspId, 20872, mMap, this);

                    }
                }

                break;
        }
    }
}
