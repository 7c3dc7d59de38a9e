/*
 * Confirms or cancels a QR-code login for an ERP session. The uuid and the host come from the
 * launching intent, and a WebView shows a page for that uuid. The login button sends state "2"
 * through SignIn; the cancel text, the back key and the title-bar back send state "3". SignIn
 * picks one of two endpoints by host name, and both use request code 732. The response callbacks
 * onSuccess and onFailure show a toast and finish the activity. The page load, a five-second
 * timeout and each request all share one loading dialog.
 */
package com.mobile.cloudcubic.zxing;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：双方返回ERP扫描登陆
 */
public class ErpLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both come from the launching intent's extras. loginHost must be non-null before SignIn runs,
     * because SignIn lowercases it.
     */
    private String uuid, loginHost;

    private Button mErpLoginBtn;
    private TextView mErpCanleTx;

    private ImageView mSweepImg;//扫描图标
    private WebView webView;
    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed runnable from
     * onCreate runs on that thread and can change the loading dialog.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        uuid = getIntent().getStringExtra("uuid");
        loginHost = getIntent().getStringExtra("loginHost");

        mSweepImg = (ImageView) findViewById(R.id.sweep_img);
        // The top and bottom margins and the width and height of the scan image are scaled through
        // Utils.getUISize rather than set in fixed pixels.
        DynamicView.dynamicMarginLinear(0, Utils.getUISize(this, 0.18), 0, Utils.getUISize(this, 0.18), mSweepImg);
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.5), Utils.getUISize(this, 0.6), mSweepImg);//适配

        mSweepImg.setImageBitmap(Utils.readBitMap(this,R.mipmap.sweepcodelanding_gb));

        mErpLoginBtn = (Button) findViewById(R.id.erp_login_btn);
        mErpCanleTx = (TextView) findViewById(R.id.erp_canle_tx);

        mErpLoginBtn.setOnClickListener(this);
        mErpCanleTx.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView_web);
        setLoadingDiaLog(true);
        setLoadingContent("正在加载中");
        setUpView();
        // Hides the loading dialog after five seconds in case onPageFinished never fires. The
        // catch stops a late dialog call from crashing the activity.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    setLoadingDiaLog(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.erp_login_btn://扫描登陆
                // The dialog text is set before SignIn shows the dialog.
                setLoadingContent("正在登录中");
                SignIn("2");
                break;
            case R.id.erp_canle_tx://取消扫描
                setLoadingContent("取消登录中");
                SignIn("3");
                break;
        }
    }

    //点击返回按钮时，关闭扫描
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends a cancel request to the host instead of going to super, and the
        // response callbacks then finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setLoadingContent("取消登录中");
            SignIn("3");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    //实现传值
    private void SignIn(String state) {
        setLoadingDiaLog(true);

        // Hosts whose lowercased name contains either substring get a form-style POST to an .ashx
        // handler. Every other host gets a JSON POST to an api route. Both requests carry the same
        // uuid, state and request code 732, so one pair of callbacks handles either endpoint.
        if (loginHost.toLowerCase().contains("shyn") || loginHost.toLowerCase().contains("zmz")) {
            Map<String, String> map_erp = new HashMap<>();
            map_erp.put("uuid", uuid);
            map_erp.put("state", state);
            _Volley().volleyRequest_ERP_POST(loginHost + "/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx?action=setlogintokenstate",
                    732, map_erp, this);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON(loginHost + "/api/callbacksynchronization/setlogintokenstate", 732,
                    mapParameter(put("uuid", uuid), put("state", state)), this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // A status of 200 and any other status are handled alike: the server's msg is shown as a
        // toast and the activity finishes.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            finish();
        } else {
            ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        // A failed request shows the generic failure text and still finishes the screen.
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
        finish();
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.zxing_erplogin_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        // The title-bar back works like the cancel text and the back key and posts state "3".
        setLoadingContent("取消登录中");
        SignIn("3");
    }


    /**
     * 加密 MD5
     *
     * @param str
     * @return
     */
    public final static String get32MD5(String str) {
        // Returns the MD5 digest of str as a 32-character lowercase hex string, or null if hashing
        // throws, including when str is null. str.getBytes() uses the platform default charset, so
        // non-ASCII input is hashed in that encoding.
        char hexDigist[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };
        try {
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char buff[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte gives two hex digits, high nibble first, and the mask removes sign
                // extension. For example, byte -85 (0xAB) widens to 0xFFFFFFAB, >>> 4 gives
                // 0x0FFFFFFA, and & 0xf leaves 0xA, which is 'a'. The low nibble 0xB gives 'b'.
                buff[k++] = hexDigist[byte0 >>> 4 & 0xf];
                buff[k++] = hexDigist[byte0 & 0xf];
            }
            return new String(buff);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    protected String setTitleString() {
        return "扫码登录";
    }

    private void setUpView() {
        WebSettings setting = webView.getSettings();
        // A wide viewport with overview mode fits the page to the screen width, and JavaScript is
        // turned on for the login page.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        webView.setWebViewClient(webClient);
        // The uuid is appended to the query string as it is.
        webView.loadUrl("https://m.portal.example/applogin.aspx?uuid=" + uuid);
    }

    /**
     * Set to true once showErrorPage has replaced the web content.
     */
    boolean mIsErrorPage;

    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any error reported through this callback replaces the web content with the
            // no-content view.
            showErrorPage();//显示错误页面

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading dialog as soon as the page finishes, ahead of the five-second
            // fallback in onCreate.
            setLoadingDiaLog(false);

        }

        /**
         * 证书校验失败时不加载页面
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling the handler stops the load, so onPageFinished may not hide the dialog,
            // and the timeout in onCreate does it instead.
            handler.cancel();
        }
    };

    protected void showErrorPage() {
        // The WebView's parent must be a LinearLayout, or this cast throws.
        LinearLayout webParentView = (LinearLayout) webView.getParent();

        // Removes children from index 0 until one is left. This also drops an error view added by
        // an earlier call, so repeated errors do not stack. The new view then goes in at index 0,
        // ahead of the remaining child.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
        View noInfoContainer = LayoutInflater.from(this).inflate(R.layout.all_nocontent, null);
        ImageView nocontent_img = (ImageView)noInfoContainer. findViewById(R.id.nocontent_img);
        // The image fills the container's width, and its height comes from Utils.getUISize with a
        // factor of 1.0.
        nocontent_img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this,1.0)));
        nocontent_img.setVisibility(View.VISIBLE);
        webParentView.addView(noInfoContainer, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIsErrorPage = true;
    }

}
