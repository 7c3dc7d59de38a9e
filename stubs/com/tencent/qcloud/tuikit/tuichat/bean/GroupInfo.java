// Stand-in written for this project: Tencent TUIKit chat module, which no registry serves.
// The group whose chat TUIGroupChatFragment shows (passed as the "chatInfo" argument).
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    private String id;
    private String groupName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
