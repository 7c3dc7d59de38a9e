// Stand-in written for this project for the Tencent X5 browser SDK (com.tencent.smtt, not to be had): the
// page callbacks of a WebView (forwarded from the platform WebViewClient by WebView), with the X5
// types in their signatures. The defaults do nothing and let the WebView load every URL itself.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
