/*
 * Collects a batch of customers passed in the Intent and submits a request to move them to a
 * real-estate entry chosen in SelectRealEstateActivity. The picker is started with request code
 * 355 and answers with result code 293, carrying "projectNameId", "projectName" and "pca". The
 * label shows the region parts with slashes removed, followed by the name. Submitting POSTs the
 * ids to requestUrl with the chosen id appended as "qzgroupid". On status 200 it posts the
 * "BatchCustomerList" event on EventBus before showing the server message.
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 楼盘转移
 */
public class TransferOfRealEstateActivity extends BaseActivity implements View.OnClickListener {
    //选择客户
    private LinearLayout mFindCustomerLinear;
    private TextView selectCustomerTx;
    private LinearLayout selectEstateLinear;
    private TextView selectUserTx;
    private Button submit_titx;
    /**
     * 0 means nothing chosen. It is both the field default and the fallback in onActivityResult.
     */
    private int projectNameId;
    private String requestUrl;
    /**
     * Comma-free opaque string forwarded as the "ids" form field. It becomes empty when the extra
     * is missing.
     */
    private String ids;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private TextView project_address;
    private TextView cust_phone_tx;
    private TextView cust_name_tx;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_transfer_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestUrl = getIntent().getStringExtra("requestUrl");
        ids = getIntent().getStringExtra("ids");
        mList = (ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = "";
        }
        // A missing "custList" extra is treated as an empty list, so the label shows 0 customers.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (TextUtils.isEmpty(ids)) {
            ids = "";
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
        // Summarises the first customer. An empty list makes get(0) throw, and the catch leaves
        // the fields blank.
        try {
            cust_name_tx.setText(mList.get(0).customerName);
            cust_phone_tx.setText(mList.get(0).customerMobile);
            project_address.setText(mList.get(0).projectName);
        } catch (Exception e) {
            e.printStackTrace();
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
        return "楼盘转移";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_customer_linear://选择客户
                // Started without waiting for a result, so mList here is not updated by that
                // screen.
                startActivity(new Intent(TransferOfRealEstateActivity.this, SelectBatchCustomerListActivity.class).putExtra("custList", mList));
                break;
            case R.id.select_estate_linear://选择楼盘
                // Request code 355 pairs with the check in onActivityResult.
                // SelectRealEstateActivity answers with result code 293.
                startActivityForResult(new Intent(TransferOfRealEstateActivity.this, SelectRealEstateActivity.class), 355);
                break;
            case R.id.submit_titx://提交
                // Blocks submission until a pick has returned a nonzero id.
                if (projectNameId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择楼盘");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("ids", ids);
                // The id is appended with "&", so requestUrl must already contain a query string.
                // The reply arrives under code 20872.
                _Volley().volleyStringRequest_POST(requestUrl + "&qzgroupid=" + projectNameId, 20872, map, TransferOfRealEstateActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 355 && resultCode == 293) {
            projectNameId = data.getIntExtra("projectNameId", 0);
            // SelectRealEstateActivity always sets "pca", at least to "//", so replace() has a
            // string to work on.
            String pca = data.getStringExtra("pca");
            // Removes the slashes and prefixes the region. For example, pca "A/B/C" and name "D"
            // give "ABCD", while "//" leaves only the name.
            selectUserTx.setText(pca.replace("/", "") + data.getStringExtra("projectName"));
        }
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only statuses 200 and 500 produce a dialog. Other statuses are ignored.
            if (json.getIntValue("status") == 200) {//提交成功
                // Tells other screens subscribed for "BatchCustomerList" to refresh after the
                // transfer.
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
