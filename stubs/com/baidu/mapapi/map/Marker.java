// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): a
// marker overlay kept by its BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    float anchorX = 0.5f;
    float anchorY = 1.0f;
    boolean draggable;
    boolean perspective;

    Marker(BaiduMap map) {
        super(map);
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Hides the map's info window if it is shown at this marker. */
    public void hideInfoWindow() {
        InfoWindow shown = map.shownInfoWindow;
        if (shown != null && position != null && shown.position != null
                && shown.position.latitude == position.latitude && shown.position.longitude == position.longitude) {
            map.hideInfoWindow();
        }
    }
}
