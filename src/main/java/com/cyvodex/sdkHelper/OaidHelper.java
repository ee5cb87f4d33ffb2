/*
 * Asks the MIIT helper for device IDs and, when a non-empty OAID comes back, stores it in
 * RiskControlAppInfo.msa_oaid before passing it to the caller's InitCallBack.
 */
package com.cyvodex.sdkHelper;

import android.app.Activity;
import android.util.Log;

import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.callback.InitCallBack;
import com.cyvodex.oaid.MiitHelper;

public class OaidHelper {
    public static void initOaid(Activity activity, InitCallBack initCallBack) {
        MiitHelper.AppIdsUpdater updater = new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                Log.d("oaid", "OnIdsAvalid ====> " + oaid);
                // A null or empty OAID is dropped, so initCallBack is not called for it.
                if (oaid != null && !oaid.equals("")) {
                    RiskControlAppInfo.msa_oaid = oaid;
                    initCallBack.onInitOaid(RiskControlAppInfo.msa_oaid);
                }
            }
        };
        new MiitHelper(updater).getDeviceIds(activity);
    }
}
