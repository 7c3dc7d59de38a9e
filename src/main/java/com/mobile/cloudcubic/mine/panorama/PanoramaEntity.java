/*
 * Holds the fields of one panorama row; MyPanoramaFragment fills it from each server row and reads
 * it on taps.
 */
package com.mobile.cloudcubic.mine.panorama;

public class PanoramaEntity {

    public int id;//模块id
    public int projectID;
    public int type;
    public String nodeName, actualTime, planTime, followup, acceptance, imgPath, planColor;
    public int mSort, iconState;
    public String ModuleName;
    /**
     * 项目名称，全景图时间
     */
    public String projectName, remainingTime;
}
