// Stand-in written for this project for the Tencent X5 browser SDK (com.tencent.smtt, not to be had): the
// request whose loading failed, as WebViewClient.onReceivedError receives it.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();

    boolean isForMainFrame();
}
