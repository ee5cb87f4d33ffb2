/*
 * Pairs each local error constant with a numeric code and a display message, read through getCode
 * and getMessage.
 */
package com.cyvodex.mun;

/** 本地错误码 */
public enum CodeEnum {
    CODE_410000(410000, "设备不允许登录"),
    CODE_network_error(410001, "网络错误，请重试"),
    ;

    private final int code;
    private final String message;

    CodeEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
