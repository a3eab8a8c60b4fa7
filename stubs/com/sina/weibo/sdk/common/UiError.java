// Stand-in for the Weibo SDK's error report (the SDK is not served): the message a failed share gives.
package com.sina.weibo.sdk.common;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
