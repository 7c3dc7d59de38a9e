// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): an
// outline (width in pixels, ARGB colour).
package com.baidu.mapapi.map;

public class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width <= 0 ? 5 : width;
        this.color = color;
    }
}
