/*
 * Declares two callbacks: one without arguments, one receiving a boolean submit flag.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

public interface ReceivablesInterface {
    /**
     * 提交信息
     */
    void submitHint();

    /**
     * 状态改变
     */
    void statusChange(boolean isSubmit);
}
