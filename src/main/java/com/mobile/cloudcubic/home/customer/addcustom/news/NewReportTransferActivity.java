/*
 * Collects a handover form for one project's customer and submits it as a chain of network calls.
 * onCreate reads the project, clerk, project type and latest allowed report date from the
 * launching intent, fills in today's dates and routes every tappable field to onClick. The picker
 * screens started from onClick answer through onActivityResult, which stores the chosen clerk,
 * copy recipients, arrival state or image paths in fields. On submit the form is checked and the
 * images are uploaded. The upload response in onSuccess then posts all the stored fields, and the
 * sumbittype flag blocks a second submit while the chain runs.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.customer.report.CreatedWaySelectionActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 移交报备
 */

public class NewReportTransferActivity extends BaseActivity implements View.OnClickListener {
    private TextView transferDateTx, assignSalesmanTx, startBtn, mArrivalBtn, mCopyBtn, mRemindBtn;
    private Switch mOpenCustomerSw;
    private EditText remark_edit;
    private LinearLayout report_linear;

    private ImageSelectView mSelectView;
    /**
     * True when a new submit may start. onClick clears it before the upload and each network
     * callback sets it back, so taps during a request are ignored.
     */
    private Boolean sumbittype = true;
    /**
     * Sent as "clerk" in the form. It starts from the intent extra, or 0 if that is absent, and is
     * replaced by the salesman picker's result.
     */
    private int clerkId;
    private int projectid;
    private int projectType;
    /**
     * Recipient id string returned by NotifyPartyActivity and sent as copyuser in both the form
     * POST and the push request. It stays empty until a recipient is picked, and the company-code
     * check in onClick depends on that.
     */
    private String mCopyId = "";

    /**
     * Handed to NotifyPartyActivity each time it opens, and replaced as a whole when it returns.
     */
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();//抄送人的集合
    /**
     * Passed as the upper bound to the meeting-time DateTimeDialog. It is null if the intent lacks
     * the extra.
     */
    private String maxBaoBeiDate;
    /**
     * Arrival state code from CreatedWaySelectionActivity. If the user never opens that picker it
     * stays 0 and is sent as 0.
     */
    private int reachstate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将当前活动添加到SysApplication中
        SysApplication.getInstance().addActivity(this);
        projectid = getIntent().getIntExtra("projectId", 0);
        maxBaoBeiDate = getIntent().getStringExtra("maxBaoBeiDate");
        clerkId = getIntent().getIntExtra("clerkId", 0);
        projectType = getIntent().getIntExtra("projectType", 0);
        remark_edit = (EditText) findViewById(R.id.jilu_edit);

        transferDateTx = (TextView) findViewById(R.id.transfer_date_tx);//转移日期
        assignSalesmanTx = (TextView) findViewById(R.id.assign_salesman_tx);//分配业务员

        assignSalesmanTx.setText(getIntent().getStringExtra("clerkName"));

        mOpenCustomerSw = (Switch) findViewById(R.id.open_customer_sw);
        report_linear = (LinearLayout) findViewById(R.id.report_linear);
        // The switch reveals the report section. In onClick it also makes the remark and meeting
        // time mandatory, and its state is posted as ischeckReach 1 or 0.
        mOpenCustomerSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    report_linear.setVisibility(View.VISIBLE);
                } else {
                    report_linear.setVisibility(View.GONE);
                }
            }
        });
        transferDateTx = (TextView) findViewById(R.id.transfer_date_tx);//转移日期
        startBtn = (TextView) findViewById(R.id.startDate_bt);//开始时间

        mArrivalBtn = (TextView) findViewById(R.id.arrival_button);
        mCopyBtn = (TextView) findViewById(R.id.copy_button);
        mRemindBtn = (TextView) findViewById(R.id.remind_button);

        findViewById(R.id.submit_tx).setOnClickListener(this);//提交
        transferDateTx.setOnClickListener(this);
        assignSalesmanTx.setOnClickListener(this);//分配业务员
        startBtn.setOnClickListener(this);//开始时间
        mArrivalBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);

        // The transfer date shows only the day ("yyyy-MM-dd", ten characters), while the meeting
        // time adds hours and minutes ("yyyy-MM-dd HH:mm", sixteen characters). Both strings are
        // posted as they stand, as moveDate and treasureDate.
        try {
            Date date = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            transferDateTx.setText(dateFormat.format(date));
            Date startdate = new Date();
            DateFormat executionDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(executionDateFormat.format(startdate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine slots, matching the selector_max_image_number passed to the picker below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewReportTransferActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // 设置当前的选择
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
    }

    /**
     * Submission is a two-step chain. First the image upload returns with 20840, which triggers
     * the form POST. That POST returns with 20872, which triggers the copy-user push. Every
     * response resets sumbittype, except that the upload response sets it again while the form
     * POST is pending.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // Form POST response. On status 200 a refresh broadcast goes out, then the returned record
        // id is pushed to the copy recipients under request code 732. That push's own response
        // matches neither branch here, so it only resets the flag and the loading dialog.
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"});
                Map<String, String> vParams = new HashMap<>();
                vParams.put("copyuser", mCopyId);
                vParams.put("id", jsonObject.getIntValue("id") + "");
                vParams.put("projectid", projectid + "");
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=pushmessage", 732, vParams, this);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                sumbittype = true;
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {
            setLoadingDiaLog(true);
            sumbittype = false;
            Map<String, String> vParams = new HashMap<>();
            vParams.put("moveDate", transferDateTx.getText().toString());
            vParams.put("clerk", clerkId + "");
            vParams.put("ischeckReach", String.valueOf(mOpenCustomerSw.isChecked() ? 1 : 0));
            vParams.put("reachstate", reachstate + "");
            vParams.put("treasureDate", startBtn.getText().toString());
            vParams.put("copyuser", mCopyId);
            vParams.put("remarks", remark_edit.getText().toString());
            // projectid and projectType travel in the query string, while the form fields go in
            // the POST body.
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectid + "&action=youxiaov2&systemfieldupdate=1&isnew=1&projectType=" + projectType, 20872, vParams, this);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed step ends the chain, so submit is enabled again here.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_report_transfer_main);
    }

    @Override
    protected String setTitleString() {
        return "客户详情";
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
            case R.id.transfer_date_tx://转移日期
                ControlGroupUtils.showDataTimeDialog(this, R.id.transfer_date_tx);
                break;
            case R.id.assign_salesman_tx://分配业务员
                Intent financestLeader = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 25);
                bundle.putInt("id", projectid);
                bundle.putInt("checkSend", 0);
                financestLeader.putExtra("data", bundle);
                financestLeader.putExtra("empty_distribution", 0);
                startActivityForResult(financestLeader, 16);
                break;
            // The picked time string replaces the button text as it is, and is later posted as
            // treasureDate.
            case R.id.startDate_bt:// 预计见面时间  yyyy-MM-dd HH:mm
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String time) {
                        startBtn.setText(time);
                    }
                }).setMax(maxBaoBeiDate);
                break;
            case R.id.arrival_button://客数到达情况
                Intent intent = new Intent(this, CreatedWaySelectionActivity.class).putExtra("projectId", projectid);
                startActivityForResult(intent, 291);
                break;
            case R.id.copy_button://抄送
                Intent notify = new Intent(this, NotifyPartyActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("num", 6);
                notify.putExtra("data", bundle1);
                notify.putExtra("plans", isPlans);
                startActivityForResult(notify, 10003);
                break;
            case R.id.submit_tx:
                // Checks run in order and stop at the first failure. A copy recipient is required
                // when the stored company code matches. A remark and a meeting time are required
                // only if the report switch is on.
                if (SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode").equals("ZJJWM") && TextUtils.isEmpty(mCopyId)) {
                    Toast.makeText(getApplicationContext(), "请选择到店提醒人", Toast.LENGTH_SHORT).show();
                } else if (mOpenCustomerSw.isChecked() && remark_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写报备信息", Toast.LENGTH_SHORT).show();
                } else if (mOpenCustomerSw.isChecked() && startBtn.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择预计见面时间", Toast.LENGTH_SHORT).show();
                } else {
                    if (sumbittype) {
                        sumbittype = false;
                        // The upload runs even with no images, so its 20840 response still starts
                        // the form POST. The loading text is set only when there is something to
                        // upload.
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker result. A cancelled picker leaves the current selection untouched.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                ArrayList<String> paths = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(paths);
            }
        } else if (requestCode == 10003 && resultCode == 256) {//抄送接收回来的值
            ArrayList<Plan> copyNamePlans = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(copyNamePlans);
            this.mCopyId = data.getStringExtra("partyId");
            mCopyBtn.setText(data.getStringExtra("partyName"));
        } else if (requestCode == 291 && resultCode == 10001) {
            reachstate = data.getIntExtra("reachstate", 0);
            mArrivalBtn.setText(data.getStringExtra("reachstateName"));
        } else if (requestCode == 16 && resultCode == 256) {
            // The picker returns the id as a string, which is converted before it is stored for
            // the "clerk" field.
            this.clerkId = Utils.setInteger(data.getStringExtra("addId"));
            assignSalesmanTx.setText(data.getStringExtra("addName"));
        }
    }

}
