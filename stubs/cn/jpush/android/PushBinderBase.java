// Stand-in written for this project: JPush SDK internals (cn.jpush.android), which no registry serves.
// Binder that the push service returns from onBind.
package cn.jpush.android;

import android.os.Binder;

public class PushBinderBase extends Binder {
}
