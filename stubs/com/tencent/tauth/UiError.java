// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the
// error a QQ call reports to its IUiListener.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
