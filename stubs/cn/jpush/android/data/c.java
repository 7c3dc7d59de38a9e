// Stand-in written for this project: JPush SDK internals (cn.jpush.android.data), which no registry serves.
// A pushed message handed to the receiver: c is its id, a() tells whether its download is done.
package cn.jpush.android.data;

import java.io.Serializable;

public class c implements Serializable {
    public String c;
    public boolean downloaded;

    public boolean a() {
        return downloaded;
    }
}
