/*
 * Names the SDK's configuration keys. getKey resolves a constant's value from
 * RiskControlAppInfo.sdkParams when that is set, and otherwise from the bundled assets/gameParams
 * resource bundle.
 */
package com.cyvodex.bean;

import java.util.ResourceBundle;

public enum SDKKey {
    BuglyAppId("BuglyAppId","bugly appId"),
    SSAppId("SSAppId","数数 appId"),
    SSReportUrl("SSReportUrl","数数上报地址"),
    SMAppId("SMAppId","数盟 appId"),
    ToponAppId("ToponAppId","Topon appId"),
    ToponAppKey("ToponAppKey","Topon appKey"),
    CSJAppId("CSJAppId","Applog appId"),
    JPUSH_APPKEY("JPUSH_APPKEY","极光 appKey"),
    WX_AppId("WX_AppId","微信 appId"),
    productId("productId","项目id"),
    alipayAppId("alipayAppId","支付宝appid"),
    log("log","是否输出日志"),
    is_jpush("is_jpush","是否初始化极光推送"),
    SSAppId_test("SSAppId_test","数数测试上报地址"),
    OneKeyLogin("OneKeyLogin","一键登录"),
    ;

    SDKKey(String key, String des) {
        this.key = key;
        this.des = des;
    }

    String key;
    /**
     * des is a readable label only; lookups always use key.
     */
    String des;

    public String getKey() {
        return getParams(key);
    }

    public String getDes() {
        return des;
    }

    private String getParams(String key) {
        if (RiskControlAppInfo.sdkParams == null) {
            ResourceBundle localData = ResourceBundle.getBundle("assets/gameParams");
            // ResourceBundle.getString throws MissingResourceException when the key is absent.
            return localData.getString(key);
        } else
            return RiskControlAppInfo.sdkParams.getKey(key);
    }
}
