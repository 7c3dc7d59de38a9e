/*
 * Serializable holder for one budgeted space: region id, two names, a number, a state and custom
 * attributes.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BudgetingSpace implements Serializable {
    public int regionId;
    public String spaceName;
    public String anOtherName;
    public int number;
    public int state;
    /**
     * Starts empty; serializing this object also writes each CustomAttrs element, so those must be
     * serializable too.
     */
    public List<CustomAttrs> mOtherList = new ArrayList<>();
}
