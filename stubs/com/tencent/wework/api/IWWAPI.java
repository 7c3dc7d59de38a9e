// Stand-in written for this project for the WeChat Work (WeWork) open SDK (WeWork share cannot be had here): the
// WeWork API.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {

    boolean registerApp(String schema);

    void unregisterApp();

    boolean sendMessage(BaseMessage message);
}
