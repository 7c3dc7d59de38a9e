/*
 * Checks strings against fixed regular expressions for mobile numbers, e-mail addresses, ID card
 * numbers and Chinese text; each check returns false for null or empty input before any matching
 * is done.
 */
package com.mobile.cloudcubic.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验：手机号、邮箱、身份证、中文
 */
public class Validator {

    /**
     * Eleven digits, starting with 1 and then a digit from 3 to 9: 13812345678 passes and
     * 12812345678 fails.
     */
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    public static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    /**
     * Accepts 15 digits, or 17 digits followed by a digit or X/x; only the length and the kind of
     * each character are checked.
     */
    public static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)";
    public static final String REGEX_CHINESE = "[\\u4e00-\\u9fa5]";

    public static boolean isMobile(String mobile) {
        // The input is trimmed before matching, so surrounding spaces are accepted, and
        // Pattern.matches needs the whole trimmed string to match.
        return !TextUtils.isEmpty(mobile) && Pattern.matches(REGEX_MOBILE, mobile.trim());
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Pattern.matches(REGEX_EMAIL, email.trim());
    }

    public static boolean isIDCard(String idCard) {
        return !TextUtils.isEmpty(idCard) && Pattern.matches(REGEX_ID_CARD, idCard.trim());
    }

    /**
     * 是否含有中文
     */
    public static boolean isChinese(String str) {
        // Uses find, not matches, so a single character in U+4E00–U+9FA5 anywhere in the string
        // gives true; this input is not trimmed.
        return !TextUtils.isEmpty(str) && Pattern.compile(REGEX_CHINESE).matcher(str).find();
    }
}
