/*
 * Reports one of two outcomes, success or failure, and neither carries a payload.
 */
package com.cyvodex.HGRiskControlSystem.callback;

/** 风控配置获取结果 */
public interface HGRiskControlSystemCompleteCallBack {
    void HGRiskControlSystemSuccess();

    void HGRiskControlSystemFail();
}
