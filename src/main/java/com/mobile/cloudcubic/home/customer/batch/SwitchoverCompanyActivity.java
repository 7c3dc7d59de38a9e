/*
 * Collects a batch of customers passed in the Intent and submits a request to move them to a
 * chosen company. The user picks a company through SelectCompanyActivity (request 355, result
 * 293), and in normal mode can also pick a reminder person through NotifyPartyActivity (request
 * 10003, result 256). When bidSwitch is 1, the reminder picker and customer summary are hidden,
 * and the reminder is taken from the company result instead. The submit POSTs the ids and reminder
 * to requestUrl with the company id appended. On status 200 it posts the "BatchCustomerList" event
 * on EventBus before showing the server message.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 转移公司
 */
public class SwitchoverCompanyActivity extends BaseActivity implements View.OnClickListener {
    //选择客户
    private LinearLayout mFindCustomerLinear;
    /**
     * Shows how many customers arrived in the "custList" extra.
     */
    private TextView selectCustomerTx;
    private LinearLayout selectEstateLinear;
    private TextView selectUserTx;
    private LinearLayout remindingPeopleLinear;
    private TextView remindingPeopleTx;
    private Button submit_titx;
    /**
     * -1 means no company chosen yet, and the submit handler blocks on that value.
     */
    private int projectNameId = -1;
    /**
     * Reminder id sent as "pushid". It stays empty until one of the pickers returns a value.
     */
    private String partyId = "";
    private String requestUrl;
    private String ids;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    /**
     * Forwarded unchanged as "tenderClientOrProject". It defaults to 0 when the extra is absent.
     */
    private int bidType;
    /**
     * 1 switches the screen into the mode where the reminder comes from the company picker.
     */
    private int bidSwitch;
    private TextView project_address;
    private TextView cust_phone_tx;
    private TextView cust_name_tx;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_switchover_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestUrl = getIntent().getStringExtra("requestUrl");
        ids = getIntent().getStringExtra("ids");
        bidSwitch = getIntent().getIntExtra("bidSwitch", 0);
        bidType = getIntent().getIntExtra("bidType", 0);
        // A missing extra gives null, which is replaced below, so mList.size() is always safe to
        // call.
        mList = (ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = "";
        }
        if (TextUtils.isEmpty(ids)) {
            ids = "";
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        setTitleContent(getIntent().getStringExtra("title"));
        project_address = (TextView) findViewById(R.id.project_address);
        cust_phone_tx = (TextView) findViewById(R.id.cust_phone_tx);
        cust_name_tx = (TextView) findViewById(R.id.cust_name_tx);
        mFindCustomerLinear = (LinearLayout) findViewById(R.id.find_customer_linear);
        mFindCustomerLinear.setOnClickListener(this);
        selectCustomerTx = (TextView) findViewById(R.id.select_customer_tx);
        selectCustomerTx.setText("已选" + mList.size() + "个客户");
        selectEstateLinear = (LinearLayout) findViewById(R.id.select_estate_linear);
        selectEstateLinear.setOnClickListener(this);
        selectUserTx = (TextView) findViewById(R.id.select_estate_tx);
        remindingPeopleLinear = (LinearLayout) findViewById(R.id.reminding_people_linear);
        remindingPeopleLinear.setOnClickListener(this);
        remindingPeopleTx = (TextView) findViewById(R.id.reminding_people_tx);
        // Bid mode hides the project section and reminder picker, and shows the reminder_tx label
        // that onActivityResult fills from the company result.
        if (bidSwitch == 1) {
            findViewById(R.id.switch_project_linear).setVisibility(View.GONE);
            findViewById(R.id.reminding_tx).setVisibility(View.VISIBLE);
            remindingPeopleLinear.setVisibility(View.GONE);
        } else {
            // Summarises the first customer. With an empty list, get(0) throws and the catch
            // leaves the three fields blank.
            try {
                cust_name_tx.setText(mList.get(0).customerName);
                cust_phone_tx.setText(mList.get(0).customerMobile);
                project_address.setText(mList.get(0).projectName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        submit_titx = (Button) findViewById(R.id.submit_titx);
        submit_titx.setOnClickListener(this);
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
        return "转移公司";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_customer_linear://选择客户
                // Started without waiting for a result, so nothing it does changes mList or ids
                // here.
                startActivity(new Intent(SwitchoverCompanyActivity.this, SelectBatchCustomerListActivity.class).putExtra("custList", mList));
                break;
            case R.id.select_estate_linear://选择公司
                // Request code 355 must match the check in onActivityResult, and the picker must
                // answer with result code 293.
                startActivityForResult(new Intent(SwitchoverCompanyActivity.this, SelectCompanyActivity.class), 355);
                break;
            case R.id.reminding_people_linear://提醒人
                Intent intent = new Intent(SwitchoverCompanyActivity.this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 6);
                bundle.putInt("projectId", 0);//项目id
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 10003);
                break;
            case R.id.submit_titx://提交
                // Only the reminder is optional. The company must be chosen first, or no request
                // is sent.
                if (projectNameId == -1) {
                    ToastUtils.showShortCenterToast(this, "请选择公司");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("ids", ids);
                map.put("pushid", partyId);
                map.put("tenderClientOrProject", bidType + "");
                // The company id is appended with "&", so requestUrl is expected to already carry
                // a query string. The reply is handled under code 20872.
                _Volley().volleyStringRequest_POST(requestUrl + "&branchOfficeInfo=" + projectNameId, 20872, map, SwitchoverCompanyActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, relying on the picker always attaching an Intent when
        // it returns 293. A missing id extra falls back to 0, which passes the -1 check.
        if (requestCode == 355 && resultCode == 293) {
            projectNameId = data.getIntExtra("projectNameId", 0);
            selectUserTx.setText(data.getStringExtra("projectName"));
            if (bidSwitch == 1) {
                // In bid mode, a company selection also carries the reminder person, replacing any
                // earlier partyId.
                partyId = data.getStringExtra("txUserId");
                getTextView(R.id.reminding_tx).setText(data.getStringExtra("txUserName"));
            }
        } else if (requestCode == 10003 && resultCode == 256) {
            partyId = data.getStringExtra("partyId");
            remindingPeopleTx.setText(data.getStringExtra("partyName"));
        }
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only statuses 200 and 500 show a message. Any other status returns silently.
            if (json.getIntValue("status") == 200) {//提交成功
                // Tells other screens subscribed for "BatchCustomerList" to refresh after the
                // move.
                EventBus.getDefault().post("BatchCustomerList");
                DialogBox.alertFins(this, json.getString("msg"));
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failureInfo, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failureInfo);
    }
}
