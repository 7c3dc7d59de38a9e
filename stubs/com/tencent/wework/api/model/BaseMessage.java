// Stand-in written for this project for the WeChat Work (WeWork) open SDK (WeWork share cannot be had here): the
// base of messages sent to WeWork.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
}
