/*
 * Screen for editing one node of a design progress template. onCreate reads the node and template
 * ids and wires the views, then requests the node detail (code 357). onSuccess copies that detail
 * into the fields, the two pairs of dot selectors and the workflow switch. The parent node comes
 * back from GeDesigntProgressNodeActivity as an EventBus Intent handled by onEventMainThread. The
 * form comes back through onActivityResult. Saving checks three required fields and posts
 * everything with code 20872. Deleting also uses 20872, so both end in the same success branch,
 * which posts "TemplateNode". isSubmit keeps a second save from being sent while one is pending.
 */
package com.mobile.cloudcubic.free.template.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 设计控制进度编辑节点
 * (请求码：20872)
 */
public class EditDesignProgressNodeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private Button mContractSaveBtn;//隐藏的按钮
    private TextView mSubmitNode;//删除进度节点
    /**
     * Holds 0 when the first follow-up dot is chosen and 1 for the second; it is sent as
     * "timetype". It is loaded from the detail reply and changed by the dot clicks.
     */
    private int status = 0;//时间类型
    /**
     * Mirrors the workflow switch as 0 or 1 and is sent as "isworkflow".
     */
    private int isOpen = 0;//是否开启流程
    private LinearLayout passLl, noPassLl,passfileLl,noPassfileLl,up_node_linear;
    private View passView, noPassView,passfileView,noPassfileView;
    private RelativeLayout checkFormRela,checkStartDateRela;//选择表单，选择开始时间
    private TextView checkForm,checkStartDate;//选择表单，选择开始时间
    private EditText inputContact,inputTemplateName,inputProgressName,inputProgressTime;//备注,上级节点，进度名称，预计用时
    private Switch mOpenMeasureSw;
    /**
     * Holds 0 or 1 from the file dot pair and is sent as "isdwg".
     */
    private int fileStatus;//图纸状态
    /**
     * Comes from the detail reply or from the form picker result, and is sent as "formId".
     */
    private int formId;//选择的表单
    /**
     * templateId is only passed to the parent-node picker. nodeid goes into the detail, save and
     * delete URLs. parentNodeId is sent as "parentId".
     */
    private int templateId,nodeid,parentNodeId;
    /**
     * Set to true while a save is in flight. It is reset by any 20872 reply and by any failure.
     */
    private boolean isSubmit;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_design_createdtemplateprogress_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the parent-node choice. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setOperationContent("保存");
        nodeid=getIntent().getIntExtra("nodeId",0);
        templateId=getIntent().getIntExtra("templateId",0);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passfileLl = (LinearLayout) findViewById(R.id.pass_added_file_up);
        noPassfileLl = (LinearLayout) findViewById(R.id.no_pass_added_file_up);
        passfileView = findViewById(R.id.pass1_view);
        noPassfileView = findViewById(R.id.no_pass1_view);
        checkFormRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkForm = (TextView) findViewById(R.id.check_process);
        checkStartDateRela = (RelativeLayout) findViewById(R.id.check_startdate_rela);
        checkStartDate = (TextView) findViewById(R.id.check_startdate);
        mOpenMeasureSw=(Switch)findViewById(R.id.createmeasure_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        up_node_linear=(LinearLayout)findViewById(R.id.up_node_linear);
        up_node_linear.setOnClickListener(this);
        inputContact=(EditText)findViewById(R.id.input_progresscontent);
        inputTemplateName=(EditText)findViewById(R.id.template_name);
        // Not focusable, so a tap opens the picker through onClick instead of bringing up the
        // keyboard.
        inputTemplateName.setFocusable(false);
        inputTemplateName.setOnClickListener(this);
        inputProgressName=(EditText)findViewById(R.id.progress_name);
        inputProgressTime=(EditText)findViewById(R.id.progress_time);
        mSubmitNode=(TextView) findViewById(R.id.saveandnode_btn);
        // The node-button is relabelled as the delete action, and the extra save button is hidden.
        // The toolbar operation button is the only way to save.
        mSubmitNode.setText("删除进度节点");
        mSubmitNode.setOnClickListener(this);
        mContractSaveBtn=(Button)findViewById(R.id.saveandadd_btn);
        mContractSaveBtn.setVisibility(View.GONE);

        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        passfileLl.setOnClickListener(this);
        noPassfileLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
        setLoadingDiaLog(true);
        // Request code 357 routes the node detail to the second branch of onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=nodedetail&nodeid="+nodeid,357,this);
    }

    /**
     * Handles the Intent from the parent-node picker. Only the action "AddProgressNode" is used,
     * and the id is read under the key "prentNodeId" with a default of 0.
     */
    public void onEventMainThread(Intent intent){
        if(intent.getAction().equals("AddProgressNode")){
            parentNodeId=intent.getIntExtra("prentNodeId",0);
            inputTemplateName.setText(intent.getStringExtra("name"));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the read-only name field or its row both open the parent-node picker for
            // this template.
            case R.id.template_name:
            case R.id.up_node_linear://选择上级节点
                Intent nodeintent=new Intent(this, GeDesigntProgressNodeActivity.class);
                nodeintent.putExtra("tempateId",templateId);
                startActivity(nodeintent);
                break;
            case R.id.check_process_rela://选择表单
                Intent intent = new Intent(this, CheckDesignFormActivity.class);
                // The reply is accepted in onActivityResult only when the request code is 0x635
                // and the result code is 0x738.
                startActivityForResult(intent, 0x635);
                break;
            case R.id.check_startdate_rela://选择时间
                // The id of checkStartDate is passed so the dialog knows which view the chosen
                // date belongs to.
                ContractView.showDataTimeDialog(this, R.id.check_startdate, 0, 0);
                break;
            // Each of the four cases below marks one dot of a pair as selected and the other as
            // normal. The first dot of a pair stores 0 and the second stores 1.
            case R.id.no_pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                fileStatus=1;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                status = 1;
                break;
            case R.id.pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                fileStatus=0;
                break;
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                status = 0;
                break;

            case R.id.saveandnode_btn:
                new AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).
                        setMsg("删除后，该进度节点的设置将从模板内被清除，确定要删除该进度？").
                        setCancelable(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Delete shares request code 20872 with save, so its reply goes
                                // through the same branch: isSubmit is reset and "TemplateNode" is
                                // posted.
                                _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=deletenode&id="+nodeid, 20872, EditDesignProgressNodeActivity.this);
                                }
                        }).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if(requestCode==20872){
            isSubmit=false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                EventBus.getDefault().post("TemplateNode");
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            }else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }else if(requestCode==357){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // "data" is read as a string and parsed a second time into its own object.
                JSONObject json=JSON.parseObject(jsonObject.getString("data"));
                parentNodeId=json.getIntValue("parentNodeId");
                inputTemplateName.setText(json.getString("parentNodeName"));
                inputProgressName.setText(json.getString("name"));
                checkStartDate.setText(json.getString("planStartDate"));
                inputProgressTime.setText(json.getString("day"));
                formId=json.getIntValue("designForm");
                checkForm.setText(json.getString("formName"));
                status=json.getIntValue("timetype");
                // Any nonzero timetype shows the second dot, while status keeps the raw value. For
                // example, a timetype of 2 shows the second dot but sends 2 on save.
                if(status==0){
                    passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                }else {
                    passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                }
                fileStatus=json.getIntValue("isDwg");
                if (fileStatus == 0) {
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                }else {
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                }
                isOpen=json.getIntValue("isWorkFlow");
                if(isOpen==0){
                    // setChecked can fire the listener registered in onCreate, which then rewrites
                    // isOpen as 0 or 1 to match the switch.
                    mOpenMeasureSw.setChecked(false);
                }else {
                    mOpenMeasureSw.setChecked(true);
                }
                inputContact.setText(json.getString("remark"));

            }else {
                // A failed detail load uses alertFins instead of the plain alert used for a failed
                // save or delete.
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object msg, int requestCode) {
        // Clearing the flag on every failure allows the user to retry the save.
        isSubmit=false;
        setLoadingDiaLog(false);
        if(requestCode==20840){
            Config.setRequestFailure(this, msg);
        }else {
            Config.setRequestFailure(this, msg);
        }
    }


    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setSubmit();
    }

    private void setSubmit() {
        // The checks run in order, and the first empty field shows a toast and stops the save.
        // Only length is checked, so a field holding just spaces passes.
        if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "进度名称不能为空!");
            return;
        }
        if (checkStartDate.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "计划开始时间不能为空!");
            return;
        }
        if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "预计时间不能为空!");
            return;
        }
        // A second press while a save is pending does nothing. The flag is cleared only when the
        // reply or failure arrives.
        if (!isSubmit) {
            isSubmit=true;
            setLoadingDiaLog(true);
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("name", inputProgressName.getText().toString());
            hashMap.put("plandate", checkStartDate.getText().toString());
            hashMap.put("time", inputProgressTime.getText().toString());
            // The integer fields are sent as strings, for example status 1 becomes "1".
            hashMap.put("timetype", status + "");
            hashMap.put("isdwg", fileStatus+"");
            hashMap.put("isworkflow", isOpen+"");
            hashMap.put("formId", formId+"");
            hashMap.put("remark", inputContact.getText().toString());
            // The node id and parent id go in the query string, and the remaining fields go in the
            // POST body.
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=edittemplatev1&id="+nodeid+"&parentId="+parentNodeId,20872,hashMap, this);
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑设计进度节点";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps isOpen at exactly 1 or 0, whatever value the detail reply loaded before.
        if(isChecked){
            isOpen=1;
        }else {
            isOpen=0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the picker, leaves formId and the form label
        // unchanged. The picker's extras are read under the keys "jobId" and "jobName".
        if (requestCode == 0x635 && resultCode == 0x738) {
            formId=data.getIntExtra("jobId",0);
            checkForm.setText(data.getStringExtra("jobName"));
        }
    }
}
