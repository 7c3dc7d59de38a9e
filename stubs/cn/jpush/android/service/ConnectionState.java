// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// State of the push connection: a connected, b disconnected.
package cn.jpush.android.service;

public enum ConnectionState {
    a, b
}
