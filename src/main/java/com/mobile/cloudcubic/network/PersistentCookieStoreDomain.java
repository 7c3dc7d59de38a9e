/*
 * OkHttp cookie jar that groups cookies by domain in memory and mirrors each one into
 * SharedPreferences as a JSON string. The constructor loads every stored entry, keeping live
 * cookies and deleting stored ones that have expired. saveFromResponse updates memory and storage
 * together, while loadForRequest reads memory only. It uses the same preferences file name and key
 * prefix as PersistentCookieStore, so removeAll also clears entries written by that class.
 */
package com.mobile.cloudcubic.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/** 按域名分组持久化存储的COOKIE管理 **/
public class PersistentCookieStoreDomain implements CookieJar {

    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    //按域名分组的COOKIE缓存
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies;
    //持久化存储
    private final SharedPreferences sharedPrefs;

    /** 初始化COOKIE存储服务 **/
    public PersistentCookieStoreDomain(Context context) {
        sharedPrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<>();
        loadStoredCookies(); // 加载已存储的COOKIE到内存
    }

    // 从存储中加载所有有效COOKIE到内存
    private void loadStoredCookies() {
        Map<String, ?> allEntries = sharedPrefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX)) {
                // Values are cast straight to String, and a line that is not valid JSON decodes to
                // null.
                String encodedCookie = (String) entry.getValue();
                Cookie cookie = decodeCookie(encodedCookie);
                // 仅加载未过期的COOKIE
                if (cookie != null && !isCookieExpired(cookie)) {
                    addCookieToMap(cookie);
                } else {
                    // Only an expired cookie is deleted here; for a null from a failed decode
                    // removeCookie returns at once, leaving the stored line in place.
                    removeCookie(cookie); // 清理过期COOKIE
                }
            }
        }
    }

    // 添加COOKIE到内存映射
    private void addCookieToMap(Cookie cookie) {
        String domain = cookie.domain();
        cookies.computeIfAbsent(domain, k -> new ConcurrentHashMap<>()).put(createCookieKey(cookie), cookie);
    }

    // 生成COOKIE的唯一键（名称+域名）
    private String createCookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // A cookie passes when it is persistent or its expiry is still ahead; one failing
                // both is neither kept in memory nor stored. Storage writes use apply, so they
                // finish in the background.
                if (isCookiePersistent(cookie)) {
                    addCookieToMap(cookie);// 更新内存

                    // 持久化COOKIE
                    sharedPrefs.edit()
                            .putString(COOKIE_NAME_PREFIX + createCookieKey(cookie), encodeCookie(cookie))
                            .apply();
                }
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        for (String domain : cookies.keySet()) {
            // A plain substring test picks candidate domains, so host "api.a.com" contains
            // "a.com"; cookie.matches below then does the real domain, path and secure check.
            if (url.host().contains(domain)) {
                // Expired cookies are skipped here but left in memory and storage until the next
                // construction.
                for (Cookie cookie : cookies.get(domain).values()) {
                    // 跳过过期COOKIE
                    if (isCookieExpired(cookie)) continue;
                    // 检查COOKIE是否匹配URL
                    if (cookie.matches(url)) {
                        ret.add(cookie);
                    }
                }
            }
        }
        return ret;
    }

    // 检查COOKIE是否需要持久化存储
    private boolean isCookiePersistent(Cookie cookie) {
        return cookie.persistent() || cookie.expiresAt() > System.currentTimeMillis();
    }

    // 检查COOKIE是否已过期
    private boolean isCookieExpired(Cookie cookie) {
        return cookie.expiresAt() <= System.currentTimeMillis();
    }

    // 序列化COOKIE为JSON结构存储
    private String encodeCookie(Cookie cookie) {
        if (cookie == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("name", cookie.name());
            json.put("value", cookie.value());
            json.put("expiresAt", cookie.expiresAt());
            json.put("domain", cookie.domain());
            json.put("path", cookie.path());
            json.put("secure", cookie.secure());
            json.put("httpOnly", cookie.httpOnly());
            json.put("hostOnly", cookie.hostOnly());
            // The persistent flag is written here, but decodeCookie never reads it back.
            json.put("persistent", cookie.persistent());
            return json.toString();
        } catch (JSONException e) {
            Log.w(TAG, "Failed to encode cookie", e);
            return null;
        }
    }

    // 反序列化JSON结构为COOKIE对象
    private Cookie decodeCookie(String jsonString) {
        if (jsonString == null) return null;
        try {
            // A missing key or bad JSON throws JSONException, which is caught below to return
            // null.
            JSONObject json = new JSONObject(jsonString);
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(json.getString("name"))
                    .value(json.getString("value"))
                    .expiresAt(json.getLong("expiresAt"))
                    .domain(json.getString("domain"))
                    .path(json.getString("path"));

            if (json.getBoolean("secure")) builder.secure();
            if (json.getBoolean("httpOnly")) builder.httpOnly();
            // For host-only cookies, hostOnlyDomain replaces the domain set above, so the cookie
            // again matches only that exact host.
            if (json.getBoolean("hostOnly")) {
                builder.hostOnlyDomain(json.getString("domain"));
            }
            return builder.build();
        } catch (JSONException e) {
            Log.w(TAG, "Failed to decode cookie", e);
            return null;
        }
    }

    /** 移除指定COOKIE **/
    public void removeCookie(Cookie cookie) {
        if (cookie == null) return;
        String domain = cookie.domain();
        // A domain whose last cookie is removed is dropped from the map, so loadForRequest does
        // not visit empty groups.
        if (cookies.containsKey(domain)) {
            cookies.get(domain).remove(createCookieKey(cookie));
            if (cookies.get(domain).isEmpty()) {
                cookies.remove(domain);
            }
        }

        // 从持久化存储中移除
        String key = COOKIE_NAME_PREFIX + createCookieKey(cookie);
        if (sharedPrefs.contains(key)) {
            sharedPrefs.edit().remove(key).apply();
        }
    }

    /** 移除所有COOKIE **/
    public void removeAll() {
        // Clears the whole preferences file, any non-cookie keys included.
        sharedPrefs.edit().clear().apply();
        cookies.clear();
    }

    // 移除指定域名的所有COOKIE
    public void removeCookiesForDomain(String domain) {
        // The domain must equal the grouping key exactly; cookies stored under a subdomain form
        // their own group and are left alone.
        if (cookies.containsKey(domain)) {
            for (String key : cookies.get(domain).keySet()) {
                sharedPrefs.edit().remove(COOKIE_NAME_PREFIX+key).apply();
            }
            cookies.remove(domain);
        }
    }
}
