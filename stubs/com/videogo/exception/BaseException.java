// Stand-in written for this project for the EZVIZ open SDK (com.videogo; no device or EZVIZ server can be had): the
// exception of a failed call, carrying its ErrorInfo.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {

    private final ErrorInfo errorInfo;

    public BaseException(String message, ErrorInfo errorInfo) {
        super(message);
        this.errorInfo = errorInfo;
    }

    public Object getObject() {
        return errorInfo;
    }
}
