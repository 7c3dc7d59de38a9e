/*
 * Returns a new, default TUILoginConfig on each call, with no options set.
 */
package com.mobile.cloudcubic.im.news.util;

import com.tencent.qcloud.tuicore.TUILoginConfig;

/**
 * 腾讯IM登录配置
 */
public class TUIUtils {

    public static TUILoginConfig getLoginConfig() {
        return new TUILoginConfig();
    }
}
