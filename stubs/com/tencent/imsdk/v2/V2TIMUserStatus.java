// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// Online status of a user as handed to V2TIMSDKListener.onUserStatusChanged.
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
}
