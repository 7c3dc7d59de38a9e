/*
 * Collects a tracking note, a date and optional copy recipients for a project and submits them as
 * a new report. onCreate reads projectId from the "data" bundle and wires three buttons to
 * onClick. onClick validates the input and submits it, opens a date picker, or starts a recipient
 * chooser whose result lands in onActivityResult. A successful add (request 20872) triggers a
 * second POST that pushes a message carrying the new record id. sumbittype blocks repeat
 * submissions until a failure or a non-200 reply resets it.
 */
package com.mobile.cloudcubic.home.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class NewReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set false when a submit starts and stays false after a successful add; only onFailure or a
     * non-200 status sets it back to true.
     */
    private Boolean sumbittype=true;//防止连点
    private int projectid;
    private Button update_tijiao,mCopyBtn;
    private TextView jilu_edit;
    private  Button startBtn;
    /**
     * Recipient ids returned by AddCopyActivity; when none were chosen, an empty string is sent as
     * copyuser.
     */
    private String mCopyId ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a "data" bundle; projectid becomes 0 if that bundle has
        // no "projectId" key.
        Bundle b = this.getIntent().getBundleExtra("data");
        projectid=b.getInt("projectId");
        update_tijiao = (Button) findViewById(R.id.update_tijiao);
        jilu_edit = (TextView) findViewById(R.id.jilu_edit);
        startBtn = (Button) findViewById(R.id.startDate_bt);
        mCopyBtn = (Button) findViewById(R.id.copy_button);
        update_tijiao.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        // This placeholder text also serves as the "no date picked" marker that onClick checks.
        startBtn.setText("请选择");

    }


    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);

        // Only the add reply is parsed; the follow-up push reply (732) also arrives here but only
        // hides the loading dialog.
        if (code==20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Map<String, String> map = new HashMap<>();
                map.put("copyuser", mCopyId);
                // The id from the add reply ties the push message to the record just created.
                map.put("id", josnobj.getIntValue("id") + "");
                map.put("projectid", projectid + "");
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=pushmessage", 732, map, this);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                sumbittype=true;
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        sumbittype=true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_report_main);
    }

    @Override
    protected String setTitleString() {
        return "新增报备";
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
            case R.id.update_tijiao:
                if (jilu_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写跟踪信息", Toast.LENGTH_SHORT).show();
                } else if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                } else {
                    if (sumbittype) {
                        sumbittype=false;
                        try {
                            setLoadingDiaLog(true);
                            Map<String, String> map = new HashMap<>();
                            map.put("copyuser", mCopyId);
                            // The note and the date go URL-encoded as UTF-8 in the query string,
                            // while copyuser travels in the POST body.
                            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=add&projectid=" + projectid + "&remarks=" + URLEncoder.encode(jilu_edit.getText().toString(), "UTF-8")
                                    + "&treasureDate=" + URLEncoder.encode(startBtn.getText().toString(), "UTF-8"), 20872, map, this);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            case R.id.startDate_bt:
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String mDateTime) {
                        startBtn.setText(mDateTime);
                    }
                }).show();
                break;
            case R.id.copy_button:
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle b = new Bundle();
                b.putInt("num", 1);
                intent.putExtra("data", b);
                intent.putExtra("istitle", 1);
                // Request code 1000 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1000);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10001 is taken; any other result keeps the recipients chosen before.
        if (requestCode == 1000 && resultCode == 10001) {
            mCopyId = data.getStringExtra("addId");
            mCopyBtn.setText(data.getStringExtra("addName"));
        }
    }


}
