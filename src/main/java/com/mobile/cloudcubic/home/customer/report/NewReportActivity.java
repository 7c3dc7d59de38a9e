/*
 * Collects a new report for one project (remark, date and time, arrival state, copy recipients,
 * reminder user and up to nine images) and submits it in two network steps. onClick checks the
 * form and starts an image upload tagged 20840. onSuccess takes the uploaded file paths from that
 * reply, builds a JSON body from the fields and posts it tagged 20872. On a 200 status it
 * broadcasts a refresh, sends a push-message request and shows the server message. The picker
 * screens opened from onClick report back through onActivityResult, which stores the chosen ids
 * and labels that submit reads, and sumbittype blocks a second submit while one is running.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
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
 * 新增报备页面
 */
public class NewReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageSelectView mSelectView;
    private EditText remark_edit;
    private TextView startBtn;
    /**
     * Read from the "data" bundle and sent with both the report post and the push-message request.
     */
    private int projectid;
    private TextView mArrivalBtn, mCopyBtn, mRemindBtn;
    /**
     * Arrival state id from the selection screen; it stays 0 until one is chosen.
     */
    private int reachstate;
    /**
     * True while a submit may start; it is cleared when submit starts and set back only in
     * onFailure or on a non-200 reply.
     */
    private Boolean sumbittype = true;
    //抄送人的id
    private String mCopyId = "";
    //提醒人的id
    private String userId = "";
    //抄送人选择数据
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();
    //最大可选择时间
    private String maxBaoBeiDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller must supply a "data" bundle holding "projectId"; the userId and userName
        // extras preset the reminder user, which the reminder picker can later replace.
        Bundle bundle = getIntent().getBundleExtra("data");
        maxBaoBeiDate = getIntent().getStringExtra("maxBaoBeiDate");
        projectid = bundle.getInt("projectId");
        userId = getIntent().getStringExtra("userId");
        remark_edit = findViewById(R.id.jilu_edit);
        startBtn = findViewById(R.id.startDate_bt);
        mArrivalBtn = findViewById(R.id.arrival_button);
        mCopyBtn = findViewById(R.id.copy_button);
        mRemindBtn = findViewById(R.id.remind_button);
        mRemindBtn.setText(getIntent().getStringExtra("userName"));
        findViewById(R.id.submit_tx).setOnClickListener(this);
        startBtn.setOnClickListener(this);
        mArrivalBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);
        //开始时间
        startBtn.setText("请选择");
        // The "请选择" placeholder set above stays only if formatting the current time throws, and
        // submit refuses to go on while the button still shows it.
        try {
            Date date = new Date();
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(fmt.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // The camera tile opens the multi-image selector with the current results so earlier picks
        // stay checked; the chosen paths come back to onActivityResult under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewReportActivity.this, ImagesSelectorActivity.class);

                // 最大图片选择数
                intent.putExtra("selector_max_image_number", 9);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示摄像头
                intent.putExtra("selector_show_camera", true);
                // 已选中的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });

        mSelectView.clearStyle(R.color.white);

    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply first closes the loading dialog; the 20840 branch reopens it for the second
        // request.
        setLoadingDiaLog(false);
        if (code == 20872) {
            // Reply to the report post; only status 200 counts as saved, and any other status
            // re-enables submit and shows the server message.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"});
                Map<String, String> map = new HashMap<String, String>();
                map.put("copyuser", mCopyId);
                // The push-message request uses the new report id from the reply; its own reply
                // comes back with code 732, which no branch here acts on.
                map.put("id", obj.getIntValue("id") + "");
                map.put("projectid", projectid + "");

                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=pushmessage", 732, map, this);
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                sumbittype = true;
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
        } else if (code == 20840) {
            // Code 20840 is the upload reply: Config.getFilePathList turns it into the file list,
            // and every other value is read from the views at this moment.
            setLoadingDiaLog(true);
            JSONObject obj = new JSONObject();
            obj.put("projectId", projectid);
            obj.put("treasureuserid", userId);
            obj.put("reachstate", reachstate);
            obj.put("treasureDate", startBtn.getText().toString());
            obj.put("copyuser", mCopyId);
            obj.put("remarks", remark_edit.getText().toString());
            obj.put("fileList", Config.getFilePathList(result));

            // The whole JSON object goes as one string parameter named "With_array".
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/AddTreasure", 20872, mapParameter(put("With_array", obj.toString())), this);
        }

    }

    @Override
    public void onFailure(Object result, int code) {
        // Resetting the flag lets the user submit again after any failed request, whether the
        // upload or the report post.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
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
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.arrival_button:
                // Each picker has its own request code (291 arrival state, 10003 copy recipients,
                // 256 reminder user), so onActivityResult can tell the results apart.
                intent = new Intent(this, CreatedWaySelectionActivity.class);
                startActivityForResult(intent.putExtra("projectId", projectid), 291);
                break;
            case R.id.copy_button:
                intent = new Intent(this, NotifyPartyActivity.class);
                bundle = new Bundle();
                bundle.putInt("num", 6);
                intent.putExtra("data", bundle);
                // isPlans carries the current copy selection so the picker can preselect it.
                intent.putExtra("plans", isPlans);
                startActivityForResult(intent, 10003);
                break;
            case R.id.remind_button:
                intent = new Intent(this, XZPersonnelActivity.class);
                bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 256);
                break;
            case R.id.startDate_bt:
                DateTimeDialog timeDialog = new DateTimeDialog(this);
                timeDialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String times) {
                        startBtn.setText(times);
                    }
                }).setMax(maxBaoBeiDate);
                break;
            case R.id.submit_tx:
                // A copy recipient is required only when the stored company code equals this
                // value; otherwise mCopyId may stay empty.
                if (SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode").equals("ZJJWM") && TextUtils.isEmpty(mCopyId)) {
                    Toast.makeText(getApplicationContext(), "请选择到店提醒人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (remark_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写报备信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload runs even with no images, and only the loading text is skipped; its
                // reply under 20840 is what starts the report post.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // 先上传图片，完成后再提交报备
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            // Get the result list of select image paths
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(pathList);
            }

        } else if (requestCode == 10003) {
            // The copy picker signals success with result code 256, not RESULT_OK; its plans
            // replace isPlans, and partyId replaces mCopyId as a whole.
            if (resultCode == 256) {
                ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                isPlans.clear();
                isPlans.addAll(plans);
                mCopyId = data.getStringExtra("partyId");
                mCopyBtn.setText(data.getStringExtra("partyName"));
            }

        } else if (requestCode == 291) {
            if (resultCode == 10001) {
                // A missing extra falls back to 0.
                reachstate = data.getIntExtra("reachstate", 0);
                mArrivalBtn.setText(data.getStringExtra("reachstateName"));
            }
        } else if (requestCode == 256 && resultCode == 256) {
            userId = data.getStringExtra("addId");
            mRemindBtn.setText(data.getStringExtra("addName"));
        }
    }

}
