package com.anythink.publish.core.common.net;

import android.content.Context;

import com.anythink.publish.core.common.sdk.PublishSdkContext;
import com.anythink.publish.core.common.utils.task.TaskManager;
import com.cyvodex.bean.RiskControlAppInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
                    JSONObject reply = new JSONObject(post(RiskControlAppInfo.getURL() + "publish/strategy", body.toString()));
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

    private static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
