// Stand-in written for this project for the Tencent X5 browser SDK (com.tencent.smtt, not to be had):
// the X5 core's extension of a WebView. There is no X5 core here, so WebView.getX5WebViewExtension
// gives none; the type is what the project's calls name.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {

    Object invokeMiscMethod(String method, Bundle data);
}
