package com.anythink.publish.core.common.net;

/**
 * Result of a request. Every call comes on the thread the request runs on.
 */
public interface NetListener {
    void onStart();

    /** parseObj: the reply's data */
    void onSuccess(Object parseObj);

    void onError(String errorMsg);

    void onCancel();
}
