/*
 * Ad lifecycle events with no payload, covering load, failure, timeout, show, click, dismissal and
 * reward verification.
 */
package com.cyvodex.callback;

/** topon 各广告管理器回送给 AdManager 的事件 */
public interface AdCallBack {
    void onAdLoadSuccess();

    void onAdLoadFail();

    void onAdLoadTimeout();

    void onAdShow();

    void onAdShowFail();

    void onAdClicked();

    void onAdDismiss();

    void onRewardVerify();
}
