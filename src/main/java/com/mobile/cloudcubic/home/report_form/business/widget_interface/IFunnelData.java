/*
 * Exposes the text label and color integer of one data item.
 */
package com.mobile.cloudcubic.home.report_form.business.widget_interface;

public interface IFunnelData {
    public String getLabel();

    public int getColor();
}
