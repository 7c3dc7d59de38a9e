// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): a point of
// interest of the base map, as OnMapClickListener.onMapPoiClick receives it (never here: nothing is
// drawn to be tapped).
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
