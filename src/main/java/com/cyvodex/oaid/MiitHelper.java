/*
 * Asks OaidService for device ids and hands the AppIdsUpdater either the OAID or "". A null
 * updater is allowed, and the result is then dropped.
 */
package com.cyvodex.oaid;

import android.content.Context;

import com.msa.oaid.OaidService;

/**
 * 向 MSA 设备服务异步获取 OAID, 结果交给 AppIdsUpdater (不支持时为 "")
 */
public class MiitHelper {

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        OaidService.getDeviceIds(context, (supported, oaid) -> {
            if (appIdsUpdater != null) {
                // The supported flag alone decides: when false, "" is passed even if an oaid value
                // came back.
                appIdsUpdater.OnIdsAvalid(supported ? oaid : "");
            }
        });
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
