// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): the
// camera state of a BaiduMap (centre, zoom, rotation, overlook); the Builder leaves unset values to
// the state it is applied to.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float rotate, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
    }

    public static final class Builder {
        private LatLng target;
        private Float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom == null ? Float.NaN : zoom, Float.NaN, Float.NaN);
        }
    }

    /** This status applied on top of current: values this one leaves unset keep current's. */
    MapStatus over(MapStatus current) {
        float z = Float.isNaN(zoom) ? current.zoom : Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
        return new MapStatus(target != null ? target : current.target, z,
                Float.isNaN(rotate) ? current.rotate : rotate,
                Float.isNaN(overlook) ? current.overlook : overlook);
    }
}
