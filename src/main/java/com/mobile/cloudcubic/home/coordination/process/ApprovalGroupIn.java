/*
 * Callbacks an implementer supplies: delete by list position, plus three parameterless check
 * hooks.
 */
package com.mobile.cloudcubic.home.coordination.process;

public interface ApprovalGroupIn {
    void delete(int position);
    void onMoneyCheck();
    void onCountCheck();
    void onPriceCheck();

}
