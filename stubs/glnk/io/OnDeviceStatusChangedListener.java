// Stand-in written for this project for the Glnk (GooLink) camera SDK (no device or server can be had): the
// listener of device status and device info reports, as the project's screens implement it.
package glnk.io;

public interface OnDeviceStatusChangedListener {

    void onChanged(String gid, int status);

    void onStAuthResult(String result);

    void onStDevList(String gid, String list);

    void onDevVersion(String gid, String version);

    void onDevFunInfo(String gid, String funInfo);

    void onPushSvrInfo(String gid, String info, int port);

    void onDevDoorDellWebDomain(String gid, String domain, int port);

    void onDevNewLbs(String gid, int lbs);

    void onDevLbsSvrTimeStamp(String gid, int timeStamp);

    void onDevStVersion(String gid, int version);
}
