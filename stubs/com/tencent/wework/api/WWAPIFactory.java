// Stand-in written for this project for the WeChat Work (WeWork) open SDK (WeWork share cannot be had here): makes
// the WeWork API; WeWork cannot be reached, so sending a message fails (returns false).
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return true;
            }

            @Override
            public void unregisterApp() {
                schema = null;
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                return false;
            }
        };
    }
}
