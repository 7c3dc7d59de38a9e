/*
 * Records a satisfaction result, a drawn signature and a remark for a record named by a scanned
 * parameter string, then submits them. onCreate requires the "parameter" extra to split on '&'
 * into exactly three parts and removes the module=, id= and projectid= text from them; any other
 * input shows a toast and closes the screen. Tapping one of the three options restyles them and
 * sets status to 0, 1 or 2. The submit action posts module, projectid, id and status in the URL,
 * with the signature and remark in the body. sumbittype blocks a second submit until a response or
 * failure comes back.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 业主一键确认，分为三种结果，满意，整体满意，不满意。
 */
public class OwnerCofirmResultActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout satisfiedLinear, commonlyLinear, dissatisfiedLinear;
    private View satisfiedView, commonlyView, dissatisfiedView;
    private TextView satisfied_tx, commonly_tx, dissatisfied_tx;
    private SignViewLinearLayout mSignViewLinear;
    private MessageEditText remarkTv;
    /**
     * These keep the raw strings taken from the parameter and are joined unencoded into the submit
     * URL.
     */
    private String projectId, id, module;
    /**
     * True while no submit is running. onIntentClick clears it, and onSuccess or onFailure sets it
     * back.
     */
    private boolean sumbittype = true;
    private int status = 0;//0:满意  1:整体满意 2:不满意

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("提交");
        String parameter = getIntent().getStringExtra("parameter");
        if (TextUtils.isEmpty(parameter)) {
            ToastUtils.showShortCenterToast(OwnerCofirmResultActivity.this, "二维码有误！");
            finish();
            // Returning here keeps the split below from running on a null or empty parameter.
            return;
        }
        // Parts are read by position. For example, "module=3&id=12&projectid=7" gives module "3",
        // id "12" and projectId "7". Reordered parts keep their own prefix text and land in
        // another field.
        String[] params = parameter.split("&");
        if (params.length == 3) {
            module = params[0].replace("module=", "");
            id = params[1].replace("id=", "");
            projectId = params[2].replace("projectid=", "");
            // Views are bound only for a valid parameter. On the error paths the activity finishes
            // without init.
            init();
        } else {
            ToastUtils.showShortCenterToast(OwnerCofirmResultActivity.this, "二维码有误！");
            finish();
        }
    }

    private void init() {
        satisfiedLinear = (LinearLayout) findViewById(R.id.satisfied_linear);
        commonlyLinear = (LinearLayout) findViewById(R.id.commonly_linear);
        dissatisfiedLinear = (LinearLayout) findViewById(R.id.dissatisfied_linear);
        satisfiedView = findViewById(R.id.satisfied_view);
        commonlyView = findViewById(R.id.commonly_view);
        dissatisfiedView = findViewById(R.id.dissatisfied_view);
        satisfied_tx = (TextView) findViewById(R.id.satisfied_tx);
        commonly_tx = (TextView) findViewById(R.id.commonly_tx);
        dissatisfied_tx = (TextView) findViewById(R.id.dissatisfied_tx);
        remarkTv = (MessageEditText) findViewById(R.id.remark_added_follow_up);
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        satisfiedLinear.setOnClickListener(this);
        commonlyLinear.setOnClickListener(this);
        dissatisfiedLinear.setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_owner_cofirmresult_activity);
    }


    @Override
    protected String setTitleString() {
        return "确认结果";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Clearing the flag before the request means repeated taps send only one submission.
        if (sumbittype) { //上传数据
            sumbittype = false;
            uploadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sets the text colour and background of all three options, so only the tapped
        // option is white on the blue oval, then records its status. status stays 0 if the user
        // never taps an option.
        switch (v.getId()) {
            case R.id.satisfied_linear:
                satisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_satisfied_sel);
                commonlyView.setBackgroundResource(R.mipmap.icon_acceptance_commonly_sel);
                dissatisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_dissatisfied_nor);
                satisfied_tx.setTextColor(getResources().getColor(R.color.white));
                commonly_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                dissatisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                satisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_blue_oval);
                commonlyLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
                dissatisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
                status = 0;
                break;
            case R.id.commonly_linear:
                satisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_satisfied_nor);
                commonlyView.setBackgroundResource(R.mipmap.icon_acceptance_commonly_nor);
                dissatisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_dissatisfied_nor);
                satisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                commonly_tx.setTextColor(getResources().getColor(R.color.white));
                dissatisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                satisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
                commonlyLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_blue_oval);
                dissatisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
                status = 1;
                break;
            case R.id.dissatisfied_linear:
                satisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_satisfied_nor);
                commonlyView.setBackgroundResource(R.mipmap.icon_acceptance_commonly_sel);
                dissatisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_dissatisfied_sel);
                satisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                commonly_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                dissatisfied_tx.setTextColor(getResources().getColor(R.color.white));
                satisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
                commonlyLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
                dissatisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_blue_oval);
                status = 2;
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Submit is re-enabled on any response, including an error status, so the user can submit
        // again.
        sumbittype = true;
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A 200 status shows msg through alertFins; any other status shows it through alert.
        if (jsonObject.getIntValue("status") == 200) {
            DialogBox.alertFins(OwnerCofirmResultActivity.this, jsonObject.getString("msg"));
        } else {
            DialogBox.alert(OwnerCofirmResultActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(OwnerCofirmResultActivity.this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 5478 with result code 4662 is handled. The signImgUrl extra is stored
        // in the sign view, and uploadData later sends it as writeStr.
        if (requestCode == 5478 && resultCode == 4662) {//添加签名
            mSignViewLinear.setSignStr(intent.getStringExtra("signImgUrl"));
        }
    }

    /**
     * 提交数据*
     */
    private void uploadData() {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The remark is trimmed, and an empty remark is sent as an empty string.
        String mRemarkStr = remarkTv.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("writeStr", mSignViewLinear.getSignStr());
        map.put("remark", mRemarkStr + "");
        // Flag 18 goes with this request, but onSuccess does not check the flag. The status sent
        // is whatever option was last tapped.
        _Volley().volleyStringRequest_POST("/newmobilehandle/commonmodule.ashx?action=clientconfirm&module=" + module + "&projectid=" + projectId + "&id=" + id + "&status=" + status, 18, map, OwnerCofirmResultActivity.this);

    }
}
