package com.cyvodex.callback;

/**
 * 三方SDK初始化回调(游戏实现), 见 HGRiskControlSystemCenter.init3rdSdk 与 OaidHelper.initOaid
 */
public interface InitCallBack {
    void onInitSuccess(String queryId);

    void onInitFail();

    void onInitOaid(String oaid);
}
