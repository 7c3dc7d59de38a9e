/*
 * Shows the registration agreement or the privacy text, fetched from the server, in a WebView.
 * onCreate reads a title and a number from the launching intent, builds one of two request URLs
 * depending on the app pack type, and requests it with tag 355. onSuccess Base64-decodes the
 * returned content into HTML and loads it into the WebView. A non-200 status shows a fixed error
 * dialog.
 */
package com.mobile.cloudcubic.mine;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 *注册协议
 */
public class RegistrationAgreementActivity extends BaseActivity {
    private WebView webView;
    private String title;
    /**
     * A value of 1, which is also the default when the extra is absent, selects the registration
     * text. Any other value selects the privacy text.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // The launching intent must carry a data bundle holding the title, because getBundleExtra
        // yields null without it.
        Bundle bundle=getIntent().getBundleExtra("data");
        title=bundle.getString("title");
        number=getIntent().getIntExtra("number",1);

        webView=(WebView)findViewById(R.id.webView_web);
        setTitleContent(title);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The scale is a percentage, so pages open at 300%.
        webView.setInitialScale(300);

        setLoadingDiaLog(true);
        // Pack type 0 asks for the text by type name. Other pack types derive a typemodel key from
        // the pack URL, and the privacy variant gets a trailing 1.
        if (ProjectDisUtils.getAppPackType()==0) {
            String url = "";
            if (number==1){
                url="/mobileHandle/users/regprotocol.ashx?type=Register";
            }else {
                url="/mobileHandle/users/regprotocol.ashx?type=Privacy";
            }
            _Volley().volleyRequest_GET(url, 355, this);
        }else{
            String url="";
            if (number==1){
                 url=ProjectDisUtils.getPackDifferenceUrl().replace("://","").replace("cloudcubicee","ZQXS");
            }else {
                 url = ProjectDisUtils.getPackDifferenceUrl().replace("://", "").replace("cloudcubicee", "ZQXS") + "1";
            }
            String url1="/mobileHandle/users/regprotocol.ashx?typemodel="+url;
            _Volley().volleyRequest_GET(url1, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_registration_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject object= Utils.jsonIsTrue(result);
        if (object.getIntValue("status")==200){
            JSONObject obj= JSON.parseObject(object.getString("data"));
            String html=obj.getString("content");
            // The content field is Base64 text. Decoding turns it back into the HTML bytes, which
            // new String reads with the platform default charset.
            byte[] resultByte= Base64.decode(html.getBytes(), Base64.DEFAULT);
            String result2=new String(resultByte);
            // With a null base URL, relative links in the HTML resolve against about:blank.
            webView.loadDataWithBaseURL(null, result2, "text/html", "UTF-8", null);

        }else {
            DialogBox.alert(this,"程序异常，请联系客服");
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(RegistrationAgreementActivity.this,result);
    }


    @Override
    protected String setTitleString() {
        // Returns null here, because onCreate sets the title through setTitleContent instead.
        return null;
    }
}
