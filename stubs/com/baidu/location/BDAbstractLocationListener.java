// Stand-in written for this project for the Baidu location SDK's listener (no SDK can be had):
// LocationClient reports the fix from LocationSetting to onReceiveLocation on the main looper.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
