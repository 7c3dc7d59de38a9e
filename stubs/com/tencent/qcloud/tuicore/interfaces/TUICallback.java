// Stand-in written for this project: Tencent TUIKit core (com.tencent.qcloud.tuicore), which no registry serves.
// Result callback of TUILogin.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
