// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): an
// overlay kept by a BaiduMap (until it is removed or the map is cleared).
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    final BaiduMap map;
    Bundle extraInfo;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.overlays.remove(this);
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
