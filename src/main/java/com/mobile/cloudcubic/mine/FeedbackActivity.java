/*
 * Lets the user type a complaint or feedback and sends it as the "content" field to the feedback
 * handler with request code 20872. A flag blocks repeat submissions until onSuccess or onFailure
 * clears it. On success the server's "msg" is shown in a dialog, and on failure the error goes to
 * Config.setRequestFailure.
 */
package com.mobile.cloudcubic.mine;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Description :APP投诉举报
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText identbeizhu_ed;//反馈内容
    private Button submitBtn;//提交
    /**
     * Set to false when a submission starts and back to true in both onSuccess and onFailure, so
     * only one request is in flight at a time.
     */
    private boolean tFal = true;//是否可以提交（防止重复提交）

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_feedback_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils
                .jsonIsTrue(response);
        // Re-armed before the dialog appears, so the user can submit again after reading the
        // reply, whatever the reply said.
        tFal = true;
        DialogBox.alert(this, jsonObject.getString("msg"));

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        tFal = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (tFal) {
                    tFal = false;
                    // The text is read without a length check, so an empty box is sent as an empty
                    // string.
                    final String content = identbeizhu_ed.getText().toString();
                    Map<String, String> submitMap = new HashMap<String, String>();
                    submitMap.put("content", content);
                    setLoadingDiaLog(true);
                    setLoadingContent("数据提交中");
                    // Request code 20872 is not checked in onSuccess or onFailure, because this
                    // screen sends only this one request.
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/appFeedback.ashx", 20872,
                            submitMap, this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "投诉举报";
    }

}
