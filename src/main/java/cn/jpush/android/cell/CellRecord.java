package cn.jpush.android.cell;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
    private int baseStationId;
    private int mnc;
    private int mcc;
    private int networkId;
    private double latitude;
    private double longitude;
    private String source;

    private static final String format;

    public final int getBaseStationId() {
        return baseStationId;
    }

    public final void setBaseStationId(final int baseStationId) {
        this.baseStationId = baseStationId;
    }

    public final void setSource(final String source) {
        this.source = source;
    }

    public final JSONArray toJsonArray() {
        final JSONArray jsonArray = new JSONArray();
        try {
            final JSONObject jsonObject = new JSONObject(this.toString());
            jsonArray.put(jsonObject);
            return jsonArray;
        } catch (final JSONException e) {
            e.getMessage();
            Logger.e();
            return null;
        }
    }

    public final void setMcc(final int mcc) {
        this.mcc = mcc;
    }

    public final void setMnc(final int mnc) {
        this.mnc = mnc;
    }

    public final void setNetworkId(final int networkId) {
        this.networkId = networkId;
    }

    @Override
    public String toString() {
        try {
            return String.format(CellRecord.format, this.baseStationId, this.mcc, this.networkId, this.mnc, this.source, this.latitude, this.longitude);
        } catch (Exception ex) {
            return "";
        }
    }

    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                final int mod = index % 5;
                chars[index] = (char) (chars[index] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 125 : 71 : 75 : 68 : 105));
                index++;
            } while (length > index);
        }
        format = new String(chars).intern();
    }
}
