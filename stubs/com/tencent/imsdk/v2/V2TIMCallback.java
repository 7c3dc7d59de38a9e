// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// Result callback without a value, as the app's anonymous classes implement it.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
