// Stand-in written for this project: JPush SDK internals (cn.jpush.android.helpers), which no registry serves.
// Binder of the push service.
package cn.jpush.android.helpers;

import cn.jpush.android.PushBinderBase;
import cn.jpush.android.service.PushService;

public class PushBinder extends PushBinderBase {
    private final PushService service;

    public PushBinder(PushService service) {
        this.service = service;
    }
}
