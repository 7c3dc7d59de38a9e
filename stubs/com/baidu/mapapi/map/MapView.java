// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): a
// view usable from layouts that holds a BaiduMap. It draws no map; it tells the map once it has been
// laid out, keeps the logo position and scale control switch, and saves the map status centre and
// zoom in onSaveInstanceState.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private boolean scaleControlShown = true;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!destroyed) {
            map.onRendered(right - left, bottom - top);
        }
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position == null ? LogoPosition.logoPostionleftBottom : position;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        MapStatus status = map.getMapStatus();
        outState.putDouble("baidu_map_target_lat", status.target.latitude);
        outState.putDouble("baidu_map_target_lng", status.target.longitude);
        outState.putFloat("baidu_map_zoom", status.zoom);
    }
}
