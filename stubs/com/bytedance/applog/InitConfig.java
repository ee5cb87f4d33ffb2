package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's config (the analytics service is not served): what AppLog.init uses.
 */
public class InitConfig {
    final String appId;
    final String channel;
    /**
     * AppLog here never reads these three settings, while the real AppLog acts on them.
     */
    int uriConfig;
    boolean imeiEnable = true;
    boolean autoTrackEnabled;
    boolean logEnable;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
