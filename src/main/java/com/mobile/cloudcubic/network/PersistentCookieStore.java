/*
 * OkHttp cookie jar that keeps cookies in a private SharedPreferences file, one entry per cookie
 * name, each written as a semicolon-separated text line. saveFromResponse writes each cookie
 * straight to storage. loadForRequest then rebuilds the in-memory map from that storage and
 * returns the cookies whose domain and path match the request URL. Storage is keyed only by cookie
 * name, so a later cookie with the same name replaces the earlier one whatever its domain. clear
 * wipes both storage and memory.
 */
package com.mobile.cloudcubic.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {

    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * Maps each stored preference key, prefix included, to an inner map that holds just the one
     * cookie under that same key.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies;
    private final SharedPreferences sharedPrefs;

    public PersistentCookieStore(Context context) {
        // 持久保存Cookie
        sharedPrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);

        // 当前应用程序Cookie数据
        cookies = new HashMap<>();

        // 从本地存储读取Cookie到内存
        for (Map.Entry<String, ?> entry : sharedPrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX)) {
                // 获取Cookie-Key，并分割
                String[] cookieNames = TextUtils.split(entry.getKey(), ",");

                // Each piece is used as a full preference key, prefix included; for a key without
                // commas that is just the entry being visited.
                for (String name : cookieNames) {
                    String encodedCookie = sharedPrefs.getString(name, null);

                    if (encodedCookie != null) {
                        // Entries that fail to parse or have expired come back as null and are
                        // skipped, but they stay in storage.
                        Cookie decodedCookie = decodeCookie(encodedCookie);
                        if (decodedCookie != null) {
                            if (!cookies.containsKey(name)) {
                                cookies.put(name, new ConcurrentHashMap<String, Cookie>());
                            }

                            cookies.get(name).put(name, decodedCookie);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> sourceCookies) {
        // An empty list is not stored at all.
        if (sourceCookies == null || sourceCookies.isEmpty()) return;
        for (Cookie cookie : sourceCookies) {
            String name = getCookieToken(cookie);
            SharedPreferences.Editor prefsWriter = sharedPrefs.edit();
            // Each cookie is committed synchronously under "cookie_" plus its name, so it
            // overwrites any stored cookie of the same name.
            prefsWriter.putString(COOKIE_NAME_PREFIX + name, encodeCookie(cookie));
            prefsWriter.commit();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();

        // The map is rebuilt from storage before every request. That rebuild is
        // how cookies saved since construction reach requests.
        if (sharedPrefs != null) {
            // Clearing first makes entries removed from storage disappear from memory as well.
            cookies.clear();
            // 从本地存储重新读取Cookie到内存
            for (Map.Entry<String, ?> entry : sharedPrefs.getAll().entrySet()) {
                if (entry.getKey().startsWith(COOKIE_NAME_PREFIX)) {
                    // 获取Cookie-Key，并分割
                    String[] cookieNames = TextUtils.split(entry.getKey(), ",");

                    for (String name : cookieNames) {
                        String encodedCookie = sharedPrefs.getString(name, null);

                        if (encodedCookie != null) {
                            Cookie decodedCookie = decodeCookie(encodedCookie);
                            if (decodedCookie != null) {
                                if (!cookies.containsKey(name)) {
                                    cookies.put(name, new ConcurrentHashMap<String, Cookie>());
                                }

                                cookies.get(name).put(name, decodedCookie);
                            }
                        }
                    }
                }
            }
            for (String key : cookies.keySet()) {
                for (Cookie cookie : cookies.get(key).values()) {
                    // cookie.matches applies OkHttp's domain, path and secure checks against the
                    // request URL.
                    if (cookie.matches(url)) ret.add(cookie);
                }
            }
        }
        return ret;
    }

    protected String getCookieToken(Cookie cookie) {
        return cookie.name();
    }

    protected String encodeCookie(Cookie cookie) {
        // Expiry is written in whole seconds, so milliseconds are dropped; decodeCookie multiplies
        // by 1000 to get back a millisecond time.
        return cookie.name() + "=" + cookie.value()
                + "; domain=" + cookie.domain()
                + "; path=" + cookie.path()
                + "; expires=" + cookie.expiresAt() / 1000
                + "; secure=" + cookie.secure()
                + "; httponly=" + cookie.httpOnly();
    }

    protected Cookie decodeCookie(String cookieString) {
        try {
            String[] cookieParts = cookieString.split("; ");
            String[] dataParts = cookieParts[0].split("=");
            Cookie.Builder builder = new Cookie.Builder();
            // The value is the first part with the leading name= removed, so a value that itself
            // contains '=' survives: "sid=a=b" gives name sid and value a=b.
            builder = builder.name(dataParts[0]).value(cookieParts[0].replace(dataParts[0] + "=", ""))
                    .domain(cookieParts[1].split("=")[1])
                    .path(cookieParts[2].split("=")[1]);

            // Parts 1 to 5 are read by position, so a line missing any of them throws and the
            // catch returns null. For example, expires=2000000000 becomes 2000000000000 ms.
            long expiryLong = Long.parseLong(cookieParts[3].split("=")[1]) * 1000;

            // A past expiry drops the cookie.
            if (expiryLong <= System.currentTimeMillis()) return null;
            builder = builder.expiresAt(expiryLong);
            if ("secure=true".equals(cookieParts[4])) builder = builder.secure();
            if ("httponly=true".equals(cookieParts[5])) builder = builder.httpOnly();

            return builder.build();
        } catch (Exception e) {
            Log.w(TAG, "Failed to decode cookie");
            return null;
        }
    }

    /*** 清除本地以及内存中备份的Cookie信息 */
    public synchronized void clear() {
        // Clears the whole preferences file, not only keys with the cookie prefix.
        SharedPreferences.Editor prefsWriter = sharedPrefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();
        cookies.clear();
    }
}
