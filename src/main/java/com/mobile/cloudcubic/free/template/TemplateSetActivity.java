/*
 * Edits or deletes one template, identified by the "tempateId" intent extra. The operation button
 * POSTs the edited name under request code 20872. The delete button asks for confirmation first
 * and then GETs a delete under code 732. Both successes post EventBus strings so other screens can
 * refresh. A rename also sends "TemplateNodeSet" followed by the new name, and a delete also asks
 * SysApplication to remove TemplateNodeActivity.
 */
package com.mobile.cloudcubic.free.template;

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
 * Description :模板设置
 */
public class TemplateSetActivity extends BaseActivity implements View.OnClickListener {

    private EditText mRoleNameEdit;
    private Button mDeleteTemplateBtn;
    /**
     * Read from the "tempateId" extra, 0 when absent; used in both the edit and the delete URLs.
     */
    private int tempateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        tempateId = getIntent().getIntExtra("tempateId", 0);
        // Label for the operation button, whose clicks reach onIntentClick.
        setOperationContent("保存");
        mRoleNameEdit = (EditText) findViewById(R.id.role_name_edit);
        mDeleteTemplateBtn = (Button) findViewById(R.id.delete_template_btn);
        mDeleteTemplateBtn.setOnClickListener(this);
        // Prefills the current name from "templateTitle" and puts the cursor after it.
        mRoleNameEdit.setText(getIntent().getStringExtra("templateTitle"));
        Utils.setEditCursorLast(mRoleNameEdit);
    }

    @Override
    protected String setTitleString() {
        return "模板设置";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_templateset_activity);
    }

    /**
     * The id goes in the query string and the edited text goes in the form body as "name", exactly
     * as typed.
     */
    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        Map<String, String> postFiles = new HashMap<>();
        postFiles.put("name", mRoleNameEdit.getText().toString());
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=edittemplate&templateid=" + tempateId, 20872, postFiles, this);
    }

    /**
     * One callback handles both request codes; the two separate ifs mean only the block for the
     * arriving code runs.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            switch (obj.getIntValue("status")) {
                case 200:
                    EventBus.getDefault().post("ChecktemplateEdit");
                    EventBus.getDefault().post("templateEdit");
                    EventBus.getDefault().post("ProgressTemplate");
                    // The new name is appended to the marker, so a listener can strip the marker
                    // to recover the title.
                    EventBus.getDefault().post("TemplateNodeSet" + mRoleNameEdit.getText().toString());
                    DialogBox.alertFins(this, obj.getString("msg"));
                    break;
                default:
                    DialogBox.alert(this, obj.getString("msg"));
                    break;
            }
        }
        if (requestCode == 732) {
            JSONObject obj = Utils.jsonIsTrue(result);
            switch (obj.getIntValue("status")) {
                case 200:
                    // Asks the activity registry to remove TemplateNodeActivity before the result
                    // dialog is shown.
                    SysApplication.getInstance().removeActivity(TemplateNodeActivity.class);
                    EventBus.getDefault().post("templateEdit");
                    EventBus.getDefault().post("ProgressTemplate");
                    DialogBox.alertFins(this, obj.getString("msg"));
                    break;
                default:
                    DialogBox.alert(this, obj.getString("msg"));
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Failures from both requests share this path: the spinner is stopped and the error is
        // handed to Config.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_template_btn:
                // The dialog cannot be cancelled. Only the positive button starts the delete, and
                // the negative handler is empty, so nothing is sent.
                new AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).
                        setMsg("删除后，该模板内的所有进度及节点设置将被清除，确定要删除该模板？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=deletetemplate&templateid=" + tempateId, 732, TemplateSetActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }
}
