package com.cyvodex.HGRiskControlSystem.callback;

/** 设备是否可登录的结果 */
public interface EquipmentControlCallBack {
    void allowLogin();

    /** @param type 0 = 设备被拒绝, 1 = 网络错误 */
    void refuseLogin(int type);
}
