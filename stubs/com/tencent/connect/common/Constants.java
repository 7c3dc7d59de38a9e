// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the
// constants the project reads.
package com.tencent.connect.common;

public class Constants {

    public static final int REQUEST_LOGIN = 11101;
    public static final int ERROR_UNKNOWN = -6;
}
