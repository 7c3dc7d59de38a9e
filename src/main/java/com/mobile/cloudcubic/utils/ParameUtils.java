package com.mobile.cloudcubic.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class ParameUtils {

    /**
     * 新的空参数集合
     */
    public static Map<String, String> getParame() {
        return new HashMap<String, String>();
    }
}
