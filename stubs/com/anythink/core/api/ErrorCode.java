package com.anythink.core.api;

/**
 * Stand-in for the SDK's error codes.
 */
public class ErrorCode {
    /** The SDK was not initialised. */
    public static final String SDK_NOT_INIT = "4003";
    /** The placement id is empty. */
    public static final String PLACEMENT_ID_EMPTY = "4002";

    public static AdError getErrorCode(String code, String platformCode, String msg) {
        return new AdError(code, platformCode, msg);
    }
}
