// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): options
// that BaiduMap.addOverlay turns into an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
