/*
 * Callbacks for switching editability on or off and for showing a problem hint.
 */
package com.mobile.cloudcubic.home.project.workers;

public interface PaymentInterface {
    void statusChange(boolean isTrue);//true表示可修改，false不可编辑

    void submitHint();//提示可能出现的问题
}
