/*
 * Shows the overall acceptance summary for one project, whose id comes from the launching intent.
 * The same GET request, with code 355, is sent on every resume and on every pull-down. onSuccess
 * and onFailure both close the loading dialog and the pull header, then either fill the text views
 * or report the failure. setContent keeps the server's IsGcsupervision value in isTrue. Tapping
 * the header row passes that value and the project id to the acceptance-opinion log screen, so
 * isTrue is null until one load has succeeded.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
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
 * 总体验收界面
 */

@SuppressLint("HandlerLeak")
public class PopulationBeforeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {


    private TextView beforeTitle;           //验收类型
    private TextView beforeName;            //验收状态
    private TextView beforeTime;            //验收时间
    private TextView projectAddress;        //项目名称
    private TextView projectCompany;        //项目所属二级单位
    private PullToRefreshScrollView mScrollView;
    private RelativeLayout beforeRela;

    /**
     * Last IsGcsupervision string from a successful load; it stays null before that and is
     * forwarded as "istrue" when the opinion screen opens.
     */
    private String isTrue;
    /**
     * Project id used both in the request URL and in the extras for the opinion screen.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // A missing "id" extra gives 0, and that 0 is still sent as projectid.
        id = getIntent().getIntExtra("id", 0);

        beforeTitle = (TextView) findViewById(R.id.before_title);
        beforeName = (TextView) findViewById(R.id.before_name);
        beforeTime = (TextView) findViewById(R.id.before_time);
        projectAddress = (TextView) findViewById(R.id.project_address_tx);
        projectCompany = (TextView) findViewById(R.id.project_company_tx);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        beforeRela = (RelativeLayout) findViewById(R.id.before_rela);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        beforeRela.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the load in onResume rather than onCreate makes the summary reload each time the
        // user comes back from the opinion screen.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myacceptanceitemlist.ashx?projectid=" + id, 355, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.before_rela:
                Intent intent = new Intent(this, DocumentaryLogActivity.class);
                Bundle indata = new Bundle();
                indata.putString("title", "验收意见");
                indata.putInt("id", id);
                // The constant 5 goes under "num" next to the title, project id and isTrue. All
                // four travel inside one Bundle under the "data" key rather than as top-level
                // extras.
                indata.putInt("num", 5);
                indata.putString("istrue", isTrue);
                intent.putExtra("data", indata);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reuses the onResume request and code 355; the header is ended in onSuccess
        // or onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myacceptanceitemlist.ashx?projectid=" + id, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged here, so a pull-up only closes the footer at once.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_population_before_activity);
    }

    @Override
    protected String setTitleString() {
        return "总体验收";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // This ends the header for both the resume load and a pull-down load, because both share
        // code 355 and this callback.
        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status only shows the message and returns without parsing.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        try {
            // The "data" field holds a JSON string that is parsed a second time. If it is missing
            // or malformed, the exception lands in the catch, which shows a generic error through
            // alertFins instead of the server message.
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            isTrue = data.getString("IsGcsupervision");
            projectAddress.setText(data.getString("projectname"));
            projectCompany.setText(data.getString("companyName"));
            beforeTitle.setText(data.getString("acceptancetype"));
            beforeName.setText(data.getString("acceptanceState"));
            // Only the date gets a fixed label prefix; the other fields show the raw server
            // strings.
            beforeTime.setText("验收日期：" + data.getString("acceptanceDate"));
        } catch (Exception e) {
            DialogBox.alertFins(this, "服务器信息返回错误！");
        }
    }
}
