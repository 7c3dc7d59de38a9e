/*
 * Serializable record for one rendering image: id, image path, title and a panorama flag where 1
 * shows a badge.
 */
package com.mobile.cloudcubic.home.project.design;

import java.io.Serializable;

public class Sketch implements Serializable {
    public int id;
    public String path;
    public String title;
    public String shareTitle;
    public int isPanorama;
    public String panoramaStr;
}
