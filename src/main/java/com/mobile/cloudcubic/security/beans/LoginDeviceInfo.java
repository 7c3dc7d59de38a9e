/*
 * Public-field record of one device login, with every field null until assigned.
 */
package com.mobile.cloudcubic.security.beans;

public class LoginDeviceInfo {

    public String machineCode,name,addRess,time;
}
