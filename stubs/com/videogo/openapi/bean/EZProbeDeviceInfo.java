// Stand-in written for this project for the EZVIZ open SDK (com.videogo; no device or EZVIZ server can be had): the
// result of probing a device (never produced here: no device can be found).
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
}
