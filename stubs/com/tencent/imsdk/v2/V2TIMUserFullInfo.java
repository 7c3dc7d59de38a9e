// Stand-in written for this project: Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves.
// Profile of a user as handed to V2TIMSDKListener.onSelfInfoUpdated.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
}
