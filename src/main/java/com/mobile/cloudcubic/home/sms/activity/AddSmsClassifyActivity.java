/*
 * Shows a one-field form for an SMS category name that either creates a category or renames an
 * existing one, depending on the intent extras. initView relies on the content field read in
 * onCreateView to choose the title and prefill the field. Submit validates the name and posts it
 * to one of two server actions under the same request tag. On a 200 status, onSuccess broadcasts a
 * string event on EventBus, toasts the server message and closes; any other status shows the
 * message in a dialog.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddSmsClassifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEt;
    private TextView submitTv;

    /**
     * Existing category name from the "content" extra; null or empty selects create mode, both for
     * the title and for the server action that submit uses.
     */
    private String content;

    /**
     * Category id from the "id" extra, sent as categoryId only in edit mode.
     */
    private String stringId = "";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_add_classify);

        content = getIntent().getStringExtra("content");
        stringId = getIntent().getStringExtra("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        nameEt = (EditText) findViewById(R.id.et_name);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        // no existing name means a new category, otherwise the category is edited
        if (TextUtils.isEmpty(content)) {
            setTitleContent("新增短信分类");
        } else {
            nameEt.setText(content);
            // Puts the cursor after the prefilled text, e.g. at index 4 for a four-character name.
            nameEt.setSelection(content.length());
            setTitleContent("编辑短信分类");
        }
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        // Default title; initView then sets the title for the current mode through
        // setTitleContent.
        return "新增短信分类";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // Only status 200 counts as success; any other status leaves the screen open with the
        // server message, so the user can retry.
        if (json.getIntValue("status") == 200) {
            // Broadcasts a plain string event on the default EventBus before closing, for any
            // subscriber to String events.
            EventBus.getDefault().post("357");
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
            finish();
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object volleyError, int errorNo) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, volleyError);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                String name = nameEt.getText().toString();
                // Only a zero-length name is rejected; a name of spaces passes and is sent as
                // typed.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(AddSmsClassifyActivity.this, "短信分类名字不能为空");
                    return;
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("catagoryname", name);
                    // The dialog is hidden again in onSuccess or onFailure.
                    setLoadingDiaLog(true);
                    // Same mode test as initView, so the action matches the title shown; both
                    // requests use tag 20872, which onSuccess does not check.
                    if (TextUtils.isEmpty(content)) {
                        _Volley().volleyStringRequest_POST("/mobileHandle/users/sms_terrace.ashx?action=addsmscategory",
                                20872, map, this);
                    } else {
                        map.put("categoryId", stringId + "");
                        _Volley().volleyStringRequest_POST("/mobileHandle/users/sms_terrace.ashx?action=upsmscategory",
                                20872, map, this);
                    }
                }
                break;
        }
    }

}
