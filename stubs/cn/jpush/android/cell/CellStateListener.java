// Stand-in written for this project: JPush SDK internals (cn.jpush.android.cell), which no registry serves.
// Listens to the phone cell changes for a CellCollector.
package cn.jpush.android.cell;

import android.telephony.PhoneStateListener;

public class CellStateListener extends PhoneStateListener {
    private final CellCollector collector;

    public CellStateListener(CellCollector collector) {
        this.collector = collector;
    }
}
