/*
 * Shows the result of a single SMS delivery identified by the int "smsId" extra. onCreate binds
 * the views and posts that id to the server. onSuccess fills the title, sender, receiver, content
 * and time labels and picks a stamp image from the record's status. A non-200 response status
 * shows the server message in a dialog, and a request failure goes to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.HashMap;
import java.util.Map;

public class SingleStaticDetailActitvity extends BaseActivity {

    private TextView ttileTv;
    private TextView sendNameTv;
    private TextView smsContentTv;
    private TextView timeTv;
    private ImageView resultIv;
    private TextView receiverTv;

    /**
     * Defaults to 1 when the extra is absent, and that id is then requested.
     */
    private int smsId;
    private int type;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_single_static_detail);
        smsId = getIntent().getIntExtra("smsId", 1);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();

        // The dialog is hidden again in onSuccess or onFailure; the id is sent as a form field,
        // not in the URL.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("id", smsId + "");
        _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=getsolosmsdetail",
                732, map, this);
    }

    private void initView() {
        ttileTv = (TextView) findViewById(R.id.tv_title);
        sendNameTv = (TextView) findViewById(R.id.tv_send_name);
        smsContentTv = (TextView) findViewById(R.id.tv_sms_content);
        timeTv = (TextView) findViewById(R.id.tv_time);
        receiverTv = (TextView) findViewById(R.id.tv_receiver_name);
        resultIv = (ImageView) findViewById(R.id.iv_result);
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
        return "短信详情";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // The response has two status fields: this outer one decides success, while data.status
        // below picks the stamp.
        if (json.getIntValue("status") == 200) {
            JSONObject data = json.getJSONObject("data");

            ttileTv.setText(data.getString("title"));
            sendNameTv.setText(data.getString("sendUserName"));
            receiverTv.setText(data.getString("getdUserName"));
            smsContentTv.setText(data.getString("context"));
            timeTv.setText(data.getString("add_time"));

            // 1 success stamp, 0 and 2 audit stamp, anything else fail stamp
            switch (data.getIntValue("status")) {
                // A missing data.status reads as 0 through getIntValue and so shows the audit
                // stamp, while a value such as 3 falls to the fail stamp.
                case 0:
                case 2:
                    resultIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_audit_stamp_nor));
                    break;
                case 1:
                    resultIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_success_stamp_nor));
                    break;
                default:
                    resultIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_fail_stamp_nor));
                    break;
            }
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object volleyError, int errorNo) {
        // The dialog is hidden on failure too, so it never stays on screen after the request ends.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, volleyError);
    }
}
