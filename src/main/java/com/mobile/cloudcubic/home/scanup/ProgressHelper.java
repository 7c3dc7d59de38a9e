/*
 * Wraps a request body and a progress listener into a ProgressRequestBody, which callers post
 * instead of the bare body.
 */
package com.mobile.cloudcubic.home.scanup;

import okhttp3.RequestBody;

public class ProgressHelper {
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressRequestListener progressRequestListener) {
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, progressRequestListener);
        return progressRequestBody;
    }
}
