/*
 * Checks whether a string is non-empty and made only of digit characters.
 */
package com.mobile.cloudcubic.home.coordination.camera.utils;

/**
 * 摄像头模块的字符串工具
 */
public class Utils {

    /**
     * @return 是否非空且全部为数字（设备id只能是数字）
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
