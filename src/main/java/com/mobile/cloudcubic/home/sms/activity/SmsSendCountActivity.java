/*
 * Transfers SMS balance to colleagues picked on an earlier screen. The intent brings their ids,
 * names and head count plus the sender's remaining balance; the user types a per-person amount,
 * and a live label shows the total. The submit handler checks the input against the balance and
 * posts once. A 200 reply clears SmsPassonPeopleActivity's shared selection and returns to
 * SmsHomeActivity, while an error keeps the page open.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信转让：给选中的同事每人转让若干条短信。
 * extras useridstr（同事id，逗号分隔）、useridname（姓名，逗号分隔）、useridcount（人数）、residueDay（剩余短信条数）
 */
public class SmsSendCountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * residueDay holds the remaining balance as text and is parsed with parse wherever it is
     * compared.
     */
    private String userIds, userNames, residueDay;
    private int userCount;
    private EditText countEt;
    private TextView totalTv;
    /**
     * True while a transfer request is in flight. Both callbacks reset it, and onClick ignores
     * taps while it is set.
     */
    private boolean isSubmit;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sms_send_count_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        userIds = getIntent().getStringExtra("useridstr");
        userNames = getIntent().getStringExtra("useridname");
        residueDay = getIntent().getStringExtra("residueDay");
        userCount = getIntent().getIntExtra("useridcount", 0);
        if (userCount == 0 && !TextUtils.isEmpty(userIds)) {
            // Falls back to counting ids when no head count was passed: "3,7,9" gives 3.
            userCount = userIds.split(",").length;
        }
        ((TextView) findViewById(R.id.sms_send_count_people_tv)).setText("转让给：" + (userNames == null ? "" : userNames.replace(",", "、")) + "（共" + userCount + "人）");
        ((TextView) findViewById(R.id.sms_send_count_residue_tv)).setText("剩余短信：" + (TextUtils.isEmpty(residueDay) ? "0" : residueDay) + "条");
        countEt = (EditText) findViewById(R.id.sms_send_count_et);
        totalTv = (TextView) findViewById(R.id.sms_send_count_total_tv);
        countEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Multiplies in long so a large entry cannot wrap. 50 per person for 3 people
                // shows "共需 150 条"; text that does not parse counts as 0.
                totalTv.setText("共需 " + (parse(s.toString()) * (long) userCount) + " 条");
            }
        });
        findViewById(R.id.sms_send_count_submit_btn).setOnClickListener(this);
    }

    /**
     * Trims the text, then returns 0 for empty, non-numeric or out-of-int-range input. Negative
     * numbers come back negative and are rejected by the count check in onClick.
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.sms_send_count_submit_btn || isSubmit) {
            return;
        }
        int count = parse(countEt.getText().toString());
        if (TextUtils.isEmpty(userIds)) {
            DialogBox.alert(this, "请先选择同事");
            return;
        }
        if (count <= 0) {
            DialogBox.alert(this, "请输入每人转让的短信条数");
            return;
        }
        // Example: 50 each to 3 people needs 150, so a remaining balance of 120 stops here with
        // the shortfall alert.
        long total = count * (long) userCount;
        if (total > parse(residueDay == null ? "0" : residueDay)) {
            DialogBox.alert(this, "剩余短信不足，共需" + total + "条");
            return;
        }
        // Set before the request, so a second tap cannot start a duplicate transfer.
        isSubmit = true;
        Map<String, String> params = new HashMap<>();
        params.put("userids", userIds);
        params.put("count", String.valueOf(count));
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/users/sms_terrace.ashx?action=transfersms", 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        isSubmit = false;
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            ToastUtils.showShortToast(this, "转让成功");
            // Clears the shared selection, so the next transfer starts with no colleagues chosen.
            SmsPassonPeopleActivity.authorize1List.clear();
            Intent intent = new Intent(this, SmsHomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing SmsHomeActivity and
            // hands it this intent instead of creating a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Reset so the user can try again after a failed request.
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
        return "转让短信";
    }
}
