package com.anythink.core.api;

/**
 * Stand-in for the SDK's error: a code, the network's code and a message.
 */
public class AdError {
    private final String code;
    private final String platformCode;
    private final String desc;

    AdError(String code, String platformCode, String desc) {
        this.code = code;
        this.platformCode = platformCode;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:" + code + ", platformCode:" + platformCode + ", desc:" + desc;
    }
}
