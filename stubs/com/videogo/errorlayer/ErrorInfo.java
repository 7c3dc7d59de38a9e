// Stand-in written for this project for the EZVIZ open SDK (com.videogo; no device or EZVIZ server can be had): the
// error a failed call carries.
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
