/*
 * Titled, expandable group of CreateAcceptanceBean entries, identified by an int id.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.ArrayList;

public class CreateAcceptance {
    public String title;
    public boolean isExpanded;
    public int id;
    public ArrayList<CreateAcceptanceBean> mList;

}
