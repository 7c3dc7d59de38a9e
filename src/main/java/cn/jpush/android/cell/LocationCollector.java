package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationCollector {
    protected boolean ready;
    public String tag;
    Context context;
    int state;
    int phase;
    CellCollector cellCollector;
    WifiCollector wifiCollector;
    boolean scanStarted;
    boolean scanPending;
    public static int scanTimeout;
    public static boolean enabled;
    long lastScanTime;
    private int retryCount;
    int[] cellIds;
    boolean started;
    private JSONArray wifiJson;
    private boolean wifiAvailable;
    ScanResultHandler handler;
    private final Date createdAt;
    JSONArray cachedCells;
    private String cachedId;
    private LocationHelper locationCache;

    private boolean useWifi = false;
    private boolean finished = false;
    private boolean running;
    final BroadcastReceiver scanReceiver = new WifiScanReceiver(this, (byte)0);
    static boolean debug;
    private static final String[] strings;

    private LocationCollector(final Context context) {
        this.createdAt = new Date();
        this.started = false;
        this.running = false;
        this.context = context.getApplicationContext();
        this.cellCollector = new CellCollector(context);
        this.wifiCollector = new WifiCollector(context);
        this.locationCache = new LocationHelper(context);
    }

    private LocationCollector(final Context context, final String tag) {
        this(context);
        if (tag != null && !"".equals(tag)) {
            this.tag = tag;
            return;
        }
        this.tag = LocationCollector.strings[4];
    }

    private LocationCollector(final Context context, final String tag, final boolean started) {
        this(context, tag);
        this.started = started;
    }

    public LocationCollector(final Context context, final String tag, final boolean started, final boolean useWifi) {
        this(context, tag, started);
        this.useWifi = useWifi;
    }

    static int finishPhase(final LocationCollector collector, final int phase) {
        collector.phase = 3;
        return 3;
    }

    static void showDebugToast(final LocationCollector collector, final Object message) {
        if (debug) {
            message.toString();
            Logger.trace();
            final String text = String.valueOf(message);
            Toast.makeText(collector.context, text, Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean hasPermissions(final Context context) {
        return DeviceUtils.hasPermission(context, LocationCollector.strings[1]) && DeviceUtils.hasPermission(context, LocationCollector.strings[0]) && DeviceUtils.hasPermission(context, LocationCollector.strings[2]) && DeviceUtils.hasPermission(context, LocationCollector.strings[3]);
    }

    static boolean checkPermissions(final LocationCollector collector, final Context context) {
        return hasPermissions(context);
    }

    static boolean clearScanPending(final LocationCollector collector, final boolean value) {
        collector.scanPending = false;
        return false;
    }

    public final String getCachedLocation() {
        String cachedLocation = this.locationCache.getLocationInfo();
        if (cachedLocation == null) {
            cachedLocation = "";
        }
        return cachedLocation;
    }

    public final void setWifiJson(final JSONArray wifiJson) {
        this.wifiJson = wifiJson;
    }

    public final JSONArray getCellJson() {
        final boolean permitted = DeviceUtils.hasPermission(this.context, LocationCollector.strings[1]);
        JSONArray cellJson = null;
        if (permitted) {
            if (this.cellCollector.isCdma()) {
                cellJson = this.cellCollector.buildCdmaJson();
            }
            else {
                cellJson = this.wifiJson;
            }
        }
        return cellJson;
    }

    public final void setCachedCells(final JSONArray cachedCells) {
        this.cachedCells = cachedCells;
    }

    public final JSONArray getCachedCells() {
        JSONArray cachedCells;
        if (this.cachedCells != null) {
            cachedCells = this.cachedCells;
        }
        else {
            cachedCells = null;
        }
        return cachedCells;
    }

    public abstract void onCollect();

    public final void requestScan() {
        if (this.phase != 1) {
            return;
        }
        CellLocation.requestLocationUpdate();
        this.phase = 2;
        this.handler.sendEmptyMessage(1);
        if (this.wifiCollector.getWifiManager().isWifiEnabled()) {
            this.wifiCollector.getWifiManager().startScan();
            this.scanStarted = false;
            return;
        }
        if (!this.useWifi) {
            this.handler.sendEmptyMessageDelayed(5, 0L);
            return;
        }
        this.lastScanTime = System.currentTimeMillis();
        if (!enabled) {
            this.handler.sendEmptyMessageDelayed(5, 8000L);
            return;
        }
        this.scanStarted = true;
    }

    public final void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.useWifi = false;
        this.started = false;

        if (DeviceUtils.hasPermission(this.context, LocationCollector.strings[1])) {
            this.wifiJson = this.cellCollector.collectCells();
        }
        else {
            Logger.d();
            this.wifiJson = null;
        }
        if (!DeviceUtils.hasPermission(this.context, LocationCollector.strings[0])) {
            Logger.d();
            this.cachedCells = null;
        }
        else if ((hasPermissions(this.context) || DeviceUtils.canScanWifi(this.context)) && (this.wifiAvailable = this.wifiCollector.isWifiAvailable())) {
            this.cachedCells = this.wifiCollector.collectWifi();
        }
        else {
            this.cachedCells = null;
        }

        if (!DeviceUtils.hasPermission(this.context, LocationCollector.strings[3])) {
            Logger.d();
            this.cachedId = "";
        }
        else if (this.locationCache.isAvailable()) {
            this.locationCache.startUpdates();
            if ("" != this.locationCache.getLocationInfo() && this.locationCache.getLocationInfo() != null && System.currentTimeMillis() - this.locationCache.getLastUpdateTime() < 30000L) {
                this.retryCount = 0;
                this.cachedId = this.locationCache.getLocationInfo();
            }
        }
        else {
            this.cachedId = "";
        }
        if (!this.finished && !this.started) {
            this.onCollect();
        }
    }

    public final void stop() {
        this.running = false;
        if (DeviceUtils.hasPermission(this.context, LocationCollector.strings[3]) && this.locationCache.isAvailable()) {
            this.locationCache.stopUpdates();
        }
    }

    static {
        final String[] decoded = new String[5];
        final String[] encoded = { "", "", "", "", "" };
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            final int length = chars.length;
            int index = 0;
            do {
                final int mod = index % 5;
                chars[index] = (char)(chars[index] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 109 : 7 : 64 : 38 : 119));
                index++;
            } while (length > index);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        LocationCollector.scanTimeout = 15000;
        LocationCollector.enabled = true;
        LocationCollector.debug = false;
    }
}
