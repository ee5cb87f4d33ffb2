package com.anythink.publish.core.common.net;

import android.content.Context;

import com.anythink.publish.core.common.sdk.PublishSdkContext;
import com.anythink.publish.core.common.utils.task.TaskManager;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.net.ApiRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the app's strategy: POST publish/strategy on the backend with the app id, the app key
 * and the current custom map. The reply's data goes to onSuccess, a failed status or any error
 * to onError. The request runs on TaskManager.
 */
public class StrategyRequest {
    private static final int TIMEOUT = 10000;

    private final String appId;
    private final String appKey;

    public StrategyRequest(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void start(final int requestType, final NetListener listener) {
        TaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                JSONObject data = null;
                String errorMsg;
                try {
                    JSONObject body = new JSONObject();
                    body.put("app_id", appId);
                    body.put("app_key", appKey);
                    Map<String, Object> customMap = PublishSdkContext.getInstance().getCustomMap();
                    if (customMap != null) {
                        body.put("custom_map", new JSONObject(customMap));
                    }
                    JSONObject reply = new JSONObject(ApiRequest.send(RiskControlAppInfo.getURL() + "publish/strategy", body.toString(), "", TIMEOUT));
                    errorMsg = reply.optString("message");
                    if (reply.optInt("status") == 200) {
                        data = reply.optJSONObject("data");
                    }
                } catch (Exception e) {
                    errorMsg = e.toString();
                }
                // Called outside the try, so a listener that throws is not reported twice.
                if (data != null) {
                    listener.onSuccess(data);
                } else {
                    listener.onError(errorMsg);
                }
            }
        });
    }
}
