/*
 * Lets the user write one SMS for the clients matched by a set of list filters, then either sends
 * it through the server or fetches the matching contacts and saves them on the phone. onCreate
 * reads the filters from the launching intent and picks the request URL, and a TextWatcher keeps a
 * preview and a message-count hint current while the user types. Both buttons build the same
 * parameter map, differing only in issms ("1" to send, "2" to save) and in the request tag (355 or
 * 732) that onSuccess dispatches on. The tFal flag is cleared before a request and restored in
 * onSuccess or onFailure, so these buttons start only one request at a time.
 */
package com.mobile.cloudcubic.home.sms;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.async.SaveMobileAsyncTask;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 发送短信
 */

public class SenSmsActivity extends BaseActivity implements OnClickListener {
    /**
     * Request gate: true means no submit or save request is pending; both buttons check it and
     * flip it to false before posting.
     */
    private boolean tFal = true;

    private TextView mSmsPreviewTx, mSmsInputtedTx;
    private EditText mInputSmsEdit;
    private Button submitBtn, saveBtn;

    /**
     * Passed through unchanged from the intent into the smscount request parameter.
     */
    private int smscount;
    private String keyWord;//关键字
    private String projectType;
    private String postType;//定位类型
    private int timeId;//时间选择
    private int rangeId;//数据范围选择
    private int postId;//定位的id
    /**
     * Filter selections keyed by their Chinese label (客户类型, 竞争对手, …); onClick reads each label and
     * sends "" when it is absent.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();

    /**
     * Replaced in onCreate by the bracketed name from preferences; used only to build the preview
     * text.
     */
    private String mCompanyName = "【Example Corp】";
    /**
     * Relative endpoint chosen in onCreate; both requests post to it, with a templates query added
     * when projectType is "1".
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);

        smscount = getIntent().getIntExtra("smscount", 0);
        // The preference value is wrapped in 【】 so the preview reads name, body, then the
        // unsubscribe suffix.
        mCompanyName = "【" + SharePreferencesUtils.getBasePreferencesStr(SenSmsActivity.this, "permission_params_sms_keyname") + "】";
        keyWord = getIntent().getStringExtra("keyWord");
        projectType = getIntent().getStringExtra("projectType");
        postType = getIntent().getStringExtra("postType");
        timeId = getIntent().getIntExtra("timeId", 0);
        rangeId = getIntent().getIntExtra("rangeId", 0);
        postId = getIntent().getIntExtra("postId", 0);
        // The extra may be absent, so the null check below swaps in an empty map and every later
        // get() on it is safe to make.
        mSubmitSelectId = (HashMap<String, String>) getIntent().getSerializableExtra("selectId");

        if (mSubmitSelectId == null)
            mSubmitSelectId = new HashMap<String, String>();

        // Type "6" uses the reportlist action with projecttype=6 in the query; every other type
        // uses the plain list action.
        if (projectType.equals("6"))
            url = "/mobileHandle/client/myclientList.ashx?action=reportlist&projecttype=" + 6;
        else
            url = "/mobileHandle/client/myclientList.ashx?action=list";

        mSmsPreviewTx = (TextView) findViewById(R.id.sms_preview_tx);

        mSmsInputtedTx = (TextView) findViewById(R.id.sms_inputted_tx);

        mInputSmsEdit = (EditText) findViewById(R.id.input_sms_edit);
        mInputSmsEdit.addTextChangedListener(watcher);
        Utils.setEditTextInputSpace(mInputSmsEdit);

        // 触发一次文字变化以刷新预览
        mInputSmsEdit.setText("0");
        // The two setText calls make the watcher fire, and the last onTextChanged sees the empty
        // text, so the preview and count show the name and suffix before anything is typed.
        mInputSmsEdit.setText("");


        submitBtn = (Button) findViewById(R.id.submit_btn);
        saveBtn = (Button) findViewById(R.id.save_mobile_btn);
        submitBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // Only READ_CONTACTS is checked, but when it is missing both it and READ_PHONE_STATE are
        // requested together.
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            String[] persimmions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
            PermissionUtils.requestCustomerMultiPermissions(this, persimmions, null);
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_sendsms_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "发送短信";
    }

    /**
     * Rebuilds the preview and the count hint on every edit; afterTextChanged only logs.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("输入过程中执行该方法", "文字变化");
            mSmsPreviewTx.setText("短信预览：" + mCompanyName + s.toString() + "退订回复T");

            // 判断短信条数,公式 (M-5)/65 M为预览字符总数  5为“短信预览：”前缀长度
            double number = (mSmsPreviewTx.length() - 5) / 65.0;

            // The count excludes the 5-character "短信预览：" prefix. Example: a 4-character name 【AB】,
            // a 60-character body and the 5-character suffix give 69; 69/65 ≈ 1.06 > 1, ceil gives
            // 2.0, and replace(".0", "") turns it into "2条短信发送". A total of exactly 65 gives 1.0,
            // so no count is shown.
            if (number > 1) {
                String num = Math.ceil(number) + "条短信发送";
                mSmsInputtedTx.setText("您已输入" + s.length() + "个文字或字符，本条短信总共" + (mSmsPreviewTx.length() - 5) + "个文字或字符，会以" + num.replace(".0", ""));
            } else {
                mSmsInputtedTx.setText("您已输入" + s.length() + "个文字或字符，本条短信总共" + (mSmsPreviewTx.length() - 5) + "个文字或字符");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.e("输入前确认执行该方法", "开始输入");
            // Builds the preview from the text before the edit; onTextChanged runs next and
            // overwrites it with the new text.
            mSmsPreviewTx.setText("短信预览：" + mCompanyName + s.toString() + "退订回复T");

            // 判断短信条数,公式 (M-5)/65 M为预览字符总数  5为“短信预览：”前缀长度
            double number = (mSmsPreviewTx.length() - 5) / 65.0;

            if (number > 1) {
                String num = Math.ceil(number) + "条短信发送";
                mSmsInputtedTx.setText("您已输入" + s.length() + "个文字或字符，本条短信总共" + (mSmsPreviewTx.length() - 5) + "个文字或字符，会以" + num.replace(".0", ""));
            } else {
                mSmsInputtedTx.setText("您已输入" + s.length() + "个文字或字符，本条短信总共" + (mSmsPreviewTx.length() - 5) + "个文字或字符");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("输入结束执行该方法", "输入结束");
        }
    };

    @Override
    public void onSuccess(String date, int tagInt) {
        setLoadingDiaLog(false);
        // tFal is restored whatever the outcome, so the buttons can post again once a response
        // arrives.
        JSONObject jb = Utils.jsonIsTrue(date);
        tFal = true;

        // 355 is the send request: the server's msg is shown in a dialog whatever its status.
        if (tagInt == 355) {//发送
            DialogBox.alert(this, jb.getString("msg"));
        } else if (tagInt == 732) {//保存至手机
            // 732 is the save request: only status 200 starts the async save, which gets the raw
            // response string; otherwise the msg is shown as a toast.
            if (jb.getIntValue("status") == 200) {
                setLoadingContent("正在保存中");
                // The loading dialog stays up during the save and is closed by handler when the
                // task posts a message.
                setLoadingDiaLog(true);
                new SaveMobileAsyncTask(SenSmsActivity.this, handler).execute(date);
            } else {
                ToastUtils.showShortCenterToast(SenSmsActivity.this, jb.getString("msg"));
            }
        }
    }

    /**
     * Any message closes the loading dialog; the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setLoadingDiaLog(false);
        }
    };

    @Override
    public void onFailure(Object msg, int tagInt) {
        // Re-opens the gate and hides the loading dialog before reporting the failure, so the user
        // can retry.
        tFal = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, msg);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = null;

        switch (v.getId()) {
            case R.id.submit_btn:
                // Checked before the gate, so an empty body neither clears tFal nor starts a
                // request.
                if (mInputSmsEdit.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(SenSmsActivity.this, "请先输入短信内容");
                    return;
                }

                // A tap while a request is pending (tFal false) does nothing.
                if (tFal) {
                    tFal = false;
                    params = new HashMap<>();
                    params.put("content", mInputSmsEdit.getText().toString());
                    params.put("smscount", smscount + "");
                    params.put("issms", "1");
                    params.put("keyWord", keyWord);
                    // For type "8" projecttype carries the selected 客户类型 value ("" if none); other
                    // types send their own projectType.
                    if (!projectType.equals("8"))
                        params.put("projecttype", projectType);
                    else
                        params.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));

                    // Each lookup sends "" when the label was not selected, so every key is always
                    // present in the request.
                    params.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
                    params.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
                    params.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
                    params.put("isReach", mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));
                    params.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
                    params.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
                    params.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
                    params.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
                    params.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
                    params.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
                    params.put("datetimescree", timeId + "");

                    // For type "1" this put replaces the source value set from 来源类型 just above
                    // with rangeId; other types send rangeId as scope.
                    if (projectType.equals("1"))
                        params.put("source", rangeId + "");
                    else
                        params.put("scope", rangeId + "");
                    // groupId defaults to 0 when the intent lacks it; for type "1" it is sent both
                    // in the body and in the URL query below.
                    if (projectType.equals("1"))//分类模板id
                        params.put("templates", getIntent().getIntExtra("groupId", 0) + "");

                    // Position is sent as type|id, for example postType "2" and postId 15 give
                    // "2|15"; it is omitted when postId is 0 or less.
                    if (postId > 0) {
                        params.put("position", postType + "|" + postId);
                    }

                    setLoadingDiaLog(true);
                    setLoadingContent("数据提交中");
                    // Tag 355 marks this as a send request, which onSuccess handles by showing the
                    // server message.
                    if (projectType.equals("1"))
                        _Volley().volleyStringRequest_POST(url + "&templates=" + getIntent().getIntExtra("groupId", 0), 355, params, this);
                    else
                        _Volley().volleyStringRequest_POST(url, 355, params, this);
                }

                break;
            case R.id.save_mobile_btn:
                // Saving goes through a confirmation dialog first; Cancel closes it and does
                // nothing.
                new AlertDialog(SenSmsActivity.this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要进行此操作?")
                        .setCancelable(false).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same gate and nearly the same parameters as the send branch, but issms
                        // is "2" and the tag is 732, which makes onSuccess start the save to the
                        // phone.
                        if (tFal) {
                            tFal = false;
                            // This local map is separate from the params declared at the start of
                            // onClick.
                            Map<String, String> params = new HashMap<>();
                            params.put("content", mInputSmsEdit.getText().toString());
                            params.put("smscount", smscount + "");
                            params.put("issms", "2");
                            params.put("keyWord", keyWord);
                            if (!projectType.equals("8"))
                                params.put("projecttype", projectType);
                            else
                                params.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));

                            params.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
                            params.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
                            params.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
                            params.put("isReach", mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));
                            params.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
                            params.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
                            params.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
                            params.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
                            params.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
                            params.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
                            params.put("datetimescree", timeId + "");

                            if (projectType.equals("1"))
                                params.put("source", rangeId + "");
                            else
                                params.put("scope", rangeId + "");

                            if (projectType.equals("1"))//分类模板id
                                params.put("templates", getIntent().getIntExtra("groupId", 0) + "");
                            if (postId > 0) {
                                params.put("position", postType + "|" + postId);
                            }

                            setLoadingDiaLog(true);
                            setLoadingContent("数据提交中");
                            // Same URL choice as sending, so the type "1" templates query is added
                            // for saving too.
                            if (projectType.equals("1"))
                                _Volley().volleyStringRequest_POST(url + "&templates=" + getIntent().getIntExtra("groupId", 0), 732, params, SenSmsActivity.this);
                            else
                                _Volley().volleyStringRequest_POST(url, 732, params, SenSmsActivity.this);
                        }
                    }
                }).show();

                break;
        }
    }
}
