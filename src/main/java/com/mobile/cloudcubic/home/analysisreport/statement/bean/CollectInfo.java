/*
 * Plain holder of public report-item fields. The customer fragments fill only name, count,
 * floatCountStr, projectType and countString, which carries a colour string.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.bean;

public class CollectInfo {
    public String name;
    public String lineName;
    public boolean isFigure;
    public String projectInfo;
    /**数值（整数）*/
    public int count;
    public String floatCountStr;
    public String countString;
    public int projectType;
    public int unitType;
    public String unitName;
    public int type;


    public CollectInfo() {
    }

    public CollectInfo(String name) {
        this.name = name;
    }

}
