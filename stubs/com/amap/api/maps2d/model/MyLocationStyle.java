// Stand-in written for this project for the AMap 2D map SDK (com.amap.api.maps2d; no map renderer can be had): the
// style of the "my location" layer.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth = 1.0f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
