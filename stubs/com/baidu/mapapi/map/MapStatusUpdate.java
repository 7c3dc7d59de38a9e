// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): a change
// of the map status that BaiduMap applies.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
