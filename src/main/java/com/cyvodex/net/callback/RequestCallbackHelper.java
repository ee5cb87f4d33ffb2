/*
 * Anonymous subclasses with concrete type arguments let ApiRequest.responseType read R from the
 * generic superclass and parse the reply as that type. A server refusal and a network error both
 * reach onFailure.
 */
package com.cyvodex.net.callback;

import com.cyvodex.bean.StandardResponseModel;

/**
 * 成功时给出 data，其余返回或网络错误给出 message。
 */
public abstract class RequestCallbackHelper<R extends StandardResponseModel<D>, D> implements RequestCallback<R> {

    @Override
    public void onResponse(R response) {
        if (response.isSuccessful()) {
            onSuccess(response.getData());
        } else {
            onFailure(response.getMessage());
        }
    }

    @Override
    public void onError(String message) {
        onFailure(message);
    }

    protected abstract void onSuccess(D data);

    protected abstract void onFailure(String msg);
}
