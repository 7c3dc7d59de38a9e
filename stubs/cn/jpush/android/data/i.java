// Stand-in written for this project: JPush SDK internals (cn.jpush.android.data), which no registry serves.
// A pushed message whose APK was downloaded to the file P.
package cn.jpush.android.data;

public class i extends c {
    public String P;
}
