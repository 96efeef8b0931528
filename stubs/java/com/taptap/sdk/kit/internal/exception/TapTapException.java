// Stand-in for the TapTap SDK's error type (a sign-in service that cannot be had here).
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "TapTapException: " + getMessage();
    }
}
