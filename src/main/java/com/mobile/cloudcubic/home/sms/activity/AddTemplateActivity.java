/*
 * Builds a new SMS template from a chosen category, a name and a body, and submits it to the
 * server. The category arrives as an SmsType event on the main thread through EventBus; the
 * activity registers in onCreate and unregisters in onDestroy. A text watcher keeps a live
 * character count of the body and colours it by length. Both save buttons run the same validation
 * and request. The pressed button is recorded in submitType, so onSuccess either closes the screen
 * or clears the form, then posts a sticky SmsSelect event.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsSelect;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddTemplateActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout smsClassifyRela;
    private TextView classifyTv;
    private TextView saveTv;
    private TextView saveGoTv;
    private TextView smsLengthTv;

    private EditText templeteNameEt;
    private EditText smsContentEt;

    /**
     * Which button started the last save: 0 closes the screen on success, 1 clears the form for
     * another template. Set in onClick just before save().
     */
    private int submitType;

    /**
     * Template type sent as typeid with every save; nothing in this class changes it from 2.
     */
    private int typeid = 2;
    /**
     * Set by the text watcher: true when the body has more than 70 characters, false when it has 1
     * to 70.
     */
    private boolean overLength;
    /**
     * Category id from the last SmsType event; empty or null blocks save, and a successful
     * save-and-continue resets it to empty.
     */
    private String selectId;
    private String selectName;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_add_template);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Pairs with unregister in onDestroy; without this registration, onEventMainThread would
        // never receive the picked category.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        smsClassifyRela = (RelativeLayout) findViewById(R.id.rela_sms_classify);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        saveTv = (TextView) findViewById(R.id.tv_save);
        saveGoTv = (TextView) findViewById(R.id.tv_save_go);
        smsLengthTv = (TextView) findViewById(R.id.tv_sms_length);
        templeteNameEt = (EditText) findViewById(R.id.et_template_name);
        smsContentEt = (EditText) findViewById(R.id.et_sms_content);
        smsContentEt = (EditText) findViewById(R.id.et_sms_content);
        smsClassifyRela.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        saveGoTv.setOnClickListener(this);
        smsContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // more than 70 characters is marked as over length
                if (s.toString().length() > 0) {
                    // The count is the Editable's char length. For example, a 71-character body
                    // shows 71 in R.color.wuse49 and sets overLength, while exactly 70 stays in
                    // R.color.Blue_Btn_Tx_Stare.
                    smsLengthTv.setText(s.length() + "");
                    if (s.toString().length() > 70) {
                        overLength = true;
                        smsLengthTv.setTextColor(getResources().getColor(R.color.wuse49));
                    } else {
                        overLength = false;
                        smsLengthTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    }
                } else {
                    // An empty body resets the counter to 0 in the grey prompt colour.
                    smsLengthTv.setText("0");
                    smsLengthTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted SmsType, so updating classifyTv here
     * is allowed; a later event overwrites the earlier choice.
     */
    public void onEventMainThread(SmsType smsType) {
        selectId = smsType.stringId;
        selectName = smsType.name;
        classifyTv.setText(selectName);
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
        return "新增短信模板";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            ToastUtils.showShortToast(AddTemplateActivity.this, json.getString("msg"));
            // submitType still holds the value set by the click that started this request.
            switch (submitType) {
                case 0:
                    finish();
                    break;
                case 1:
                    // With selectId cleared, the next save fails the category check until a new
                    // category is picked.
                    selectId = "";
                    classifyTv.setText("");
                    templeteNameEt.setText("");
                    // Setting empty text fires the watcher, which resets the counter to 0.
                    smsContentEt.setText("");
                    break;
            }
            SmsSelect smsSelect = new SmsSelect();
            smsSelect.tpye = 5;
            smsSelect.page = 1;
            // A sticky post keeps the SmsSelect on the bus after delivery, so a subscriber that
            // registers later still receives it. It is posted in both save modes, with tpye 5 and
            // page 1.
            EventBus.getDefault().postSticky(smsSelect);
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
            case R.id.rela_sms_classify:
                // No result is requested; the category reaches this screen only through the
                // SmsType event handler.
                Intent intent = new Intent(AddTemplateActivity.this, SmsClassifyActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_save:
                submitType = 0;
                save();
                break;
            case R.id.tv_save_go:
                submitType = 1;
                save();
                break;
        }
    }

    private void save() {
        // Checks run in the order category, name, content; the first failure shows a toast and
        // nothing is sent. A whitespace-only name or body is accepted.
        if (TextUtils.isEmpty(selectId)) {
            ToastUtils.showShortToast(AddTemplateActivity.this, "请选择短信分类！");
            return;
        }
        if (templeteNameEt.getText() == null || templeteNameEt.getText().toString().equals("")) {
            ToastUtils.showShortToast(AddTemplateActivity.this, "请输入模板名称！");
            return;
        }
        if (smsContentEt.getText() == null || smsContentEt.getText().toString().equals("")) {
            ToastUtils.showShortToast(AddTemplateActivity.this, "短信内容不能为空！");
            return;
        }
        // The dialog is hidden again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("categoryid", selectId + "");
        map.put("tempname", templeteNameEt.getText().toString());
        map.put("content", smsContentEt.getText().toString());
        map.put("typeid", typeid + "");

        // The response is handled by onSuccess, which does not check the tag.
        _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=addsmstemplate",
                20872, map, this);
    }
}
