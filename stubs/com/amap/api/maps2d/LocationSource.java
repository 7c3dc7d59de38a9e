// Stand-in written for this project for the AMap 2D map SDK (com.amap.api.maps2d; no map renderer can be had): the
// source of the map's location layer: the map activates it when its location layer is enabled and
// deactivates it when disabled or destroyed.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
