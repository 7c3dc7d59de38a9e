package com.mobile.cloudcubic.home.report_form.business.widget_interface;

/**
 * Strategy for a half width; divide is how many parts, i is which part.
 */
public interface HalfWidthCallback {
    /**
     * @param divide 分成几份
     * @param i 第几个
     */
    public float getHalfStrategy(float absHalfWidth, int i, int divide);
}
