/*
 * Loads one measurement record by id, lets the user change its date and memo, and posts the edit
 * back to the same handler. onCreate issues a GET with action=detail (code 355), whose result
 * fills the date, the memo and the stored path. Saving posts those three values with action=edit
 * (code 20872). isSubmit blocks a second save until that post returns, whether it succeeds or
 * fails.
 */
package com.mobile.cloudcubic.home.customer;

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
 * 编辑测量记录（未提交的）：测量日期和备注。
 * extras data（Bundle：projectId、id、companycode）。
 */
public class EditMeasureMentActivity extends BaseActivity implements View.OnClickListener {

    private static final String HANDLE = "/mobileHandle/myproject/measurement.ashx";

    private int projectId, id;
    private String companycode;
    private TextView dateTv;
    private EditText memoEt;
    /**
     * path cannot be edited here. It holds the value loaded with the record, is sent back
     * unchanged and defaults to "".
     */
    private String path = "";
    private boolean isSubmit;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_measure_ment_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        // Without a bundle, id and projectId stay 0 and companycode stays null, and they are still
        // sent in the requests.
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            id = bundle.getInt("id");
            companycode = bundle.getString("companycode");
        }
        dateTv = (TextView) findViewById(R.id.edit_measure_date_tv);
        memoEt = (EditText) findViewById(R.id.edit_measure_memo_et);
        dateTv.setOnClickListener(this);
        findViewById(R.id.edit_measure_save_btn).setOnClickListener(this);
        setLoadingDiaLog(true);
        // companycode is sent only with the detail request, not with the edit.
        _Volley().volleyRequest_GET(HANDLE + "?action=detail&id=" + id + "&projectId=" + projectId + "&companycode=" + companycode, 355, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_measure_date_tv) {
            // The picker opens on today's date, not on the date already shown.
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Calendar months are zero-based, hence month + 1; for example, a month value
                    // of 2 and day 5 are written as 03 and 05.
                    dateTv.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.edit_measure_save_btn && !isSubmit) {
            // A date is required, but an empty memo is allowed.
            if (TextUtils.isEmpty(dateTv.getText())) {
                DialogBox.alert(this, "请选择测量日期");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("measurementDate", dateTv.getText().toString());
            params.put("memo", memoEt.getText().toString());
            params.put("path", path);
            // The lock is set only after validation passes, so a missing date never blocks later
            // saves.
            isSubmit = true;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST(HANDLE + "?action=edit&id=" + id + "&projectId=" + projectId, 20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (code == 355) {
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                if (data != null) {
                    // The date text comes from the ProjectDate field of the detail data.
                    dateTv.setText(data.getString("ProjectDate"));
                    memoEt.setText(data.getString("memo"));
                    path = data.getString("path") == null ? "" : data.getString("path");
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (code == 20872) {
            // Saving is unlocked for either status. Success shows its message through
            // DialogBox.alertFins, and failure through DialogBox.alert.
            isSubmit = false;
            if (json.getIntValue("status") == 200) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // The lock is cleared for any failed request, including the initial detail load.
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
        return "编辑测量";
    }
}
