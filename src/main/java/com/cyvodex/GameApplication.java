/*
 * super.onCreate runs before App.init, so init gets an Application that has already been through
 * the platform's setup.
 */
package com.cyvodex;

import android.app.Application;

/**
 * 启动入口：清单里声明的 Application，启动时初始化 SDK。
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        App.init(this);
    }
}
