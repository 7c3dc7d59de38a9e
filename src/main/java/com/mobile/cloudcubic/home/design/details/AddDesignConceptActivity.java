/*
 * Posts a text-only design concept remark to the same `designSchemeHandle` endpoint and action
 * used for communications, but with no path field. The template and item ids come from the intent.
 * The submit button checks the remark, shows a loading dialog and sends one POST tagged 20872. On
 * status 200, `ProgressDetails` is posted on EventBus and the server message closes the screen.
 * Any other status or a request failure leaves the user on the screen with an alert.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写设计理念
 */

public class AddDesignConceptActivity extends BaseActivity{
    private EditText remarkTv;//备注
    /************************** 网络请求 ***************************/
    private int cspId;
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("提交");
        remarkTv = findViewById(R.id.remark_added_follow_up);
        // Both ids default to 0 if the caller omits them.
        cspId = getIntent().getIntExtra("cspId", 0);
        id = getIntent().getIntExtra("id", 0);
        setOperationContent("提交");
        remarkTv.setHint("请填写合适的内容,这对其他同事很有帮助");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_adddesignconcept_activity);
    }

    @Override
    protected String setTitleString() {
          return "填写设计理念";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // A remark made only of whitespace counts as empty and blocks submission. The text sent
        // afterwards is not trimmed.
        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())){
            ToastUtils.showShortToast(AddDesignConceptActivity.this,"请先填写内容");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<String,String>();
        map.put("remark", remark);
        // `id` becomes `templateid` and `cspId` becomes `itemid`. The tag 20872 is what
        // `onSuccess` checks for.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=addprojectcustomproperty&templateid="+id+"&itemid="+cspId, 20872, map, AddDesignConceptActivity.this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Only the 20872 response is handled. Any other tag just dismisses the loading dialog.
        if (method == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                EventBus.getDefault().post("ProgressDetails");
                DialogBox.alertFins(AddDesignConceptActivity.this, jsonObject.getString("msg"));
            }else{
                DialogBox.alert(AddDesignConceptActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddDesignConceptActivity.this,error);
    }

}
