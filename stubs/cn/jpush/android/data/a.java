// Stand-in written for this project: JPush SDK internals (cn.jpush.android.data), which no registry serves.
// A pushed message parsed from its JSON (helpers.h).
package cn.jpush.android.data;

public class a {
    public String messageId;
    public String title;
    public String content;
    public String extras;
    public String appId;
    /** 由推送接收器直接处理 */
    public boolean h_3;
}
