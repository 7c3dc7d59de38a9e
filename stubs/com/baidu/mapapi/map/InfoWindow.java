// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): a
// view shown above a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        if (view == null || position == null) {
            throw new IllegalArgumentException("view and position can not be null");
        }
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
