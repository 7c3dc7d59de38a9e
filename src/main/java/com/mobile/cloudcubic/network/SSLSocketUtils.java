/*
 * Builds a TLS socket factory and falls back to the default SSLSocketFactory if the context cannot
 * be created or initialised.
 */
package com.mobile.cloudcubic.network;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * OkHttp请求使用的SSLSocketFactory：TLS，证书由系统默认的信任库校验
 */
public class SSLSocketUtils {

    public static SSLSocketFactory newSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the platform's default key managers, trust managers and
            // SecureRandom.
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
