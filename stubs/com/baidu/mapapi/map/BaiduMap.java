// Stand-in written for this project for the Baidu map SDK (no map renderer can be had): the map
// of a MapView, without drawing. It keeps its map status, type, overlays (addOverlay returns the
// Marker/Overlay kept in a list; clear() empties it), the shown info window, the location layer data
// and the listeners. A status change is reported to the gesture listener's onMapStatusChangeFinish
// on the main looper, as the SDK does when a move ends; the render callback hears once that the map
// has been drawn.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface onMapGestureListener {
        boolean onMapDoubleTouch(Point point, MapStatus mapStatus);

        boolean onMapFling(MotionEvent motionEvent, float velocityX, float velocityY, MapStatus mapStatus);

        boolean onMapKneading(Point point, Point point1, MapStatus mapStatus);

        boolean onMapOverLooking(Point point, Point point1, MapStatus mapStatus);

        // not every screen of the project handles scrolling
        default boolean onMapScroll(Point point, Point point1, MapStatus mapStatus) {
            return false;
        }

        boolean onMapTwoClick(Point point, Point point1, MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    // the SDK's default centre: Beijing, zoom 12
    private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    InfoWindow shownInfoWindow;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapRenderCallback onMapRenderCallback;
    private onMapGestureListener onMapGestureListener;
    private boolean rendered;
    int width;
    int height;

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    private void applyStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        mapStatus = update.status.over(mapStatus);
        final MapStatus finished = mapStatus;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onMapGestureListener != null) {
                    onMapGestureListener.onMapStatusChangeFinish(finished);
                }
            }
        });
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions option : options) {
                Overlay overlay = addOverlay(option);
                if (overlay != null) {
                    added.add(overlay);
                }
            }
        }
        return added;
    }

    public void clear() {
        overlays.clear();
        shownInfoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        shownInfoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        shownInfoWindow = null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapGestureListener(onMapGestureListener listener) {
        onMapGestureListener = listener;
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        onMapRenderCallback = callback;
        if (rendered) {
            notifyRendered();
        }
    }

    /** Called by the MapView once it has been laid out: the (empty) map counts as drawn. */
    void onRendered(int width, int height) {
        this.width = width;
        this.height = height;
        if (!rendered) {
            rendered = true;
            notifyRendered();
        }
    }

    private void notifyRendered() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onMapRenderCallback != null) {
                    onMapRenderCallback.onMapRenderFinished();
                }
            }
        });
    }
}
