// Stand-in written for this project for the Gwell P2P camera SDK (com.p2p.core; no device can be had): the
// P2P entry. p2pInit keeps the listeners; checkPassword sends nothing, as no device can be reached,
// so no answer ever comes (the screens time out, as they do when a device is offline).
// EntryPassword passes the password on as entered: the SDK's device encoding cannot be had.
package com.p2p.core;

import android.content.Context;

import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.P2PInterface.ISetting;

public class P2PHandler {

    private static final P2PHandler INSTANCE = new P2PHandler();

    private IP2P p2pListener;
    private ISetting settingListener;

    private P2PHandler() {
    }

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    public void p2pInit(Context context, IP2P p2pListener, ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    public String EntryPassword(String password) {
        return password;
    }

    public void checkPassword(String contactId, String password) {
    }
}
