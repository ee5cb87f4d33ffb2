package com.cyvodex.net.callback;

/**
 * 网络请求回调，均在主线程执行。T 为返回 JSON 解析成的类型。
 */
public interface RequestCallback<T> {
    /** 服务端的任何返回 */
    void onResponse(T response);

    /** 网络错误 */
    void onError(String message);
}
