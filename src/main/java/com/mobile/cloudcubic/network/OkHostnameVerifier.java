/*
 * Hostname verifier that hands every check to the default HttpsURLConnection verifier, so the
 * result is whatever the platform default decides.
 */
package com.mobile.cloudcubic.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HTTPS主机名校验：使用系统默认的校验规则
 */
public class OkHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
