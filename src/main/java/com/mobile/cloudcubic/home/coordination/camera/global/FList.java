/*
 * Keeps state for the camera device list in the static VideoListActivity.ctslist. The list methods
 * read it through list() and lock on it, so they don't interleave with each other.
 * updateOnlineState copies the server-recorded state into the live state, getDefenceState marks
 * online devices as waiting for a defence reply, and update swaps in an edited device. A separate
 * map of LAN search results per device id is cleared by searchLocalDevice and read by
 * isContactUnSetPassword.
 */
package com.mobile.cloudcubic.home.coordination.camera.global;

import com.mobile.cloudcubic.home.coordination.camera.data.Contact;
import com.mobile.cloudcubic.home.coordination.videocamera.VideoListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头设备列表（VideoListActivity.ctslist）的状态维护。
 * 设备的实时状态由 P2P 库上报；没有可连接的设备时，在线状态取服务器记录的状态。
 */
public class FList {
    private static FList instance;
    /**
     * 局域网内搜到的、尚未设置密码的设备：设备id -> 是否未设置密码
     */
    private final Map<String, Boolean> unSetPasswordContacts = new HashMap<>();

    /**
     * The first FList created, through getInstance or directly, becomes the shared instance; later
     * direct constructions are separate objects, each with its own empty map.
     */
    public FList() {
        if (instance == null) {
            instance = this;
        }
    }

    public static synchronized FList getInstance() {
        if (instance == null) {
            instance = new FList();
        }
        return instance;
    }

    /**
     * ctslist must be non-null before the methods below run, since they synchronize on it.
     */
    private List<Contact> list() {
        return VideoListActivity.ctslist;
    }

    /**
     * 刷新在线状态：以服务器记录的在线状态为准
     */
    public void updateOnlineState() {
        synchronized (list()) {
            for (Contact contact : list()) {
                // Any server state other than 1 maps to 0, so 2 becomes offline.
                contact.onLineState = contact.onlinestate == 1 ? 1 : 0;
            }
        }
    }

    /**
     * 搜索局域网设备：清空上次结果，新结果由 P2P 库上报
     */
    public void searchLocalDevice() {
        unSetPasswordContacts.clear();
    }

    /**
     * 获取布防状态：在线设备状态未知时置为 2（等待设备回复）
     */
    public void getDefenceState() {
        synchronized (list()) {
            for (Contact contact : list()) {
                if (contact.onLineState == 1) {
                    // Only online devices change; offline ones keep their last defence state.
                    contact.defenceState = 2;
                }
            }
        }
    }

    /**
     * @return 设备未设置密码时为 true/false（局域网搜到），否则 null
     */
    public Boolean isContactUnSetPassword(String contactId) {
        if (contactId == null) {
            return null;
        }
        // Ids not in the map also give null, so callers get three outcomes: true, false or null.
        return unSetPasswordContacts.get(contactId);
    }

    /**
     * 用修改后的设备替换列表中同一设备id（或同一记录id）的设备
     */
    public void update(Contact contact) {
        synchronized (list()) {
            List<Contact> contacts = list();
            for (int i = 0; i < contacts.size(); i++) {
                Contact c = contacts.get(i);
                // A contact matches on the same record id or on an equal non-null device id. The
                // first match in list order is replaced; with no match the list is unchanged and
                // nothing is appended.
                if (c.id == contact.id || (c.contactId != null && c.contactId.equals(contact.contactId))) {
                    contacts.set(i, contact);
                    return;
                }
            }
        }
    }
}
