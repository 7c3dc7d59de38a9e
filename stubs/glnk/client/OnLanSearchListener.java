// Stand-in written for this project for the Glnk (GooLink) camera SDK (no device or server can be had): the
// listener of a LAN device search (glnk.client.indep.LanSearchIndep calls it).
package glnk.client;

public interface OnLanSearchListener {

    void onSearched(String uid, String lanaddr);

    void onSearched2(String uid, String lanaddr);

    void onSearchFinish();
}
