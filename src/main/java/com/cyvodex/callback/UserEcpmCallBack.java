package com.cyvodex.callback;

/** ECPM 回调，只作为类型保存在 HGRiskControlSystemCenter.ecpmCallBack */
public interface UserEcpmCallBack {
}
