/*
 * Each public method fills a JSON body and hands it, with an endpoint URL, to post. Most endpoints
 * build on RiskControlAppInfo.getURL(); withdrawals use getWithdrawaURL() and reportMessage uses
 * report_url. post captures the token and the body text on the calling thread, then runs send on a
 * pool of daemon threads. It parses the reply into the type responseType reads from the callback's
 * class. Finally it posts either onResponse or onError to the main looper.
 */
package com.cyvodex.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvodex.App;
import com.cyvodex.bean.AdSceneId;
import com.cyvodex.bean.AdsControl;
import com.cyvodex.bean.CutomResponseModel;
import com.cyvodex.bean.HotCloudAttributes;
import com.cyvodex.bean.PrivacyAgreement;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.RiskControlConfig;
import com.cyvodex.bean.SDKParams;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.StatutoryHolidays;
import com.cyvodex.bean.TopOnResult;
import com.cyvodex.bean.UserAttributes;
import com.cyvodex.bean.UserInfo;
import com.cyvodex.bean.WithdrawDepositResult;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.db.EDataStoreKey;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.net.callback.RequestCallbackHelper;
import com.cyvodex.net.callback.RequestFailureCallbackHelper;
import com.cyvodex.net.callback.RequestSuccessCallbackHelper;
import com.cyvodex.wxutils.WXUtil;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务端的所有接口。请求以 JSON POST 在后台线程发出，返回用 App.getGson() 解析成回调泛型参数的类型，
 * 回调都在主线程执行；网络错误走 onError。
 */
public class ApiRequest {
    /**
     * Milliseconds, used as both the connect and the read timeout, so a request can wait up to 10
     * s to connect and again up to 10 s for each read.
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    /**
     * Starts a thread per concurrent request and reuses idle ones; as daemon threads they do not
     * keep the process alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ApiRequest");
        thread.setDaemon(true);
        return thread;
    });

    /** 风控配置 */
    public static void getRiskControlConfig(RequestCallbackHelper<StandardResponseModel<List<RiskControlConfig>>, List<RiskControlConfig>> callback) {
        // An anonymous RequestCallbackHelper subclass exposes its type through its generic
        // superclass, so the reply parses as StandardResponseModel<List<RiskControlConfig>>.
        post(RiskControlAppInfo.getURL() + "risk/config", new JSONObject(), callback);
    }

    /** 上报数盟 queryId */
    public static void setDigitalUnions(Context context) {
        // Fire and forget: both callback methods are empty, so the reply and any error are
        // dropped. A null query id or device id leaves that key out, because org.json removes the
        // mapping on a null put.
        JSONObject body = new JSONObject();
        put(body, "query_id", RiskControlAppInfo.shuzilm_queryId);
        put(body, "deviceid", RiskControlAppInfo.deviceId);
        post(RiskControlAppInfo.getURL() + "device/digital_unions", body, new RequestCallback<StandardResponseModel<Object>>() {
            @Override
            public void onResponse(StandardResponseModel<Object> response) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /** 支付宝授权 */
    public static void alipayAuth(Activity activity, String authCode, RequestCallback<StandardResponseModel<UserInfo>> callback) {
        JSONObject body = new JSONObject();
        put(body, "auth_code", authCode);
        // The reply parses as StandardResponseModel<UserInfo>.
        post(RiskControlAppInfo.getURL() + "user/alipay_auth", body, callback);
    }

    /** 支付宝提现，params 中带 transfer_type=alipay */
    public static void alipayWithdrawDeposit(Activity activity, Map<String, ?> params, RequestCallback<StandardResponseModel<WithdrawDepositResult>> callback) {
        // Each map entry becomes a top-level body field. The endpoint matches withdrawDeposit, so
        // only the params tell the two apart.
        post(RiskControlAppInfo.getWithdrawaURL() + "withdraw/deposit", new JSONObject(params), callback);
    }

    /** 微信提现 */
    public static void withdrawDeposit(Activity activity, Map<String, ?> params, RequestCallback<StandardResponseModel<WithdrawDepositResult>> callback) {
        post(RiskControlAppInfo.getWithdrawaURL() + "withdraw/deposit", new JSONObject(params), callback);
    }

    /** 用户协议与隐私政策 */
    public static void getPrivacyAgreement(RequestCallbackHelper<StandardResponseModel<PrivacyAgreement>, PrivacyAgreement> callback) {
        post(RiskControlAppInfo.getURL() + "privacy/agreement", new JSONObject(), callback);
    }

    /** 广告开关 */
    public static void adsControl(Context context, RequestCallbackHelper<StandardResponseModel<AdsControl>, AdsControl> callback) {
        post(RiskControlAppInfo.getURL() + "ads/control", new JSONObject(), callback);
    }

    /** 增加金币 */
    public static void addGold(long amount, String event_id, RequestFailureCallbackHelper<StandardResponseModel<Object>, Object> callback) {
        JSONObject body = new JSONObject();
        // Sent as a JSON number; through a RequestFailureCallbackHelper only a refusal or a
        // network error reaches the caller.
        put(body, "amount", amount);
        put(body, "event_id", event_id);
        post(RiskControlAppInfo.getURL() + "user/add_gold", body, callback);
    }

    /** 用户属性 */
    public static void getUserAttributes(RequestSuccessCallbackHelper<StandardResponseModel<UserAttributes>, UserAttributes> callback) {
        post(RiskControlAppInfo.getURL() + "user/attributes", new JSONObject(), callback);
    }

    /** 是否拉取假页面 */
    public static void falsePageControl(String productId, RequestCallback<StandardResponseModel<Object>> callback) {
        JSONObject body = new JSONObject();
        put(body, "product_id", productId);
        post(RiskControlAppInfo.getURL() + "page/false_control", body, callback);
    }

    /** 配置列表，timeout 为超时毫秒数 */
    public static void getConfigList(RequestCallback<StandardResponseModel<SDKParams>> callback, int timeout) {
        // The only request with a caller-chosen timeout; HttpURLConnection treats 0 as no timeout
        // at all.
        post(RiskControlAppInfo.getURL() + "config/list", new JSONObject(), timeout, callback);
    }

    /** 数数消息批量上报，jsonArrayText 为消息数组 */
    public static void reportMessage(String jsonArrayText, RequestCallback<CutomResponseModel> callback) {
        JSONObject body = new JSONObject();
        // Parsed here, before any thread hop, so malformed text never reaches the network.
        try {
            body.put("messages", new JSONArray(jsonArrayText));
        } catch (JSONException e) {
            // Posted rather than called directly so onError still runs on the main thread, as it
            // does for every other failure.
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(e.getMessage()));
            return;
        }
        // The body has the shape {"messages": [...]}.
        post(RiskControlAppInfo.report_url + "report", body, callback);
    }

    /** 广告收益上报，返回 ecpm；成功时存为 user_ecpm_label，getAdSceneIdEcpm 读它 */
    public static void topOnReport(String adsourceId, RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult> callback) {
        JSONObject body = new JSONObject();
        put(body, "adsource_id", adsourceId);
        // The wrapper's concrete generic type makes post parse a
        // StandardResponseModel<TopOnResult>, and ecpm is stored before the caller sees the reply.
        post(RiskControlAppInfo.getURL() + "topon/report", body, new RequestCallback<StandardResponseModel<TopOnResult>>() {
            @Override
            public void onResponse(StandardResponseModel<TopOnResult> response) {
                if (response.isSuccessful()) {
                    try {
                        // Example: ecpm "12.5" is stored as the double 12.5. A non-numeric or null
                        // ecpm, or null data, throws a RuntimeException that is printed and
                        // skipped.
                        DataStoreUtils.getInstance().writeValue(EDataStoreKey.user_ecpm_label.name(), Double.parseDouble(response.getData().getEcpm()));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not storing worked. The caller's helper then calls onSuccess
                // with the data, or its empty onFailure.
                callback.onResponse(response);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /** 广告场景 id */
    public static void getAdvertisingSpace(RequestCallback<StandardResponseModel<AdSceneId>> callback) {
        post(RiskControlAppInfo.getURL() + "ads/scene_id", new JSONObject(), callback);
    }

    /** 微信登录：发送 code 与设备信息 */
    public static void wechatLogin(Context context, String wxCode, RequestCallback<StandardResponseModel<UserInfo>> callback) {
        // WXUtil.deviceFields builds the body; equipmentJudgment and touristLogin call it with
        // null instead of a code.
        post(RiskControlAppInfo.getURL() + "user/wechat_login", WXUtil.deviceFields(wxCode), callback);
    }

    /** 心跳 */
    public static void heartBeatReport() {
        // Like setDigitalUnions, the reply and any error are discarded.
        post(RiskControlAppInfo.getURL() + "user/heartbeat", new JSONObject(), new RequestCallback<StandardResponseModel<Object>>() {
            @Override
            public void onResponse(StandardResponseModel<Object> response) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /** 广告归因属性 */
    public static void getHotCloudAttributes(RequestSuccessCallbackHelper<StandardResponseModel<HotCloudAttributes>, HotCloudAttributes> callback) {
        post(RiskControlAppInfo.getURL() + "user/hot_cloud_attributes", new JSONObject(), callback);
    }

    /** 法定节假日与成年判断 */
    public static void getStatutoryHolidays(RequestCallbackHelper<StandardResponseModel<StatutoryHolidays>, StatutoryHolidays> callback) {
        post(RiskControlAppInfo.getURL() + "anti_addiction/holidays", new JSONObject(), callback);
    }

    /** 设备判断：成功为允许登录，410000 为拒绝 */
    public static void equipmentJudgment(Context context, RequestCallback<StandardResponseModel<Object>> callback) {
        // EquipmentJudgmentCenter reads isSuccessful on this StandardResponseModel<Object> to
        // choose between allowLogin and refuseLogin.
        post(RiskControlAppInfo.getURL() + "device/judgment", WXUtil.deviceFields(null), callback);
    }

    /** 游客登录：发送与微信登录相同的设备信息 */
    public static void touristLogin(Context context, RequestCallback<StandardResponseModel<UserInfo>> callback) {
        post(RiskControlAppInfo.getURL() + "user/tourist_login", WXUtil.deviceFields(null), callback);
    }

    /** 实名认证，data 为 {"scene": int} */
    public static void realNameAuthentication(String realName, String idNumber, RequestCallback<StandardResponseModel<Object>> callback) {
        JSONObject body = new JSONObject();
        put(body, "real_name", realName);
        put(body, "id_number", idNumber);
        post(RiskControlAppInfo.getURL() + "user/real_name", body, callback);
    }

    /** 绑定手机号 */
    public static void bindPhone(String phone, String code, RequestCallback<StandardResponseModel<Object>> callback) {
        JSONObject body = new JSONObject();
        put(body, "phone", phone);
        put(body, "code", code);
        post(RiskControlAppInfo.getURL() + "user/bind_phone", body, callback);
    }

    /** 意见反馈 */
    public static void feedback(String content, RequestCallback<StandardResponseModel<Object>> callback) {
        JSONObject body = new JSONObject();
        put(body, "content", content);
        post(RiskControlAppInfo.getURL() + "user/feedback", body, callback);
    }

    /** 关于我们文本 */
    public static void aboutUs(String productId, RequestCallback<StandardResponseModel<String>> callback) {
        JSONObject body = new JSONObject();
        put(body, "product_id", productId);
        // data parses as a String only if the caller's callback class carries
        // StandardResponseModel<String> as a concrete argument.
        post(RiskControlAppInfo.getURL() + "about_us", body, callback);
    }

    /** 注销账号 */
    public static void cancelAccount(RequestCallback<StandardResponseModel<Object>> callback) {
        post(RiskControlAppInfo.getURL() + "user/cancel", new JSONObject(), callback);
    }

    /** SdkToServer 的事件上报，data 为该用户该类广告的播放次数 */
    public static void sdkReport(String event, String adType, RequestCallback<StandardResponseModel<Integer>> callback) {
        JSONObject body = new JSONObject();
        put(body, "event", event);
        put(body, "ad_type", adType);
        // Same rule as aboutUs: a concrete StandardResponseModel<Integer> on the callback class
        // makes data an Integer.
        post(RiskControlAppInfo.getURL() + "sdk/report", body, callback);
    }

    /**
     * org.json throws for a null key or a NaN or infinite number. Catching that keeps body
     * building from throwing. A null value leaves the key out.
     */
    private static void put(JSONObject body, String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static <T> void post(String url, JSONObject body, RequestCallback<T> callback) {
        post(url, body, DEFAULT_TIMEOUT, callback);
    }

    private static <T> void post(String url, JSONObject body, int timeout, RequestCallback<T> callback) {
        // Resolved from the callback's runtime class before the hop. A lambda callback has no
        // generic arguments and falls back to StandardResponseModel<Object>.
        Type type = responseType(callback.getClass());
        // Token and body text are fixed now, so later changes to RiskControlAppInfo.token or to
        // the body object do not affect this request.
        String token = RiskControlAppInfo.token;
        String json = body.toString();
        // Bound to the main looper, so the calling thread itself needs no Looper.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result;
            try {
                String text = send(url, json, token, timeout);
                result = App.getGson().fromJson(text, type);
                // Gson returns null for an empty reply. Raising an error here means onResponse
                // never receives null.
                if (result == null) {
                    throw new IOException("empty response");
                }
                // Keeps the exact reply text on the model next to the parsed fields.
                if (result instanceof StandardResponseModel) {
                    ((StandardResponseModel<?>) result).setRawBody(text);
                }
            } catch (Exception e) {
                // Covers connection failures, HTTP 400 and above, and Gson parse errors. For
                // example, a 500 reply gives "java.io.IOException: HTTP 500".
                String message = e.toString();
                main.post(() -> callback.onError(message));
                return;
            }
            // Outside the try, so an exception thrown by onResponse on the main thread is never
            // turned into onError.
            main.post(() -> callback.onResponse(result));
        });
    }

    /** POST json to url (token header when not empty) and return the reply text; HTTP 400 and above throw */
    public static String send(String url, String json, String token, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // TextUtils.isEmpty treats null and "" alike, so an unset token sends no header at
            // all.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            // Closing the stream finishes the request body before getResponseCode waits for the
            // reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Checked before reading because getInputStream throws for error codes; an error
            // reply's body is never read.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads 4096-byte chunks until end of stream, holding the whole reply in memory.
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response headers name.
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception path, releasing the connection.
            connection.disconnect();
        }
    }

    /** 从回调类的泛型参数读出返回类型：RequestCallback<T> 的 T，或各 Helper 的第一个参数 */
    private static Type responseType(Class<?> type) {
        // Walks from the callback class up through its superclasses. An anonymous
        // RequestCallback<StandardResponseModel<Object>> matches the interface check. An anonymous
        // RequestCallbackHelper<StandardResponseModel<AdsControl>, AdsControl> declares no
        // interfaces itself, so the superclass check returns StandardResponseModel<AdsControl>.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == RequestCallback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // An interface argument left as an open type variable is skipped; the search
                    // goes on to this class's superclass type and then up the chain.
                    if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                        return arg;
                    }
                }
            }
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && RequestCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        // Used when no argument is found, as for a lambda callback.
        return new TypeToken<StandardResponseModel<Object>>() {
        }.getType();
    }
}
