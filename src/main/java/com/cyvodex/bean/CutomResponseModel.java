package com.cyvodex.bean;

import com.google.gson.JsonElement;

/**
 * 上报接口的返回：data 保持为 JSON 元素，由调用方解析（如 ReportMessageResult）。
 */
public class CutomResponseModel {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
