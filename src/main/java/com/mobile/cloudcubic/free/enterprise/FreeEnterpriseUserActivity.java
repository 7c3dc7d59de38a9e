/*
 * Displays a free or VIP enterprise-rights image in a WebView, chosen by the isVip extra. It also
 * lets the user call the service line or share a company link. onCreate wires the two click
 * targets, shows the service name, configures the WebView and loads the image from the host.
 * onClick either dials or opens the share dialog, with companyId in the shared link, and onDestroy
 * releases the WebView.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 免费企业用户
 */
public class FreeEnterpriseUserActivity extends BaseActivity implements View.OnClickListener {

    private Button mlearnShareBtn;
    private LinearLayout mlearnMoreLinear;
    private WebView webView;
    private int companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        companyId = getIntent().getIntExtra("companyId", 0);

        webView = (WebView) findViewById(R.id.webView_web);
        mlearnShareBtn = (Button) findViewById(R.id.learn_share_btn);
        mlearnMoreLinear = (LinearLayout) findViewById(R.id.learn_more_linear);
        // The label shows the same service name that the dial action passes along with the number.
        getTextView(R.id.call_number_tx).setText(Utils.getServicePhoneNumberName());

        mlearnShareBtn.setOnClickListener(this);
        mlearnMoreLinear.setOnClickListener(this);



        WebSettings webSettings = webView.getSettings();
        // Wide viewport combined with overview mode makes the WebView zoom out so the image fits
        // the view's width instead of showing at full pixel size.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        // An isVip of 0, which is also the default when the extra is missing, loads base.png under
        // the trial title. Any other value loads vip.png under the VIP title.
        if (getIntent().getIntExtra("isVip", 0) == 0) {
            setTitleContent("体验版企业用户权益");
            webView.loadUrl(Utils.getHost() + "/html/images/base.png");

        } else {
            setTitleContent("VIP版企业用户权益");
            webView.loadUrl(Utils.getHost() + "/html/images/vip.png");
        }


    }

    @Override
    protected String setTitleString() {
        return "免费企业用户";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_enterprise_enterpriseuser_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(FreeEnterpriseUserActivity.this, error);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learn_more_linear:
                DialPhoneConstants.getInstance().setDial(this, Utils.getServicePhoneNumber(),Utils.getServicePhoneNumberName());
                break;
            case R.id.learn_share_btn:
                // The share link is built from the host and companyId: for companyId 12 it becomes
                // host + "/companyshare.aspx?companyid=12". The title and content come from string
                // resources, with icon_small_share_img as the image.
                new ShareUtils(this).builder().getShareDialog(getResources().getString(R.string.free_share_title), getResources().getString(R.string.free_share_content), Utils.getHost() + "/companyshare.aspx?companyid=" + companyId, R.mipmap.icon_small_share_img).show();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so that its resources do not outlive the
        // activity. onCreate always assigns webView, so it is set by this point.
        webView.destroy();
    }

}
