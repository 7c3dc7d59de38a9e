// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the
// listener of QQ sign-in, user info and share calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
