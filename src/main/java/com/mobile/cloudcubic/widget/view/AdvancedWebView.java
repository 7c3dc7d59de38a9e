/*
 * A WebView that turns on JavaScript and DOM storage in every constructor. It can switch between
 * its stock user agent and a desktop one, with wide-viewport overview scaling and zoom following
 * the same switch.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页视图：开启JavaScript和DOM存储，可切换为桌面版页面显示
 */
public class AdvancedWebView extends WebView {

    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    private String mDefaultUserAgent;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Captured before any change, so setDesktopMode(false) can restore the stock user agent.
        mDefaultUserAgent = settings.getUserAgentString();
    }

    /**
     * @param enabled true时以桌面浏览器的UA请求页面，并按页面宽度缩放显示
     */
    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        settings.setUserAgentString(enabled ? DESKTOP_USER_AGENT : mDefaultUserAgent);
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
        // Stays false in both modes, so pinch zoom works in desktop mode without on-screen zoom
        // buttons.
        settings.setDisplayZoomControls(false);
    }
}
