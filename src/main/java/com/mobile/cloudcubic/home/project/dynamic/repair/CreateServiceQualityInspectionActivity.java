/*
 * Records a service quality inspection for one after-sales repair record. The user marks it pass
 * or fail, picks one or more inspectors through PersonSelectorActivity, types a remark and
 * submits. onCreate reads the project and record ids from the launching intent and wires four
 * click targets. onClick switches the pass state, opens the selector with request code 10003, or
 * posts the form, and onActivityResult rebuilds the inspector id list from the returned selection.
 * The typetrue flag blocks a second submit until onSuccess or onFailure resets it.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

/**
 * 创建服务质检
 */

public class CreateServiceQualityInspectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to 0 when the intent lacks it; it is passed to the selector and built into its list
     * URL.
     */
    private int projectId;
    private int repairDataId;//售后服务记录ID

    private View passView,noPassView;
    /**
     * True while no submit is in flight: submit clears it, and both network callbacks set it back.
     */
    private boolean typetrue=true;
    /**
     * Sent as isPass. It starts at 1, so a user who never taps either option submits a pass.
     */
    private int siteType=1;//0:不通过，1:通过
    /**
     * Comma-joined ids of the chosen people; the empty string means nobody is chosen, and submit
     * refuses to send then.
     */
    private String teamPersonId = "";
    private String mPartyDepartmentId = "";
    /**
     * Last selection from the selector, handed back to it as mSelectedList on each launch.
     */
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();

    @Override
    protected String setTitleString() {
        return "服务质检";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_service_quality_inspection_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        repairDataId=getIntent().getIntExtra("repairDataId",0);
        setTitleContent(getIntent().getStringExtra("title"));

        passView=findViewById(R.id.pass_view);
        noPassView=findViewById(R.id.no_pass_view);

        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.repair_type_linear).setOnClickListener(this);//选择质检人员
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
        typetrue = true;
        setLoadingDiaLog(false);
        // 20872 is the flag the submit request was sent with, so only that reply is handled here.
        if (flag==20872) {//创建服务质检
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // On status 200 this calls BRConstants.sendBroadcastActivity for both
                // "project_repair" and "ServiceQualityInspection", then shows the reply message
                // with alertFins; any other status shows the message with alert instead.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair", "ServiceQualityInspection"}, true);
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag){
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType=1;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType=0;
                break;
            case R.id.repair_type_linear:
                // Request code 10003 must match the check in onActivityResult, or the selection is
                // ignored.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2).putExtra("isSecondLevel",2)
                        .putExtra("fromType",1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("isMultiple", true).putExtra("mSelectedList", isPlans), 10003);
                break;
            case R.id.submit_btn:
                // Checked before the in-flight flag, so a rejected submit does not leave typetrue
                // cleared.
                if(teamPersonId.equals("")){
                    ToastUtils.showShortCenterToast(CreateServiceQualityInspectionActivity.this, "请选择质检人员");
                    return;
                }
                // A tap while a request is pending does nothing, which prevents a duplicate
                // inspection.
                if(typetrue){
                    typetrue=false;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ServiceInspection", 20872, mapParameter(
                            put("id",repairDataId),put("isPass",siteType),put("userId",teamPersonId),put("remark",getTextView(R.id.remark_ed).getText().toString())
                            ), this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 is taken; any other result keeps the previous selection and ids.
        if (requestCode == 10003 && resultCode == 256) {//选择质检人员

            ArrayList<Plan> item = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(item);
            teamPersonId = "";
            // Keeps non-zero ids of entries whose isDepart is 0, so picks of person 5, a
            // department with id 7 and person 12 give "5,12".
            for (int i = 0; i < isPlans.size(); i++) {
                if (isPlans.get(i).getId() != 0) {
                    if (isPlans.get(i).isDepart == 0) {
                        if (teamPersonId.equals(""))
                            teamPersonId = String.valueOf(isPlans.get(i).getId());
                        else
                            teamPersonId += "," + String.valueOf(isPlans.get(i).getId());
                    }
                }
            }
            mPartyDepartmentId = data.getStringExtra("partyDepartId");
            if (TextUtils.isEmpty(mPartyDepartmentId))
                mPartyDepartmentId = "";
            //质检人员
            getTextView(R.id.chose_type).setText(data.getStringExtra("partyName"));
        }
    }
}
