/*
 * onSuccess does nothing, so subclasses implement only onFailure, as addGold's callers do.
 */
package com.cyvodex.net.callback;

import com.cyvodex.bean.StandardResponseModel;

/** 只关心失败 */
public abstract class RequestFailureCallbackHelper<R extends StandardResponseModel<D>, D> extends RequestCallbackHelper<R, D> {
    @Override
    protected void onSuccess(D data) {
    }
}
