/*
 * Shows the overall acceptance summary of one project: its name, company, acceptance type, status
 * and date. The summary is requested in onResume and again on pull-down, both times with request
 * code 355, so returning to this screen reloads it. setContent fills the views from a successful
 * reply and keeps the IsGcsupervision value. Tapping the row then passes that value, along with
 * the id, to DocumentaryLogActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 项目---总体验收
 */
public class PopulationBeforeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView mScrollView;
    private TextView beforeTitle, beforeName, beforeTime, projectAddress, projectCompany;
    private RelativeLayout beforeRela;
    /**
     * The id comes from the intent, defaults to 0, and is sent to the server as the projectid
     * parameter.
     */
    private int id;
    /**
     * isTrue stays null until a load succeeds, so a tap made before then passes a null "istrue"
     * value on to the next screen.
     */
    private String isTrue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        beforeTitle = findViewById(R.id.before_title);
        beforeName = findViewById(R.id.before_name);
        beforeTime = findViewById(R.id.before_time);
        projectAddress = findViewById(R.id.project_address_tx);
        projectCompany = findViewById(R.id.project_company_tx);
        mScrollView = findViewById(R.id.pullScrollview);
        beforeRela = findViewById(R.id.before_rela);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        beforeRela.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent from onResume rather than onCreate, so the data is fetched on first
        // display and fetched again each time the user comes back to this screen.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myacceptanceitemlist.ashx?projectid=" + id, 355, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.before_rela:
                Intent beforeIntent = new Intent(this, DocumentaryLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "验收意见");
                bundle.putInt("id", id);
                // The num value of 5 and the "istrue" value are handed to DocumentaryLogActivity
                // together with the project id.
                bundle.putInt("num", 5);
                bundle.putString("istrue", isTrue);
                beforeIntent.putExtra("data", bundle);
                startActivity(beforeIntent);
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "总体验收";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_population_before_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View views) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    private void setContent(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // An exception while reading the data is caught and ignored, so the views set before
            // it keep their new text and the remaining ones keep their old text.
            try {
                JSONObject dataObject = JSON.parseObject(object.getString("data"));
                isTrue = dataObject.getString("IsGcsupervision");
                projectAddress.setText(dataObject.getString("projectname"));
                projectCompany.setText(dataObject.getString("companyName"));
                beforeTitle.setText(dataObject.getString("acceptancetype"));// 验收类型
                beforeName.setText(dataObject.getString("acceptanceState"));//验收申请状态
                beforeTime.setText("验收日期：" + dataObject.getString("acceptanceDate"));//验收时间
            } catch (Exception e) {

            }

        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    /**
     * The refresh listener is attached in onCreate, so these callbacks run when the user pulls the
     * scroll view.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // This repeats the onResume request with the same code, so both paths end in onSuccess and
        // setContent.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myacceptanceitemlist.ashx?projectid=" + id, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up has nothing to load and only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }
}
