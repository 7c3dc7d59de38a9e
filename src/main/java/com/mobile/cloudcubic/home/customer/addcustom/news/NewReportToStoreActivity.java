/*
 * Records a customer's store-visit report and moves the customer to a new status, sending dates,
 * staff ids and photos to the server. onCreate reads project and staff details from the launching
 * Intent, fills both date fields with the current time, and asks the server (request 5682) whether
 * an approval flow must be chosen. Submitting uploads the selected images (20840), and that
 * upload's success opens a confirmation dialog whose positive button posts the form (20872). The
 * form goes either through the node-reviewer manager or directly, depending on isRangePerson,
 * which the 1586 check sets after a flow is picked (296). The sumbittype flag blocks a second
 * submit until a response or failure resets it.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 报备到店
 */
public class NewReportToStoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * isChonseFlow is 1 when the server requires an approval flow; processId stays 0 until one is
     * picked in onActivityResult, and submit is refused while that combination holds.
     */
    private int projectid, clerkId, serviceId, processId, isChonseFlow;
    private EditText remark_edit;//推进记录输入框
    private TextView startBtn, mCopyBtn, mRemindBtn;//日期按钮, 人员选择按钮
    /**
     * Cleared when submit starts and set back to true at the top of onSuccess, for every request
     * code, and in onFailure.
     */
    private Boolean sumbittype = true;//防止重复提交
    private int projectType, reachstate;
    /**
     * maxBaoBeiDate caps the visit-date picker, and youxiao is spliced into the confirmation
     * message; the two name fields decide which message is shown.
     */
    private String designername, serverName, youxiao, maxBaoBeiDate;//最大可选日期
    private Switch mOpenCustomerSw;//到店开关
    private String mCopyId = "";//抄送人id
    private ImageSelectView mSelectView;
    /**
     * Stays 0 until the 1586 response arrives, so before a flow is checked the form is always
     * posted directly.
     */
    private int isRangePerson;//是否指定人员 1=是 0 = 否
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectid = getIntent().getIntExtra("projectId", 0);
        projectType = getIntent().getIntExtra("projectType", 0);
        maxBaoBeiDate = getIntent().getStringExtra("maxBaoBeiDate");
        designername = getIntent().getStringExtra("designername");
        serverName = getIntent().getStringExtra("serverName");
        youxiao = getIntent().getStringExtra("youxiao");
        clerkId = getIntent().getIntExtra("clerkId", 0);
        serviceId = getIntent().getIntExtra("serviceId", 0);
        remark_edit = (EditText) findViewById(R.id.jilu_edit);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        mCopyBtn = (TextView) findViewById(R.id.copy_button);
        mRemindBtn = (TextView) findViewById(R.id.remind_button);

        // The labels start from the names passed in, and clerkId/serviceId start from the Intent
        // ids, so a submit without touching the pickers still sends the original staff.
        mCopyBtn.setText(getIntent().getStringExtra("clerkName"));
        mRemindBtn.setText(getIntent().getStringExtra("serviceName"));

        findViewById(R.id.submit_tx).setOnClickListener(this);
        getTextView(R.id.customer_name_tx).setText("客户名称：" + getIntent().getStringExtra("clientName"));
        getTextView(R.id.project_address_tx).setText("项目地址：" + getIntent().getStringExtra("projectName"));
        findViewById(R.id.approval_process_tx).setOnClickListener(this);
        findViewById(R.id.transfer_date_tx).setOnClickListener(this);
        mOpenCustomerSw = (Switch) findViewById(R.id.open_customer_sw);
        // Only hides or shows the visit section; the switch state itself is later sent as
        // ischeckReach 1 or 0.
        mOpenCustomerSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.report_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.report_linear).setVisibility(View.GONE);
                }
            }
        });

        startBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);

        // Both fields start at the current moment in different formats, e.g. "2024-03-05" for the
        // transfer date and "2024-03-05 14:30" for the visit time, which is sent as reachDate.
        try {
            Date day = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            getTextView(R.id.transfer_date_tx).setText(df.format(day));

            Date startDate = new Date();
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(df2.format(startDate));

        } catch (Exception e) {
            e.printStackTrace();
        }

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // Opens the multi-image selector allowing up to 9 images and seeds it with the current
        // selection, so earlier picks stay ticked; the result returns under request 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewReportToStoreActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                NewReportToStoreActivity.this.startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // The loading dialog shown here is hidden by whichever of onSuccess or onFailure runs for
        // request 5682.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectid, 5682, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Runs for every response, so the upload reply (20840) re-enables submission before the
        // confirmation dialog even appears.
        sumbittype = true;
        setLoadingDiaLog(false);
        String msg;
        // The 5682 reply only decides whether the approval-process row is shown; its isEnable
        // value is kept for the submit check.
        if (code == 5682){
            JSONObject objectTwo = Utils.jsonIsTrue(result);
            if (objectTwo.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(objectTwo.getString("data"));
                isChonseFlow = obj.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    findViewById(R.id.approval_process_linear).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.approval_process_linear).setVisibility(View.GONE);
                }
            } else {
                msg = objectTwo.getString("msg");
                ToastUtils.showShortToast(NewReportToStoreActivity.this, msg);
            }
        }else if (code == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(NewReportToStoreActivity.this, new String[]{"com.cloudcubic.mobile.refresh"});
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                sumbittype = true;
                ToastUtils.showShortCenterToast(NewReportToStoreActivity.this, obj.getString("msg"));
            }
        } else if (code == 20840) {
            // 20840 is the image upload finishing; its body is not read. The warning text is used
            // only when both designer and service names are empty; otherwise the message embeds
            // youxiao.
            String msgStr;
            if (TextUtils.isEmpty(designername) && TextUtils.isEmpty(serverName)) {
                msgStr = "您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？";
            } else {
                msgStr = "将客户进行转" + youxiao + "，您确认要进行此操作吗？";
            }
            new AlertDialog(NewReportToStoreActivity.this).builder()
                    .setTitle(getResources().getString(R.string.activity_name))
                    .setMsg(msgStr)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewReportToStoreActivity.this.setLoadingDiaLog(true);
                            // Every value is read from the screen at confirm time, so reachDate
                            // comes from the button text even when the visit switch is off.
                            Map<String, String> param = new HashMap<>();
                            param.put("moveDate", getTextView(R.id.transfer_date_tx).getText().toString());
                            param.put("clerk", "" + clerkId);
                            param.put("service", "" + serviceId);
                            param.put("ischeckReach", String.valueOf(mOpenCustomerSw.isChecked() ? 1 : 0));
                            param.put("reachDate", startBtn.getText().toString());
                            // When the chosen flow needs named reviewers, the URL and params go to
                            // SelectNodeReviewerManager along with processId and request code
                            // 20872; otherwise the same URL is posted here.
                            if (isRangePerson == 1) {
                                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(NewReportToStoreActivity.this,
                                        NewReportToStoreActivity.this.getLoadingDialog(), projectid, processId, 0, 26)
                                        .getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectid + "&action=youxiaov2&projectType=" + projectType + "&flowId=" + processId + "&systemfieldupdate=1&isnew=1",
                                                param, 20872);
                            } else {
                                NewReportToStoreActivity.this.setLoadingDiaLog(true);
                                NewReportToStoreActivity.this.setLoadingContent("提交数据中");
                                NewReportToStoreActivity.this._Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectid + "&action=youxiaov2&projectType=" + projectType + "&flowId=" + processId + "&systemfieldupdate=1&isnew=1", 20872, param, NewReportToStoreActivity.this);
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })

                    .show();
        } else if (code == 1586) {
            // 1586 answers whether the selected flow uses designated persons; rangePersonnodeId is
            // saved to base preferences and isRangePerson decides the submit path.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject object1 = JSON.parseObject(object.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(NewReportToStoreActivity.this, "rangePersonnodeId", object1.getIntValue("rangePersonnodeId"));
                isRangePerson = object1.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(NewReportToStoreActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failure re-enables submit and hides loading; nothing is retried, and the user must
        // press submit again.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(NewReportToStoreActivity.this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_report_to_store_main);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.approval_process_tx:
                intent = new Intent(this, CheckProcessActivity.class);
                // The process picker is launched with type 54; its choice is accepted only when it
                // returns result code 293.
                startActivityForResult(intent.putExtra("projectId", projectid).putExtra("type", 54), 296);
                break;
            case R.id.copy_button:
                // Both staff buttons open the same personnel picker, differing only in checkSend
                // (0 here, 2 below) and request code; either result is accepted only with result
                // code 0x0100.
                Intent intent3 = new Intent(this, XZPersonnelActivity.class);
                Bundle b3 = new Bundle();
                b3.putInt("num", 25);
                b3.putInt("id", projectid);
                b3.putInt("checkSend", 0);
                intent3.putExtra("data", b3);
                intent3.putExtra("empty_distribution", 0);
                startActivityForResult(intent3, 0x0010);
                break;
            case R.id.remind_button:
                Intent intent4 = new Intent(this, XZPersonnelActivity.class);
                Bundle b4 = new Bundle();
                b4.putInt("num", 25);
                b4.putInt("id", projectid);
                b4.putInt("checkSend", 2);
                intent4.putExtra("data", b4);
                intent4.putExtra("empty_distribution", 0);
                startActivityForResult(intent4, 0x0100);
                break;
            case R.id.startDate_bt:
                // The picked string replaces the button text, which submit checks and later sends
                // as reachDate; setMax bounds the choice by maxBaoBeiDate.
                DateTimeDialog dialog = new DateTimeDialog(NewReportToStoreActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        startBtn.setText(dateTime);
                    }
                });
                dialog.setMax(maxBaoBeiDate);
                break;
            case R.id.submit_tx:
                // Stops before any upload when a flow is required but none has been picked.
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择审批流程");
                    return;
                }
                // A visit date is needed only when the switch is on; since onCreate pre-fills it,
                // the text is empty only if it was cleared.
                if (mOpenCustomerSw.isChecked() && startBtn.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择到店日期", Toast.LENGTH_SHORT).show();

                } else {
                    //防止重复提交
                    if (sumbittype) {
                        sumbittype = false;
                    } else {
                        return;
                    }
                    // The progress text changes only when images exist, but the upload is
                    // requested even with an empty list, and only its 20840 reply leads on to the
                    // confirmation.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.transfer_date_tx:
                ControlGroupUtils.showDataTimeDialog(this, R.id.transfer_date_tx);
            default:
                break;
        }

    }


    @Override
    protected String setTitleString() {
        return "客户详情";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picks replace the whole selection, and only when the selector returns RESULT_OK.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(pathList);
            }
        } else if (requestCode == 0x0010 && resultCode == 0x0100) {
            // addId comes back as a string and is converted before replacing the clerk id that
            // submit sends.
            clerkId = Utils.setInteger(data.getStringExtra("addId"));
            mCopyBtn.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x0100 && resultCode == 0x0100) {
            serviceId = Utils.setInteger(data.getStringExtra("addId"));
            mRemindBtn.setText(data.getStringExtra("addName"));
        } else if (requestCode == 296 && resultCode == 293) {
            // Choosing a flow stores its id and then asks the server (1586) whether that flow
            // needs designated persons, which decides how the final post is sent.
            processId = data.getIntExtra("processId", 0);
            getTextView(R.id.approval_process_tx).setText(data.getStringExtra("name"));
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectid + "&flowId=" + processId + "&type=14", 1586, this);
        }
    }
}
