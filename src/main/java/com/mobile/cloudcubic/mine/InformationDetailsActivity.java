/*
 * Fetches one news item by the id passed from the list screen and shows its HTML content as text
 * in details_tx. The GET is sent from onCreate under tag 355, and the success callback parses the
 * result and sets the text, while a failure is handed to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class InformationDetailsActivity extends BaseActivity {
    private TextView details_tx;
    private String url;
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SysApplication.getInstance().addActivity(this); // 加入堆栈
        // The id is read from the "data" bundle before super.onCreate, and details_tx is looked up
        // only after super.onCreate.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        super.onCreate(savedInstanceState);
        details_tx = (TextView) findViewById(R.id.details_tx);
        this.setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/project/companynews.ashx?action=detail&newid="+id, 355,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_informationdetails_main);
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int Tag) {
        this.setLoadingDiaLog(false);
        fianFlowingBind(result, this);
    }

    @Override
    public void onFailure(Object error, int Tag) {
        this.setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
    private void fianFlowingBind(String result, Context context){
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
        // Only status 200 shows content; other statuses show the server's msg in a dialog.
        if (jsonObject.getIntValue("status") == 200) {
            com.alibaba.fastjson.JSONObject data= JSON.parseObject(jsonObject.getString("data"));
            data.getIntValue("id");
            data.getString("title");
            data.getString("companyname");
            String content=data.getString("content");

            // Converting the Spanned with + "" gives its plain text, so HTML tags are turned into
            // text and no styling reaches the TextView.
            Spanned span = Html.fromHtml(content);
            details_tx.setText(span + "");
        } else {
            DialogBox.alert(context, jsonObject.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }
}
