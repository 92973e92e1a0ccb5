// Stand-in for the QQ Connect SDK's error (com.tencent.tauth.UiError), which no Maven registry
// serves.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
