// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// Keeps the friend remarks the app sets, in memory; a conversation shows its remark as its name.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class V2TIMFriendshipManager {
    final Map<String, String> remarks = new HashMap<>();

    V2TIMFriendshipManager() {
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        if (info == null || TextUtils.isEmpty(info.getUserID())) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid userID");
            }
            return;
        }
        remarks.put(info.getUserID(), info.getFriendRemark());
        V2TIMManager.getConversationManager().remarkChanged(info.getUserID());
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
