// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): builds
// map status updates.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
