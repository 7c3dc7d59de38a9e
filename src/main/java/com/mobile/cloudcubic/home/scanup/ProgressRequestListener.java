/*
 * Receives bytes written so far, total length and a done flag.
 */
package com.mobile.cloudcubic.home.scanup;

interface ProgressRequestListener {
    void onRequestProgress(long bytesWrite, long contentLength, boolean done);
}
