// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): keeps the
// gesture and compass switches of a map.
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean compassEnabled = true;
    boolean overlookingGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
