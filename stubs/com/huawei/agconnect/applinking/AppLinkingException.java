// Stand-in for the AppGallery Connect app-linking error: a message and a numeric code.
package com.huawei.agconnect.applinking;

public class AppLinkingException extends Exception {
    private final int code;

    public AppLinkingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
