/*
 * Lets the user give call minutes from their own balance to one or more colleagues picked on
 * earlier screens. The launching intent supplies the recipient count, the recipient id string, a
 * single name and the remaining balance, and onCreate shows them. A text watcher checks every edit
 * of the minutes field and sets isSubmit, which the confirm button reads before it opens a
 * confirmation dialog that leads to submitData. When the server returns status 200, onSuccess
 * closes two earlier selection screens, posts a follow-up request, broadcasts, and finishes.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话时长赠送
 */
public class CallTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCurrentBalanceTx;
    private TextView mReadyToSendTx;
    private TextView mMinuteNumberTx;
    private EditText mFillInTheLengthTx;
    private Button mContractSaveBtn;

    /**
     * Number of recipients from "useridcount", 0 if absent; the watcher multiplies the entered
     * per-person minutes by it when checking the balance.
     */
    private int count;
    private String useridstr;
    private String useridname;
    /**
     * Balance in minutes kept as the intent string; the watcher parses it as a Double on every
     * edit.
     */
    private String mResidueDay;

    /**
     * Written only by the watcher, so it stays false until the first valid entry.
     */
    private boolean isSubmit;//是否可提交信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        count = getIntent().getIntExtra("useridcount", 0);
        useridstr = getIntent().getStringExtra("useridstr");
        mResidueDay = getIntent().getStringExtra("residueDay");
        useridname = getIntent().getStringExtra("useridname");

        mReadyToSendTx = findViewById(R.id.ready_to_send_tx);
        mCurrentBalanceTx = findViewById(R.id.current_balance_tx);
        mMinuteNumberTx = findViewById(R.id.minute_number_tx);
        // Only a count of exactly 1 shows the name; any other value, including the default 0,
        // shows the count.
        if (count == 1) {
            mReadyToSendTx.setText("准备发送给：" + useridname);
        } else {
            mReadyToSendTx.setText("分别发送给" + count + "位同事");
        }
        mCurrentBalanceTx.setText("当前时长余额" + mResidueDay + "分钟");
        mFillInTheLengthTx = findViewById(R.id.fill_in_the_length_tx);
        mFillInTheLengthTx.addTextChangedListener(mMonthWatcher);
        mContractSaveBtn = findViewById(R.id.comfirm_btn);
        mContractSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comfirm_btn:
                // The emptiness check must come first because the watcher returns early on an
                // empty field without resetting isSubmit, so the flag may still hold an earlier
                // valid result.
                if (TextUtils.isEmpty(mFillInTheLengthTx.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请填写时长");
                } else {
                    if (isSubmit) {
                        // Nothing is sent until the positive button is pressed; the negative
                        // button's listener does nothing.
                        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("赠送后将会在您的账户中扣除相应的通话时长，确定要赠送吗？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitData();
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        ToastUtils.showShortCenterToast(this, "请按规则填写正确时长");
                    }

                }
                break;
        }
    }

    private TextWatcher mMonthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                return;
            }
            // Example with balance 500 and count 3: entering 200 passes 500 >= 200 and 200 % 100
            // == 0, but 200 * 3 = 600 > 500, so isSubmit is false with an over-balance toast; 100
            // gives 300, so isSubmit is true; 150 fails the multiple-of-100 rule and clears
            // isSubmit with no toast.
            if (Double.valueOf(mResidueDay) >= Double.valueOf(editable.toString())) {
                if (Integer.valueOf(editable.toString()) % 100 == 0) {
                    if (Integer.valueOf(editable.toString()) * count > Double.valueOf(mResidueDay)) {
                        isSubmit = false;
                        ToastUtils.showShortCenterToast(CallTimeActivity.this, "赠送超出余额");
                    } else {
                        isSubmit = true;
                        // Shows the total for all recipients, not the per-person amount, and is
                        // left unchanged when an entry is rejected.
                        mMinuteNumberTx.setText("" + Integer.valueOf(editable.toString()) * count);
                    }

                } else {
                    isSubmit = false;
                }
            } else {
                isSubmit = false;
                ToastUtils.showShortCenterToast(CallTimeActivity.this, "余额不足");
            }
        }
    };

    /**
     * The recipients travel in the POST body, while the per-person duration goes in the query
     * string; tag 20872 routes the reply to onSuccess.
     */
    private void submitData() {
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("userIdStr", useridstr);
        setLoadingDiaLog(true);
        // The duration is read from the field at submit time, so it is the value the watcher last
        // checked.
        _Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=presenteddruation&duration=" + mFillInTheLengthTx.getText().toString(),
                20872, params, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        if (tag == 20872) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The two earlier selection screens are removed through the SysApplication
                // registry before this screen finishes.
                SysApplication.getInstance().removeActivity(CallChoiseCompanyActivity.class);
                SysApplication.getInstance().removeActivity(CallAuthorizedEmployeesActivity.class);
                Map<String, String> params = new HashMap<>();
                params.put("userIdStr", useridstr);
                // This follow-up request uses tag 732, which onSuccess does not handle, and
                // finish() runs right after, so its reply is not processed here.
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myProjectCall.ashx?action=pushmessage&duration=" + mFillInTheLengthTx.getText().toString(),
                        732, params, this);
                // Notifies the receivers registered under these two keys.
                BRConstants.sendBroadcastActivity(this, new String[]{"ipmobile_myclient", "CardPackage"}, true);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else {
                // On a non-200 status the server message is shown and the screen stays open, so
                // the user can retry.
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Both branches do the same thing, and the loading dialog is hidden for any tag.
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Sets the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_ipmobile_calltime_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "送通话时长";
    }

    @Override
    protected void onIntentClick(View view) {

    }
}
