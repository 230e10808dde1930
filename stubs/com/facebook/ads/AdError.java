// Stand-in for Meta Audience Network (com.facebook.ads.AdError): why a load failed; with no network here, no load fails.
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
