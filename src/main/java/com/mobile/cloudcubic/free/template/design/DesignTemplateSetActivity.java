/*
 * Screen for renaming one schedule template and deleting it. The template id and current title
 * come from the launching Intent, and the title is pre-filled for editing. The operation button
 * posts the edited name with request code 20872. The delete button asks for confirmation and then
 * sends a GET with request code 732. onSuccess tells the two replies apart by request code, and on
 * status 200 it posts string events on EventBus so that other screens can refresh. Both replies
 * and failures hide the loading dialog that was shown before the request.
 */
package com.mobile.cloudcubic.free.template.design;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板设置
 * (请求码20872)
 */
public class DesignTemplateSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the template being edited. It defaults to 0 when the Intent carries no extra, and the
     * same value goes into both the rename and the delete URL.
     */
    private int tempateId;
    private EditText mRoleNameEdit;
    private Button mDeleteTemplateBtn;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_templateset_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The extra key is read with the spelling "tempateId", so a caller must put exactly that
        // key.
        tempateId=getIntent().getIntExtra("tempateId",0);
        setOperationContent("保存");
        mRoleNameEdit=(EditText)findViewById(R.id.role_name_edit);
        mDeleteTemplateBtn=(Button)findViewById(R.id.delete_template_btn);
        mDeleteTemplateBtn.setOnClickListener(this);
        mRoleNameEdit.setText(getIntent().getStringExtra("templateTitle"));
        // Moves the cursor behind the pre-filled title so typing continues at its end.
        Utils.setEditCursorLast(mRoleNameEdit);


    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The loading dialog shown here is hidden again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        Map<String,Object> map=new HashMap<String, Object>();
        // The text is sent without any check, so an empty field sends an empty name.
        map.put("name",mRoleNameEdit.getText().toString());
        // The template id travels in the query string and the name in the POST body. Request code
        // 20872 routes the reply to the first branch of onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=edittemplatetype&templateid="+tempateId,20872,map,this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The two request codes differ, so at most one of these two independent if blocks runs for
        // a reply.
        if(requestCode==20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                EventBus.getDefault().post("templateEdit");
                EventBus.getDefault().post("DesignProgressTemplate");
                // The event string joins the prefix with the name just saved. For example, the
                // name "A" gives "TemplateNodeSetA".
                EventBus.getDefault().post("TemplateNodeSet"+mRoleNameEdit.getText().toString());
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            }else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
        if(requestCode==732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // After a successful delete, DesignTemplateNodeActivity is removed from the
                // activities tracked by SysApplication before the refresh events are posted.
                SysApplication.getInstance().removeActivity(DesignTemplateNodeActivity.class);
                EventBus.getDefault().post("templateEdit");
                EventBus.getDefault().post("DesignProgressTemplate");
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            }else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int requestCode) {
        // Runs for either request code, so no loading dialog is left showing after a failed rename
        // or delete.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_template_btn://删除模板
                // The dialog cannot be cancelled, so the user has to pick a button. The delete
                // request is sent only from the positive button, and the negative listener does
                // nothing.
                new AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).
                        setMsg("删除后，该模板内的所有进度及节点设置将被清除，确定要删除该模板？").
                        setCancelable(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Request code 732 sends this reply to the delete branch of
                                // onSuccess.
                                _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=deletetemplate&id="+tempateId, 732, DesignTemplateSetActivity.this);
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
    protected String setTitleString() {
        return "模板设置";
    }

}
