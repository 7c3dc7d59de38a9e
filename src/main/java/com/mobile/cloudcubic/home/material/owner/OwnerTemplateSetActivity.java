/*
 * Lets the user rename a template. The current title comes in through the intent and is shown in
 * the edit box. The title-bar action posts the new name, with the template and project ids, to the
 * server. onSuccess checks the request code. A successful rename (20872) posts EventBus strings so
 * that listening screens reload. A successful delete (732) also removes TemplateNodeActivity from
 * the application's activity list. The delete request goes out only from the confirmation dialog's
 * positive button. Failures hide the loading dialog and pass the error to Config.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.template.TemplateNodeActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe：业主端-业主端全选模板名称设置
 */
public class OwnerTemplateSetActivity extends BaseActivity implements View.OnClickListener{
	/**模板id**/
	private int tempateId;
	/**模板名称输入框**/
	private EditText mRoleNameEdit;
    /**删除模板按钮**/
    private Button mDeleteTemplateBtn;
	/**项目id**/
	private int projectId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    SysApplication.getInstance().addActivity(this);
	    // Both ids default to 0 when the caller passes no extra, and that 0 is then sent to the
	    // server unchanged.
	    tempateId = getIntent().getIntExtra("tempateId",0);
	    projectId = getIntent().getIntExtra("projectId", 0);
		setOperationContent("保存");
        mRoleNameEdit = (EditText)findViewById(R.id.role_name_edit);
        mDeleteTemplateBtn=(Button)findViewById(R.id.delete_template_btn);
        mDeleteTemplateBtn.setOnClickListener(this);
        // The delete button gets its listener but starts hidden, so the confirmation dialog and
        // the 732 request run only if the button is made visible.
        mDeleteTemplateBtn.setVisibility(View.GONE);
        mRoleNameEdit.setText(getIntent().getStringExtra("templateTitle"));
        // Moves the cursor to the end of the prefilled title so editing continues from there.
        Utils.setEditCursorLast(mRoleNameEdit);
    }
    @Override
    protected String setTitleString() {
	    return "模板名称修改";
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.free_template_templateset_activity);
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    @Override
    protected void onIntentClick(View v) {
	    // The loading dialog shown here is hidden again in both onSuccess and onFailure.
	    setLoadingDiaLog(true);
	    Map<String, String> map = new HashMap<String, String>();
	    // The name goes in the POST body while the ids travel in the query string, so an empty box
	    // still sends an empty name.
	    map.put("name", mRoleNameEdit.getText().toString());
	    String url="/mobileHandle/materialcategory/clientchosematerial.ashx?action=edittemplate&templateid="+tempateId+"&projectId="+projectId;
	    _Volley().volleyStringRequest_POST(url, 20872,map, this);
    }
    @Override
    public void onSuccess(String result, int flat) {
	    setLoadingDiaLog(false);
	    if(flat==20872){
		    JSONObject jsonObject=Utils.jsonIsTrue(result);
		    if(jsonObject.getIntValue("status")==200){
			    // Listening screens reload on these string events. The third one appends the new
			    // name to a fixed prefix, so a template renamed "A" posts "TemplateNodeSetA".
			    EventBus.getDefault().post("templateEdit");
                EventBus.getDefault().post("ProgressTemplate");
			    EventBus.getDefault().post("TemplateNodeSet"+mRoleNameEdit.getText().toString());
			    // Only a successful response goes through alertFins; the error branch uses the
			    // plain alert and the screen stays open for another try.
			    DialogBox.alertFins(this, jsonObject.getString("msg"));

		    }else{
			    DialogBox.alert(this, jsonObject.getString("msg"));
		    }
	    }
        if(flat==732){
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // Closes any open TemplateNodeActivity through the application's activity list
                // before the refresh events go out.
                SysApplication.getInstance().removeActivity(TemplateNodeActivity.class);
                EventBus.getDefault().post("templateEdit");
                EventBus.getDefault().post("ProgressTemplate");
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }else{
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int flat) {
	    setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_template_btn:
                new AlertDialog(this).builder().setTitle(getResources().getString
                        (R.string.activity_name)).setMsg("删除后，该模板内的所有进度及节点设置将被清除，确定要删除该模板？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        // The delete uses a GET to a different handler from the rename and
                        // identifies the template by id only; its response arrives in onSuccess
                        // under code 732.
                        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=deletetemplate&templateid="+tempateId, 732, OwnerTemplateSetActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {//添加取消按钮
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }
}
