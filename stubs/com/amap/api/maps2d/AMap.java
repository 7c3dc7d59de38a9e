// Stand-in written for this project for the AMap 2D map SDK (com.amap.api.maps2d; no map renderer can be had): the map
// of a MapView, without drawing. It keeps its zoom level, ui settings and location-layer style;
// enabling the location layer activates the location source with a listener that keeps the last
// location it is given, disabling it (or destroying the view) deactivates the source.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {

    private final UiSettings uiSettings = new UiSettings();
    private float zoom = 10f;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationEnabled) {
                myLocation = location;
            }
        }
    };

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null) {
            zoom = Math.max(3f, Math.min(19f, update.zoom));
        }
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && locationSource != source && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
        if (!enabled) {
            myLocation = null;
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    void destroy() {
        setMyLocationEnabled(false);
    }
}
