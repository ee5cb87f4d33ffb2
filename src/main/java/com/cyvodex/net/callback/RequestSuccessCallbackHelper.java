/*
 * onFailure does nothing, so refusals and network errors are dropped; subclasses implement
 * onSuccess.
 */
package com.cyvodex.net.callback;

import com.cyvodex.bean.StandardResponseModel;

/** 只关心成功 */
public abstract class RequestSuccessCallbackHelper<R extends StandardResponseModel<D>, D> extends RequestCallbackHelper<R, D> {
    @Override
    protected void onFailure(String msg) {
    }
}
