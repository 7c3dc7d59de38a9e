/*
 * Shows one SMS template, loaded by the "id" intent extra, and lets the user delete it or edit its
 * content. Loading uses request code 732, while both delete and update use 20872. editType records
 * which of the two was sent, so onSuccess knows whether to close the screen or return to
 * read-only. After either change it posts a sticky SmsSelect with tpye 5 and page 1, which signals
 * the template list on page 1 to refresh. When the "page" extra is 0, the edit row is hidden; the
 * extra defaults to 1 when absent.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsSelect;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;

public class TemplateDetailActitvity extends BaseActivity implements View.OnClickListener {
    private String id;
    private TextView resultTv;
    private TextView timeTv;
    private TextView typeNameTv;
    private TextView classifyTv;
    private TextView textLengthTv;
    private EditText smscontentEt;
    private TextView deleteTv;
    private TextView editTv;
    /**
     * True while the content is read-only, meaning the next tv_edit press starts editing. False
     * while editing, meaning the next press saves.
     */
    private boolean isEdit = true;
    /**
     * 0 for a delete and 1 for an update; read in onSuccess to pick what happens after request
     * 20872.
     */
    private int editType;
    private int page;
    private LinearLayout editLine;
    /**
     * categoryid and tempname are filled from the loaded detail and sent back unchanged on update,
     * so only the content is edited here.
     */
    private String categoryid;
    private String tempname;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_template_detail);
        id = getIntent().getStringExtra("id");
        page = getIntent().getIntExtra("page", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        resultTv = findViewById(R.id.tv_result);
        timeTv = findViewById(R.id.tv_time);
        typeNameTv = findViewById(R.id.tv_type_name);
        classifyTv = findViewById(R.id.tv_classify);
        textLengthTv = findViewById(R.id.tv_text_length);
        smscontentEt = findViewById(R.id.et_sms_content);
        deleteTv = findViewById(R.id.tv_delete);
        editTv = findViewById(R.id.tv_edit);
        editLine = findViewById(R.id.line_edit);
        deleteTv.setOnClickListener(this);
        editTv.setOnClickListener(this);
        if (page == 0) {
            editLine.setVisibility(View.GONE);
        }
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/users/sms_terrace.ashx?action=getsmstemplatedetail&templateId=" + id, 732, this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // 732 is the detail load; 20872 is the answer to either a delete or an update.
        if (method == 732) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            // id is replaced with the value in the response, and later delete and update requests
            // use that value.
            id = jsonObject1.getString("id");
            resultTv.setText(jsonObject1.getString("title"));
            smscontentEt.setText(jsonObject1.getString("content"));
            classifyTv.setText(jsonObject1.getString("name"));
            typeNameTv.setText(jsonObject1.getString("temptypestr"));
            timeTv.setText(jsonObject1.getString("createtime"));
            textLengthTv.setText(jsonObject1.getString("fontcount"));
            categoryid = jsonObject1.getString("categoryid");
            tempname = jsonObject1.getString("title");
        } else if (method == 20872) {
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            SmsSelect smsSelect = new SmsSelect();
            smsSelect.tpye = 5;
            smsSelect.page = 1;
            // Sticky, so the list page gets the refresh even if it registers after this event was
            // posted.
            EventBus.getDefault().postSticky(smsSelect);
            switch (editType) {
                case 0:
                    this.finish();
                    break;
                case 1:
                    isEdit = true;
                    editTv.setText("修改");
                    // Returns to read-only after a save, and the next press of the edit button
                    // starts editing again.
                    smscontentEt.setEnabled(false);

                    break;
            }
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "短信模板详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                View.OnClickListener listener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // editType is set only once the user confirms, so cancelling the dialog
                        // leaves any earlier value in place.
                        editType = 0;
                        setLoadingDiaLog(true);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("templateId", id);
                        _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=delesmstemplate", 20872, map, TemplateDetailActitvity.this);
                    }
                };
                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("是否确定删除?").setCancelable(false).setPositiveButton("确定", listener1).setNegativeButton("取消", listener2).show();
                break;
            case R.id.tv_edit:
                // Set before the branch, so both entering edit mode and saving count as an update
                // for onSuccess.
                editType = 1;
                if (isEdit) {
                    isEdit = false;
                    editTv.setText("完成");
                    if (smscontentEt.getText() != null) {
                        // Puts the cursor after the last character, so typing continues from the
                        // end of the existing text.
                        smscontentEt.setSelection(smscontentEt.getText().toString().length());
                    }
                    smscontentEt.setEnabled(true);
                    InputMethodManager imm = (InputMethodManager) smscontentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 0 asks for the soft keyboard without extra flags; enabling the field
                    // first is what lets it take input.
                    imm.showSoftInput(smscontentEt, 0);
                } else {
                    editTemplete();
                }
                break;
        }
    }

    private void editTemplete() {
        // An empty body is refused with a toast and no request is sent, so the server never
        // receives empty template content.
        if (smscontentEt.getText() != null && !TextUtils.isEmpty(smscontentEt.getText().toString())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("templateId", id);
            map.put("tempname", tempname);
            map.put("categoryid", categoryid + "");
            map.put("content", smscontentEt.getText().toString());
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updatemsgtemplate", 20872, map, TemplateDetailActitvity.this);
        } else {
            ToastUtils.showShortToast(this, "模板内容不能为空！");
        }
    }
}
