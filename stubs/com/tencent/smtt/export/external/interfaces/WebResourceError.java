// Stand-in written for this project for the Tencent X5 browser SDK (com.tencent.smtt, not to be had): the
// error of a failed load, as WebViewClient.onReceivedError receives it.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {

    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
