package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellCollector {
    private static final String[] strings;

    private ArrayList<CellRecord> cellList; // 基站List
    private Context context;
    private TelephonyManager telephonyManager;
    private boolean cdma;
    private boolean gsm;
    private PhoneStateListener stateListener;

    private int cid;
    private int lac;
    private int mcc;
    private int mnc;
    private int baseStationId;

    private double latitude;
    private double longitude;

    private String networkTypeName;
    private int systemId;
    private String deviceId;
    private String operatorName;
    private String lastRecord;
    private int networkId;
    int psc;

    public CellCollector(final Context context) {
        this.baseStationId = 0;
        this.cid = 0;
        this.cdma = false;
        this.gsm = false;
        this.psc = 0;
        this.lac = 0;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.mcc = 0;
        this.mnc = 0;
        this.networkId = 0;
        this.systemId = 0;
        this.networkTypeName = "";
        this.deviceId = "";
        this.operatorName = "";
        this.cellList = new ArrayList<CellRecord>();
        this.context = context;
        if (!DeviceUtils.hasPermission(this.context, CellCollector.strings[0])) {
            return;
        }
        try {
            this.stateListener = new CellStateListener(this);
            this.telephonyManager = (TelephonyManager)context.getSystemService(CellCollector.strings[25]);
            this.telephonyManager.listen(this.stateListener, 18);
        } catch (Exception e) {
            Logger.warn();
        }
    }

    private static int parseMnc(final String s) {
        int parseInt;
        try {
            if (s.length() <= 6) {
                parseInt = Integer.parseInt(s.substring(3, s.length()));
            }
            else {
                parseInt = -1;
            }
            return parseInt;
        } catch (Exception ex) {
            Logger.i();
            return -1;
        }
    }

    private String buildCdmaRecord() {
        if (this.context != null && !DeviceUtils.hasPermission(this.context, CellCollector.strings[0])) {
            return null;
        }

        try {
            final CellLocation cellLocation = this.telephonyManager.getCellLocation();
            final String networkOperator = this.telephonyManager.getNetworkOperator();
            if (networkOperator.length() == 5) {
                this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                this.mnc = parseMnc(networkOperator);
            }
            if (this.telephonyManager.getPhoneType() == 2 && cellLocation instanceof CdmaCellLocation && cellLocation != null) {
                final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
                this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0;
                this.systemId = parseMnc(networkOperator);
                this.baseStationId = cdmaCellLocation.getBaseStationId();
                this.networkId = cdmaCellLocation.getNetworkId();
                Logger.detail();
                Logger.detail();
                Logger.detail();
                final CellRecord cellRecord = new CellRecord();
                cellRecord.setBaseStationId(this.baseStationId);
                cellRecord.setNetworkId(this.networkId);
                cellRecord.setMnc(this.systemId);
                cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                cellRecord.setSource(CellCollector.strings[1]);
                this.cellList.add(cellRecord);
                cellRecord.getBaseStationId();
                Logger.trace();
                return this.lastRecord = cellRecord.toString();
            }
        } catch (Exception ex) {}
        return null;
    }

    public final int getBaseStationId() {
        return this.baseStationId;
    }

    public final JSONArray buildCdmaJson() {
        if (this.context != null && !DeviceUtils.hasPermission(this.context, CellCollector.strings[0])) {
            return null;
        }
        try {
            final CellLocation cellLocation = this.telephonyManager.getCellLocation();
            final String networkOperator = this.telephonyManager.getNetworkOperator();
            if (networkOperator.length() == 5) {
                this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                this.mnc = parseMnc(networkOperator);
            }
            if (this.telephonyManager.getPhoneType() == 2 && cellLocation instanceof CdmaCellLocation && cellLocation != null) {
                final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
                this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0;
                this.systemId = parseMnc(networkOperator);
                this.baseStationId = cdmaCellLocation.getBaseStationId();
                this.networkId = cdmaCellLocation.getNetworkId();
                Logger.detail();
                Logger.detail();
                Logger.detail();
                final CellRecord cellRecord = new CellRecord();
                cellRecord.setBaseStationId(this.baseStationId);
                cellRecord.setNetworkId(this.networkId);
                cellRecord.setMnc(this.systemId);
                cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                cellRecord.setSource(CellCollector.strings[1]);
                this.cellList.add(cellRecord);
                return cellRecord.toJsonArray();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    public final JSONArray collectCells() {
        CellLocation cellLocation;
        try {
            cellLocation = this.telephonyManager.getCellLocation();
        } catch (Exception ex) {
            Logger.i();
            cellLocation = null;
        }

        if (cellLocation == null) {
            Logger.d(CellCollector.strings[2], CellCollector.strings[11]);
            return null;
        }

        this.gsm = false;
        this.cdma = false;
        this.cid = 0;
        this.lac = 0;
        this.mcc = 0;
        this.mnc = 0;
        this.networkTypeName = "";
        this.deviceId = "";
        this.operatorName = "";
        if (this.context != null && !DeviceUtils.hasPermission(this.context, CellCollector.strings[0])) {
            Logger.d(); // No permission
        } else {
            try {
                cellLocation = this.telephonyManager.getCellLocation();
            } catch (Exception ex2) {
                Logger.i();
                cellLocation = null;
            }
            if (cellLocation == null) {
                Logger.verbose();
            } else {
                this.operatorName = this.telephonyManager.getNetworkOperatorName();
                this.networkTypeName = DeviceUtils.getNetworkTypeName(this.telephonyManager.getNetworkType());
                this.deviceId = DeviceUtils.getDeviceId(this.context);
                final StringBuilder sb = new StringBuilder(CellCollector.strings[13]);
                final String string = CellCollector.strings[22];
                final String string2 = CellCollector.strings[9];
                Logger.verbose();
                int phoneType = 0;
                try {
                    phoneType = this.telephonyManager.getPhoneType();
                    if (cellLocation instanceof GsmCellLocation) {
                        this.gsm = true;
                        final GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                        this.cid = gsmCellLocation.getCid();
                        this.lac = gsmCellLocation.getLac();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    final String networkOperator = this.telephonyManager.getNetworkOperator();
                    if (networkOperator.length() > 3) {
                        this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        this.mnc = parseMnc(networkOperator);
                    }
                    if (phoneType == 2) {
                        if (cellLocation instanceof CdmaCellLocation) {
                            final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                            this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
                            this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0;
                            this.systemId = parseMnc(networkOperator);
                            this.baseStationId = cdmaCellLocation.getBaseStationId();
                            this.networkId = cdmaCellLocation.getNetworkId();
                            final StringBuilder sb2 = new StringBuilder(CellCollector.strings[14]);
                            final String s3 = CellCollector.strings[6];
                            final String s4 = CellCollector.strings[3];
                            Logger.detail();
                            final CellRecord cellRecord = new CellRecord();
                            cellRecord.setBaseStationId(this.baseStationId);
                            cellRecord.setNetworkId(this.networkId);
                            cellRecord.setMnc(this.systemId);
                            if (networkOperator != null && networkOperator.length() >= 3) {
                                cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                            }
                            cellRecord.setSource(CellCollector.strings[1]);
                            this.cellList.add(cellRecord);
                            final StringBuilder sb3 = new StringBuilder(CellCollector.strings[23]);
                            cellRecord.getBaseStationId();
                            Logger.trace();
                            this.lastRecord = cellRecord.toString();
                        }
                        else {
                            // Other CDMA location classes are read through reflection
                            final Class<?> class1 = cellLocation.getClass();
                            final Class<?>[] parameterTypes = new Class[0];
                            final String s5 = CellCollector.strings[20];
                            final String s6 = CellCollector.strings[7];
                            final String s7 = CellCollector.strings[21];
                            final Method method = class1.getMethod(s5, parameterTypes);
                            final Method method2 = class1.getMethod(s6, parameterTypes);
                            final Method method3 = class1.getMethod(s7, parameterTypes);
                            final Object[] args = new Object[0];
                            this.baseStationId = (int)method.invoke(cellLocation, args);
                            this.systemId = (int)method2.invoke(cellLocation, args);
                            this.networkId = (int)method3.invoke(cellLocation, args);
                            final Method method4 = class1.getMethod((CellCollector.strings[15]), parameterTypes);
                            final Method method5 = class1.getMethod(CellCollector.strings[19], parameterTypes);
                            this.latitude = (int)method4.invoke(cellLocation, args);
                            this.longitude = (int)method5.invoke(cellLocation, args);
                        }
                        this.cdma = true;
                    }
                } catch (Exception ex3) {
                    Logger.i();
                }
            }
        }
        final JSONArray jsonArr2 = new JSONArray();
        final int[] neighbourCids = this.getNeighbourCids();
        final long this_lac = this.lac;
        final int mcc = this.mcc;
        final int mnc = this.mnc;
        int[] neighbourCids2 = neighbourCids;
        if (neighbourCids.length < 2) {
            neighbourCids2 = new int[] { this.cid, -60 };
        }
        int rssi;
        for (int i = 0; i < neighbourCids2.length && i <= 4; i = i + 1 + 1) {
            if (i + 1 >= 0 && i + 1 <= 31) {
                rssi = -113 + (i + 1) * 2;
            }
            else {
                rssi = 0;
            }
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put(CellCollector.strings[5], neighbourCids2[i]);
                jsonObject.put(CellCollector.strings[12], this_lac);
                jsonObject.put(CellCollector.strings[17], mcc);
                jsonObject.put(CellCollector.strings[24], mnc);
                jsonObject.put(CellCollector.strings[4], rssi);
                jsonObject.put(CellCollector.strings[16], 0);
                jsonObject.put(CellCollector.strings[10], (Object)this.networkTypeName);
                jsonObject.put(CellCollector.strings[8], (Object)this.deviceId);
                jsonObject.put(CellCollector.strings[18], (Object)this.operatorName);
                jsonArr2.put((Object)jsonObject);
            } catch (Exception e) {
                e.getMessage();
                Logger.e();
            }
        }
        if (this.cdma) {
            try {
                final JSONObject jsonObject2 = new JSONObject(this.buildCdmaRecord());
                return new JSONArray().put((Object)jsonObject2);
            } catch (JSONException | NullPointerException ex6) {}
        }
        return jsonArr2;
    }

    public final int[] getNeighbourCids() {
        int[] array;
        if (this.cid == 0) {
            array = new int[0];
        }
        else {
            final List<NeighboringCellInfo> neighboringCellInfo = this.telephonyManager.getNeighboringCellInfo();
            if (neighboringCellInfo == null || neighboringCellInfo.size() == 0) {
                return new int[] { this.cid };
            }
            final int[] array2 = new int[(neighboringCellInfo.size() + 1) * 2];
            array2[0] = this.cid;
            array2[1] = this.psc;
            int i = 2;
            for (final NeighboringCellInfo neighboringCellInfo2 : neighboringCellInfo) {
                final int cid = neighboringCellInfo2.getCid();
                if (cid > 0 && cid != 65535) {
                    final int n = 0x1 + i;
                    array2[i] = cid;
                    i = n + 1;
                    array2[n] = neighboringCellInfo2.getRssi(); // RSSI of the base station
                }
            }
            final int[] array3 = new int[i];
            System.arraycopy(array2, 0, array3, 0, i);
            array = array3;
        }
        return array;
    }

    public final boolean isCdma() {
        return this.cdma;
    }

    public final boolean isGsm() {
        return this.gsm;
    }

    public final float getAccuracy() {
        if (this.cdma) {
            return 1.0653532E09F;
        }
        if (this.gsm) {
            this.getNeighbourCids();
        }
        return 1.0653532E09F;
    }

    static {
        final String[] decoded = new String[26];
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            final int length = chars.length;
            int index = 0;
            do {
                final int mod = index % 5;
                chars[index] = (char)(chars[index] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 66 : 73 : 45 : 67 : 64));
                index++;
            } while (length > index);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
