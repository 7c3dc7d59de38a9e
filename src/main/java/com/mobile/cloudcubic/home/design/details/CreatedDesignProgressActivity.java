/*
 * Form screen that creates a design progress entry and also serves as the base for editing one.
 * onCreate reads the extras and wires up the date fields and the save button. submit validates the
 * form, collects the parameters, lets subclasses add theirs through putExtraParams and
 * submitAction, and posts to HANDLE with request code 20872. onSuccess tells responses apart by
 * request code: 355 is a detail load that bindDetail copies into the form, and 20872 is the save
 * result. isSubmit blocks a second save while one is in flight.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 新建设计进度：名称、计划开始/完成日期、预计天数、说明。
 * extras projectId、parentId（在某进度下新建时的上级进度id）、choiseFlow（是否走工作流）。
 */
public class CreatedDesignProgressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with the edit subclass, which loads its details from the same handler.
     */
    protected static final String HANDLE = "/mobileHandle/designphase/designSchemeHandle.ashx";

    /**
     * Protected so the edit subclass can use projectId in its detail URL; each value defaults to 0
     * when its extra is missing.
     */
    protected int projectId, parentId, choiseFlow;
    protected EditText nameEt, predictEt, remarkEt;
    protected TextView startTv, finishTv;
    /**
     * True from the moment a save request is sent until its success or failure callback runs.
     */
    private boolean isSubmit;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_created_design_progress_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        parentId = getIntent().getIntExtra("parentId", 0);
        choiseFlow = getIntent().getIntExtra("choiseFlow", 0);
        nameEt = (EditText) findViewById(R.id.design_progress_name_et);
        predictEt = (EditText) findViewById(R.id.design_progress_predict_et);
        remarkEt = (EditText) findViewById(R.id.design_progress_remark_et);
        startTv = (TextView) findViewById(R.id.design_progress_start_tv);
        finishTv = (TextView) findViewById(R.id.design_progress_finish_tv);
        startTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
        findViewById(R.id.design_progress_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.design_progress_start_tv || id == R.id.design_progress_finish_tv) {
            pickDate((TextView) v);
        } else if (id == R.id.design_progress_save_btn) {
            submit();
        }
    }

    /**
     * Opens a date picker preset to today and writes the chosen day into the field that was
     * tapped.
     */
    private void pickDate(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so month 0 and day 5 produce "01" and "05" in the
                // text; the zero padding keeps the text sortable.
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 保存时附加的参数（编辑时加进度id）
     */
    protected void putExtraParams(HashMap<String, String> params) {
        // Ints are sent as strings; for example, parentId becomes "0" when no parentId extra was
        // given.
        params.put("parentId", parentId + "");
        params.put("isWorkFlow", choiseFlow + "");
    }

    protected String submitAction() {
        return "add";
    }

    private void submit() {
        // Ignores taps while a save is pending.
        if (isSubmit) return;
        String name = nameEt.getText().toString().trim();
        String start = startTv.getText().toString();
        String finish = finishTv.getText().toString();
        if (TextUtils.isEmpty(name)) {
            DialogBox.alert(this, "请填写设计进度名称");
            return;
        }
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(finish)) {
            DialogBox.alert(this, "请选择计划开始和完成日期");
            return;
        }
        // This comparison works because both fields hold zero-padded yyyy-MM-dd text, where string
        // order equals date order; equal dates pass.
        if (start.compareTo(finish) > 0) {
            DialogBox.alert(this, "计划完成日期不能早于开始日期");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("planStartDate", start);
        params.put("planFinishDate", finish);
        // Predicted days and remark are optional and are sent as typed, possibly empty.
        params.put("predictDate", predictEt.getText().toString().trim());
        params.put("remark", remarkEt.getText().toString().trim());
        putExtraParams(params);
        // Set only after all checks pass, so a failed validation never blocks the next tap.
        isSubmit = true;
        setLoadingDiaLog(true);
        // The action comes from submitAction, which gives add here and edit in the subclass.
        _Volley().volleyStringRequest_POST(HANDLE + "?action=" + submitAction() + "&projectid=" + projectId, 20872, params, this);
    }

    /**
     * 编辑时把详情填入表单
     */
    protected void bindDetail(JSONObject data) {
        nameEt.setText(data.getString("name"));
        startTv.setText(data.getString("planStartDate"));
        finishTv.setText(data.getString("planFinishDate"));
        predictEt.setText(data.getString("predictDate"));
        remarkEt.setText(data.getString("remark"));
        // Overwrites the parent and workflow values taken from the extras, so a later save sends
        // the values loaded from the server.
        parentId = data.getIntValue("parentId");
        choiseFlow = data.getIntValue("isWorkFlow");
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // 355 responses come only from the edit subclass's detail request.
        if (code == 355) {
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                if (data != null) bindDetail(data);
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (code == 20872) {
            // Cleared before the status check so the user can retry after a rejected save.
            isSubmit = false;
            if (json.getIntValue("status") == 200) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failed request re-enables saving and hides the loading dialog.
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "新建设计进度";
    }
}
