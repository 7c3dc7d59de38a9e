// Stand-in written for this project: Tencent TUIKit chat module, which no registry serves.
// Presenter of a group chat page; group messages come only from the IM cloud, which the local
// stand-in does not have, so there is nothing to listen to.
package com.tencent.qcloud.tuikit.tuichat.presenter;

public class GroupChatPresenter {
    public void initListener() {
    }
}
