/*
 * Shows the detail of a single repair record: onCreate reads the record id from the launching
 * Intent and sends one GET request. onSuccess checks the status and passes the response to Bind,
 * which copies type, receiver, date, maintainer, three amounts and content into text views. There
 * is no refresh; the data loads once per screen.
 */
package com.mobile.cloudcubic.home.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class RepairActivity extends BaseActivity {

    private TextView repairtype_text;
    private TextView repairname_text;
    private TextView repairtime_text;
    private TextView repaircharge_text;
    private TextView bucklemoney_text;
    private TextView custpayment_text;
    private TextView repaircost_text;
    private TextView repairbeiz_text;
    private String url;
    private  int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        // The Intent must carry a bundle under "data"; a missing "id" becomes 0 and is still sent
        // as rId.
        id=bundle.getInt("id");

        repairtype_text=(TextView)findViewById(R.id.repairtype_text);
        repairname_text=(TextView)findViewById(R.id.repairname_text);
        repairtime_text=(TextView)findViewById(R.id.repairtime_text);
        repaircharge_text=(TextView)findViewById(R.id.repaircharge_text);
        bucklemoney_text=(TextView)findViewById(R.id.bucklemoney_text);
        custpayment_text=(TextView) findViewById(R.id.custpayment_text);
        repaircost_text=(TextView)findViewById(R.id.repaircost_text);
        repairbeiz_text=(TextView)findViewById(R.id.repairbeiz_text);

        url="/mobileHandle/projectmanagerrepairInfo/projectRepair.ashx?action=rDetail&rId="+id;
        // The loading dialog is closed in both onSuccess and onFailure, so it stays up only while
        // the request runs.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url,355, this);
    }

    @Override
    public void onSuccess(String response, int method) {
        setLoadingDiaLog(false);
        // A status other than 200 shows the server's "msg" and leaves the fields empty.
        JSONObject json = Utils.jsonIsTrue(response);//对json异常处理
        if (json.getIntValue("status") == 200) {
            Bind(response);
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }


    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_repairdetails_main);
    }

    @Override
    protected String setTitleString() {
        // Unlike ProjectPaymentActivity, the title is fixed here and not taken from the Intent.
        return "维修明细";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }
    public void Bind(String response) {
        // Parsed again and checked again; the record fields come from the "data" object.
        JSONObject json = JSON.parseObject(response);
        if (json.getIntValue("status") == 200) {
            JSONObject mdata = JSON.parseObject(json.getString("data"));//数据json
            int ID=mdata.getIntValue("ID");
            String receptionPeople=mdata.getString("receptionPeople");
            String repairDate=mdata.getString("repairDate");
            String content=mdata.getString("content");
            String maintainer=mdata.getString("maintainer");
            String repairType=mdata.getString("repairType");
            String payRepairAmount=mdata.getString("payRepairAmount");
            String repairAmount=mdata.getString("repairAmount");
            String duesAmount=mdata.getString("duesAmount");

            repairtype_text.setText(""+repairType);
            repairname_text.setText(""+receptionPeople);
            repairtime_text.setText(""+repairDate);
            repaircharge_text.setText(""+maintainer);
            // Amounts drop only the literal ".00000", so "300.00000" shows as "300" and
            // "300.50000" is kept as is.
            bucklemoney_text.setText(""+duesAmount.replace(".00000",""));
            custpayment_text.setText(""+payRepairAmount.replace(".00000",""));

            repaircost_text.setText(""+repairAmount.replace(".00000",""));

            // The "" prefix turns a missing content value into the text "null" and not an empty
            // field.
            repairbeiz_text.setText(""+content);



        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }
}
