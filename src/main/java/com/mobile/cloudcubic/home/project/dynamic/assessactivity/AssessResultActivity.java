/*
 * Lets the user choose an assessment result of 1 or 2 with two radio buttons and submit it for the
 * record given by the "cspId" intent extra. The title-bar operation labelled in onCreate opens a
 * confirmation dialog. Confirming sends a GET with tag 20872 that carries cspId and the current
 * assessResult. On a 200 status the code posts the "AssessContent" event on EventBus and shows the
 * server message with DialogBox.alertFins. Any other status only shows the message.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

public class AssessResultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRadGroup;
    private RadioButton mRad1, mRad2;
    /**
     * Starts at 1, so submitting without touching the radio group sends 1.
     */
    private int assessResult = 1;//评估结果
    /**
     * Defaults to 0 when the intent carries no "cspId" extra.
     */
    private int cspId;//手动发起考核主键Id
    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("提交");
        cspId = getIntent().getIntExtra("cspId", 0);
        mRadGroup = (RadioGroup) findViewById(R.id.radgroup);
        mRad1 = (RadioButton) findViewById(R.id.radioButton1);
        mRad2 = (RadioButton) findViewById(R.id.radioButton2);
        mRadGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two buttons to the values 1 and 2; any other checked id leaves assessResult
        // unchanged.
        if (checkedId == mRad1.getId()) {
            assessResult = 1;
        } else if (checkedId == mRad2.getId()) {
            assessResult = 2;
        }
    }


    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_assess_result);
    }

    @Override
    protected String setTitleString() {
        return "评估结果";
    }


    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The operation click does not submit directly; it only opens the confirmation dialog,
        // whose confirm button sends the request.
        showHintDialog();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if(tag==20872){
            JSONObject jsStatus= Utils.jsonIsTrue(result);
            // The event is posted only on a 200 status; on any other status no event is posted.
            if(jsStatus.getIntValue("status")==200){
                EventBus.getDefault().post("AssessContent");
                DialogBox.alertFins(this,jsStatus.getString("msg"));
            }else{
                DialogBox.alert(this,jsStatus.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(AssessResultActivity.this, error);
    }


    /**
     * 显示提示框
     */
    private void showHintDialog() {
        // A new dialog is built on every click, and the alertDialog field points to the latest
        // one, which the shared click listener dismisses.
        albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
        alertDialog = albuilder.create();
        View attenRuleView = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_assess_evaluation_dialog, null);
        TextView tv_check = (TextView) attenRuleView.findViewById(R.id.tv_check);
        TextView tv_cancel = (TextView) attenRuleView.findViewById(R.id.tv_cancel);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The custom view is set after show() so it replaces the layout the AlertDialog installs
        // when it is first shown.
        alertDialog.setContentView(attenRuleView);
        tv_check.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_check:
                    alertDialog.dismiss();
                    setLoadingDiaLog(true);
                    // Sends the values read at the moment of confirming, so a radio change made
                    // while the dialog is open is included.
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=manuallyreview&id=" + cspId + "&assessResult=" + assessResult, 20872, AssessResultActivity.this);
                    break;
                case R.id.tv_cancel:
                    alertDialog.dismiss();
                    break;
            }
        }
    };
}
