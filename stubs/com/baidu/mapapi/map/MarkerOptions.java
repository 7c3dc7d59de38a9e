// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): the
// options of a marker overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * createOverlay copies the position, icon, title, extra info, anchor, draggable and perspective to
 * the Marker, but joinCollision, forceDisplay and priority stay private here and are never used,
 * unlike the SDK, where they decide whether a marker that collides with other markers or base-map
 * labels is shown.
 */
public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Bundle extraInfo;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private boolean draggable;
    private boolean perspective = true;
    private boolean joinCollision;
    private boolean forceDisplay;
    private int priority = Integer.MAX_VALUE;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        if (anchorX >= 0 && anchorX <= 1 && anchorY >= 0 && anchorY <= 1) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions isJoinCollision(boolean joinCollision) {
        this.joinCollision = joinCollision;
        return this;
    }

    public MarkerOptions isForceDisPlay(boolean forceDisplay) {
        this.forceDisplay = forceDisplay;
        return this;
    }

    public MarkerOptions priority(int priority) {
        this.priority = priority;
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        if (position == null) {
            throw new IllegalStateException("when you add marker, you must set the position");
        }
        if (icon == null) {
            throw new IllegalStateException("when you add marker, you must set the icon");
        }
        Marker marker = new Marker(map);
        marker.position = position;
        marker.icon = icon;
        marker.title = title;
        marker.extraInfo = extraInfo;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.draggable = draggable;
        marker.perspective = perspective;
        return marker;
    }
}
