/*
 * Edits an existing service quality inspection on the same layout the create screen uses. onCreate
 * posts the ServiceInspectionTab detail request with flag 355. onSuccess then fills the inspector
 * ids and names, the pass state and the remark from the reply. The user can change any of these;
 * submit posts them to EditServiceInspection with flag 20872, guarded by typetrue. Until the
 * detail reply arrives, teamPersonId stays empty, so submit is refused. isPlans is filled only by
 * onActivityResult, so the first selector launch after loading passes an empty selection.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * 编辑服务质检
 */

public class CreateServiceQualityInspectionEditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * taskId is sent only with the detail request, not with the edit.
     */
    private int projectId, taskId;
    private int repairDataId;//售后服务记录ID

    private View passView,noPassView;
    private boolean typetrue=true;
    private int siteType=1;//0:不通过，1:通过
    private String teamPersonId = "";
    private String mPartyDepartmentId = "";
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();

    @Override
    protected String setTitleString() {
        return "编辑服务质检";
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
        taskId=getIntent().getIntExtra("taskId",0);
        repairDataId=getIntent().getIntExtra("repairDataId",0);
        // The "编辑" prefix is added to the caller's title; a missing title extra gives the text
        // "编辑null".
        setTitleContent("编辑"+getIntent().getStringExtra("title"));
        passView=findViewById(R.id.pass_view);
        noPassView=findViewById(R.id.no_pass_view);

        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.repair_type_linear).setOnClickListener(this);//选择质检人员
        findViewById(R.id.submit_btn).setOnClickListener(this);

        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        //服务质检详情
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ServiceInspectionTab", 355, mapParameter(
                put("id",repairDataId),put("taskId",taskId),put("operType",1)
                ), this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
        typetrue = true;
        setLoadingDiaLog(false);
        // 355 is the detail-load reply; 20872 below is the edit submit.
        if (flag == 355) {//服务质检详情
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject jsonObject=JSON.parseObject(obj.getString("data"));
                //人员
                JSONArray userArray= JSON.parseArray(jsonObject.getString("userInfo"));
                // Names are joined only for display; the ids go into teamPersonId.
                String userName="";
                // A missing userInfo array leaves teamPersonId empty, so the user must pick
                // inspectors before submit works.
                if(userArray!=null){
                    for(int index = 0; index < userArray.size(); index++){
                        JSONObject personChoseInfo = userArray.getJSONObject(index);
                        // The first entry starts both strings, later ones append, e.g. users 3 and
                        // 9 give "3,9" for ids and "A、B" for names. An entry with an empty
                        // userName still keeps the earlier ids in teamPersonId.
                        if (index == 0){
                            teamPersonId= personChoseInfo.getString("userId");
                            userName = personChoseInfo.getString("userName");
                        } else {
                            teamPersonId += "," + personChoseInfo.getString("userId");
                            userName += "、" + personChoseInfo.getString("userName");
                        }
                    }
                }
                getTextView(R.id.chose_type).setText(userName);
                // siteType takes the raw isPass value. Any value other than 1 shows the fail
                // option, and that value is sent back unchanged unless the user taps an option.
                siteType=jsonObject.getIntValue("isPass");
                if(siteType==1){
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                }else{
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                }
                getTextView(R.id.remark_ed).setText(jsonObject.getString("remark"));
            } else {
                // A failed load goes through alertFins, while a failed edit below uses alert.
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        }else if(flag==20872){//编辑服务质检
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Unlike the create screen, only "ServiceQualityInspection" is passed to
                // sendBroadcastActivity here.
                BRConstants.sendBroadcastActivity(this, new String[]{"ServiceQualityInspection"}, true);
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
                // Request code 10003 must match the check in onActivityResult.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2).putExtra("isSecondLevel",2)
                        .putExtra("fromType",1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("isMultiple", true).putExtra("mSelectedList", isPlans), 10003);
                break;
            case R.id.submit_btn:
                // After a successful load this holds the server's ids, for example "3,9", so
                // submit works without reopening the selector.
                if(teamPersonId.equals("")){
                    ToastUtils.showShortCenterToast(CreateServiceQualityInspectionEditActivity.this, "请选择质检人员");
                    return;
                }
                // Drops taps while a request is pending.
                if(typetrue){
                    typetrue=false;
                    setLoadingDiaLog(true);
                    // Same fields as the create request, but sent to the edit endpoint; id is the
                    // after-sales record id from the intent.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/EditServiceInspection", 20872, mapParameter(
                            put("id",repairDataId),put("isPass",siteType),put("userId",teamPersonId),put("remark",getTextView(R.id.remark_ed).getText().toString())
                            ), this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 replaces the loaded selection; other results keep it.
        if (requestCode == 10003 && resultCode == 256) {//选择质检人员

            ArrayList<Plan> item = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(item);
            // A new pick replaces the loaded ids completely rather than adding to them.
            teamPersonId = "";
            // Skips id 0 and department entries, so only person ids are joined, comma-separated.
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
