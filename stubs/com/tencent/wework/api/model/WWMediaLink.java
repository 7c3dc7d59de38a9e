// Stand-in written for this project for the WeChat Work (WeWork) open SDK (WeWork share cannot be had here): a link
// message for WeWork.
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {

    public String thumbUrl;
    public String webpageUrl;
    public String title;
    public String description;
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
