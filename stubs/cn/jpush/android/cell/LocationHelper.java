// Stand-in written for this project: JPush SDK internals (cn.jpush.android.cell), which no registry serves.
// Last known device location from the Android LocationManager, as "lat,lng".
package cn.jpush.android.cell;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationHelper implements LocationListener {
    private final LocationManager locationManager;
    private Location location;
    private long lastUpdateTime;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isAvailable() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void startUpdates() {
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 0f, this, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // 没有定位权限或定位源
        }
    }

    public void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public String getLocationInfo() {
        return location == null ? null : location.getLatitude() + "," + location.getLongitude();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
