/*
 * Public-field record that pairs a poster image's paths and pixel size with integral and exchange
 * text.
 */
package com.mobile.cloudcubic.mine.entity;

public class PosterDataEntity {
    public String integral;
    public String myexchange;
    public int id;
    public String path;
    public String zoomPath;
    public int width;
    public int height;
    public String name;
}
