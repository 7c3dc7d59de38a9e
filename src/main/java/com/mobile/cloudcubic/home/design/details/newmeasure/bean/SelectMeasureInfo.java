/*
 * Holds the chosen people in a list that starts empty rather than null.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.bean;

import java.util.ArrayList;

public class SelectMeasureInfo {
    //存储的人的信息
    public ArrayList<MeasurePeopleInfo> peopleList = new ArrayList<>();
}
