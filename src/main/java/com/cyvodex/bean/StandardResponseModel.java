/*
 * Generic response envelope whose data type is fixed by T; callers such as AboutUsCenter check
 * isSuccessful before reading data.
 */
package com.cyvodex.bean;

import com.cyvodex.annotation.Hidden;

/**
 * 服务端统一返回结构 {"status","message","data"}；status 200 为成功。
 */
public class StandardResponseModel<T> {
    private int status;
    private String message;
    private T data;
    /** 原始返回文本，不参与 JSON */
    @Hidden
    private String rawBody;

    /**
     * Only 200 counts as success, and a missing status deserializes as 0, which counts as failure.
     */
    public boolean isSuccessful() {
        return status == 200;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getRawBody() {
        return rawBody;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }
}
