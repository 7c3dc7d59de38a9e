/*
 * Pulls the query string out of a URL and turns it into a key-to-value map, with truncateUrlPage
 * feeding getRequestParamMap; either step returns null for an empty URL or one without a query.
 */
package com.mobile.cloudcubic.free.information;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析URL参数
 */
public class URLUtil {
    private static String truncateUrlPage(String strURL) {
        if (TextUtils.isEmpty(strURL)) {
            return null;
        }
        String page = null;
        String[] arrSplit = null;

        // The URL is trimmed and lowercased before splitting, so keys and values come back
        // lowercase, and only the text between the first and second "?" is kept.
        strURL = strURL.trim().toLowerCase();

        arrSplit = strURL.split("[?]");
        if (arrSplit.length > 1) {
            if (arrSplit[1] != null) {
                page = arrSplit[1];
            }
        }

        return page;
    }

    public static Map<String, String> getRequestParamMap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String middleUrl = truncateUrlPage(url);
        if (TextUtils.isEmpty(middleUrl)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String[] ss = middleUrl.split("[&]");
        for (String s : ss) {
            // Given "a=b=c", the map gets a to b and "c" is ignored; "a=" splits to one piece,
            // because String.split drops trailing empty strings, so that pair is skipped.
            String[] split = s.split("[=]");
            if (split.length > 1) {
                if (!TextUtils.isEmpty(split[1])) {
                    map.put(split[0], split[1]);
                } else {
                    map.put(split[0], "");
                }
            }
        }
        return map;
    }
}
