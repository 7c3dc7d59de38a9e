/*
 * Loads a project's details when the screen opens and shows its company plus a name built from the
 * project, floor and room codes. The user then submits an amount, remark and title for that
 * project. The project id arrives in the "data" bundle of the starting intent and is used in both
 * the detail request and the submission. onSuccess tells the two responses apart by tag: 355 is
 * the detail load, and every other tag is treated as the submission result.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * @功能描述：申请备用金
 */

public class ApplyPettyCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Project id read from the intent bundle in onCreate; it fills pId in both the detail URL and
     * the submit URL.
     */
    private int id;
    private String url;
    private TextView title_fang_tx, name_title_tx;
    private EditText netitle_ed, moeny_edit, beizhu_edit;
    private Button update_tijiao;

    @Override
    protected String setTitleString() {
        return "申请备用金";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The starting intent must carry a "data" bundle holding an int "id", since both are read
        // here before any request is built.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        name_title_tx = (TextView) findViewById(R.id.name_title_tx);
        netitle_ed = (EditText) findViewById(R.id.netitle_ed);
        moeny_edit = (EditText) findViewById(R.id.moeny_edit);
        beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);
        update_tijiao.setOnClickListener(this);
        url = "/mobileHandle/projectreservegold/projectreservegold.ashx?action=pDetail&pId="+id;
        setLoadingDiaLog(true);
        // Tag 355 marks this detail request so that onSuccess routes its response to Bind.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Any tag other than 355 goes to the else branch, which in this file means the 20872
        // submission sent from onClick.
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // The result status is not checked on this path: the server message is shown for
            // success and failure alike. Any registered PettyCashActivity is removed from the
            // app's activity registry, and a new intent to it, carrying the same project id, is
            // handed to DialogBox.alertIntent with that message.
            SysApplication.getInstance().removeActivity(PettyCashActivity.class);
            Intent intent = new Intent(ApplyPettyCashActivity.this, PettyCashActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("id", id);
            intent.putExtra("data", bundle);
            DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_applypettycash_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // This local id holds the clicked view's id; the project id is read through this.id in the
        // request below.
        int id = v.getId();
        switch (id) {
            case R.id.update_tijiao:
                setLoadingDiaLog(true);
                // Field values are URL-encoded and appended to the query string; no check for an
                // empty amount happens here.
                _Volley().volleyRequest_GET("/mobileHandle/projectreservegold/projectreservegold.ashx?action=addr&applyPrice=" + Uri.encode(moeny_edit.getText().toString()) + "&pId=" + this.id + "&remarks=" + Uri.encode(beizhu_edit.getText().toString()) + "&title=" + Uri.encode(netitle_ed.getText().toString()), 20872, this);
                break;
            default:
                break;
        }
    }
    private void Bind(String result) {
        // Only companyname, projectName, floorCode and roomCode reach the screen. The second line
        // joins the last three with no separator, so projectName "Park", floorCode "3" and
        // roomCode "301" display as "Park3301".
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
            String cname = jsonObject2.getString("cname");
            String contactMobile = jsonObject2.getString("contactMobile");
            int id = jsonObject2.getIntValue("ID");
            String ImagePath = jsonObject2.getString("ImagePath");
            String projectAddress = jsonObject2.getString("projectAddress");
            String companyname = jsonObject2.getString("companyname");
            String projectName = jsonObject2.getString("projectName");
            String floorCode = jsonObject2.getString("floorCode");
            String roomCode = jsonObject2.getString("roomCode");
            title_fang_tx.setText(companyname + "");
            name_title_tx.setText(projectName  + floorCode  + roomCode);
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }

    }
}
