/*
 * Shows the details of one sent SMS record, identified by the int "id" extra, and lets the user
 * open delivery statistics or send it again. onCreate binds the views and fetches the record; the
 * returned sms_id is kept for the statistics screen. Both requests report to onSuccess, which
 * tells them apart by tag. Tag 732 fills the labels. Tag 20872 opens SmsSendActivity prefilled
 * with the returned recipients, template and content, then closes this screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class RecordDetailActitvity extends BaseActivity implements View.OnClickListener {

    private TextView recordTv;
    private TextView resultTv;
    private TextView sendNameTv;
    private TextView smsContentTv;
    private TextView timeTv;
    private TextView typeTv;
    private TextView classifyTv;
    private TextView textlengthTv;
    private RelativeLayout sendAgainReal;
    private TextView receiverCountTv;

    /**
     * Server sms_id from the detail response, passed as a string to SmsStaticsDetailActivity; null
     * until the 732 response has been handled.
     */
    private String smsId;
    /**
     * Record id from the intent, -1 when the extra is absent; appended to both request URLs as the
     * id query parameter.
     */
    private int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_record_detail);
        id = getIntent().getIntExtra("id", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLoadingDiaLog(true);
        // Fetched once at creation; the labels stay blank until this tag-732 response is handled.
        _Volley().volleyRequest_GET("/mobilehandle/users/sms_terrace.ashx?action=getsmsdetail&id=" + id, 732, this);
    }

    private void initView() {
        recordTv = (TextView) findViewById(R.id.tv_record);
        resultTv = (TextView) findViewById(R.id.tv_result);
        sendNameTv = (TextView) findViewById(R.id.tv_send_name);
        smsContentTv = (TextView) findViewById(R.id.tv_sms_content);
        timeTv = (TextView) findViewById(R.id.tv_time);
        typeTv = (TextView) findViewById(R.id.tv_type);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        textlengthTv = (TextView) findViewById(R.id.tv_text_length);
        receiverCountTv = (TextView) findViewById(R.id.tv_receiver_count);
        sendAgainReal = (RelativeLayout) findViewById(R.id.real_send_again);
        recordTv.setOnClickListener(this);
        sendAgainReal.setOnClickListener(this);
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
        // A non-200 status for either request shows the server message and leaves the screen as it
        // is.
        if (json.getIntValue("status") == 200) {
            if (tag == 732) {
                JSONObject data = json.getJSONObject("data");
                smsId = data.getString("sms_id");

                resultTv.setText(data.getString("title"));
                sendNameTv.setText(data.getString("personnelName"));
                smsContentTv.setText(data.getString("context"));
                timeTv.setText(data.getString("time"));
                typeTv.setText(data.getString("typestr"));
                classifyTv.setText(data.getString("name"));
                // getIntValue reads a missing value as 0, so e.g. getcount 3 gives "共3位收信人" and an
                // absent count gives 0.
                receiverCountTv.setText("共" + data.getIntValue("getcount") + "位收信人");
                // fontcount is shown with the same rule, e.g. 45 becomes "45字".
                textlengthTv.setText(data.getIntValue("fontcount") + "字");
            } else if (tag == 20872) {
                // resend: open the send screen prefilled with the returned message
                Intent intent = new Intent(RecordDetailActitvity.this, SmsSendActivity.class);
                JSONObject data = json.getJSONObject("data");

                // These extras prefill SmsSendActivity in type 1; the server's smscount is passed
                // under the name smsSurplus.
                intent.putExtra("type", 1);
                intent.putExtra("getsmsman", data.getString("getsmsman"));
                intent.putExtra("getsmsmobiles", data.getString("getsmsmobiles"));
                intent.putExtra("smstempid", data.getString("smstempid"));
                intent.putExtra("smsSurplus", data.getIntValue("smscount"));
                intent.putExtra("smstempname", data.getString("smstempname"));
                intent.putExtra("contentStr", data.getString("content"));
                startActivity(intent);
                // Finishing after starting the send screen keeps this detail screen out of the
                // back stack.
                finish();
            }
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
            case R.id.tv_record:
                Intent intent = new Intent(RecordDetailActitvity.this, SmsStaticsDetailActivity.class);
                // smsId is null if tapped before the detail response has arrived.
                intent.putExtra("smsId", smsId);
                startActivity(intent);
                break;
            case R.id.real_send_again:
                // The reply comes back to onSuccess with tag 20872, which opens the send screen.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobilehandle/users/sms_terrace.ashx?action=txsendagin&id=" + id, 20872, this);
                break;
        }
    }
}
