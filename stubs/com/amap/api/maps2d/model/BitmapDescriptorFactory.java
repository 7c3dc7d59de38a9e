// Stand-in written for this project for the AMap 2D map SDK (com.amap.api.maps2d; no map renderer can be had): makes
// map images.
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
