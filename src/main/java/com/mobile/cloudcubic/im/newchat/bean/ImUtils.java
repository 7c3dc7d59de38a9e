/*
 * Shared constants: the three request-status codes that LocalAddressBookAdatper switches on, three
 * group codes, and the "groupStatus" key string.
 */
package com.mobile.cloudcubic.im.newchat.bean;

public class ImUtils {
    public static final int ADDNOYET=0;
    public static final int REFUSED=1;
    public static final int ALREADYADD=2;

    public static final int EDITGROUP=1;
    public static final int CHECKGROUP=0;
    public static final int CREATEGROUP=2;
    public static final String GROUPSTATUS="groupStatus";
}
