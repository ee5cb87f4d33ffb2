package com.cyvodex.sdkHelper;

import android.app.Activity;

import com.cyvodex.bean.RiskControlAppInfo;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

//今日头条的 appLog 服务埋点  初始化
public class AppLogHelper {
    /**
     * @param csjAppId appid
     * @param channel   渠道
     * @param activity
     */
    public static void initAppLog(String csjAppId, String channel, Activity activity) {
        InitConfig config = new InitConfig(csjAppId, channel);
        config.setUriConfig(0);
        //不采集 IMEI
        config.setImeiEnable(false);
        //启用自动打点
        config.setAutoTrackEnabled(true);
        //关闭日志显示
        config.setLogEnable(false);
        //开启数据加密传输
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        // All settings on config must be applied before this call, and
        // AppLog.setEncryptAndCompress is applied ahead of it too; enter_game_time is stamped only
        // after init returns.
        AppLog.init(activity, config);
        RiskControlAppInfo.enter_game_time = System.currentTimeMillis();
    }
}
