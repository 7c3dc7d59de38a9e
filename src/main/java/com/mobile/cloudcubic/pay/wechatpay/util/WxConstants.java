/*
 * Supplies the WeChat Pay credentials, read from ProjectDisUtils, and the status strings that name
 * a payment's outcome, each formed by prefixing PACKAGE_NAME.
 */
package com.mobile.cloudcubic.pay.wechatpay.util;

import com.mobile.cloudcubic.utils.ProjectDisUtils;

/**
 * 文 件 名：WxConstants
 */

public class WxConstants {
    /**
     * Fixed once at class initialization, so later changes to the looked-up value go unseen.
     */
    public static final String APP_ID = ProjectDisUtils.getSDKAppId("WxAppId");
    public final static String MCH_ID = ProjectDisUtils.getSDKAppId("MCH_ID");
    public static final String API_KEY = ProjectDisUtils.getSDKAppId("API_KEY");
    /**
     * The trailing dot lets suffixes join directly, giving for example
     * com.mobile.cloudcubic.pay_success.
     */
    public static final String PACKAGE_NAME = "com.mobile.cloudcubic.";
    public static final String PAY_RESULT_SUCCESS_STATUS = PACKAGE_NAME + "pay_success";
    public static final String REFRESH_PAY_RESULT_SUCCESS_STATUS = PACKAGE_NAME + "refresh.pay_success";
    public static final String PAY_RESULT_ERROR_STATUS = PACKAGE_NAME + "pay_error";
    public static final String REFRESH_PAY_RESULT_ERROR_STATUS = PACKAGE_NAME + "refresh.pay_error";
    public static final String PAY_RESULT_CANCEL_STATUS = PACKAGE_NAME + "pay_cancel";
    public static final String REFRESH_PAY_RESULT_CANCEL_STATUS = PACKAGE_NAME + "refresh.pay_cancel";
    /**
     * Unknown is the only outcome without a refresh variant.
     */
    public static final String PAY_RESULT_UNKNOWN_STATUS = PACKAGE_NAME + "pay_unknown";

}
