/*
 * Asks the server whether this device may log in and turns the answer into a call on the
 * EquipmentControlCallBack, which runs on the main thread because ApiRequest posts its callbacks
 * there. A successful response calls allowLogin. A server refusal calls refuseLogin(0). A request
 * that fails outright calls refuseLogin(1).
 */
package com.cyvodex.equipmentjudgment;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystem.callback.EquipmentControlCallBack;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.log.Logger;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;

/** 判断设备是否可登录 */
public class EquipmentJudgmentCenter {
    private static EquipmentJudgmentCenter instance;

    /**
     * Created lazily on first call; later calls return the same instance.
     */
    public static EquipmentJudgmentCenter getInstance() {
        if (instance == null) {
            instance = new EquipmentJudgmentCenter();
        }
        return instance;
    }

    public void initEquipmentJudgment(Activity activity, EquipmentControlCallBack equipmentControlCallBack) {
        ApiRequest.equipmentJudgment(activity, new RequestCallback<StandardResponseModel<Object>>() {
            @Override
            public void onResponse(StandardResponseModel<Object> response) {
                if (response.isSuccessful()) {
                    equipmentControlCallBack.allowLogin();
                } else {
                    // 服务端拒绝该设备登录（410000）
                    Logger.d("设备不可登录：" + response.getStatus() + " " + response.getMessage());
                    // 0 marks an answer the server actually gave, as opposed to 1 in onError.
                    equipmentControlCallBack.refuseLogin(0);
                }
            }

            @Override
            public void onError(String message) {
                // Reached for any failure ApiRequest.post catches: connection errors, HTTP 400 and
                // above, an empty reply, or a reply Gson cannot parse.
                equipmentControlCallBack.refuseLogin(1);
            }
        });
    }
}
