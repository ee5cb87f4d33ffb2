/*
 * Serves requests on a loopback HTTP server. Paths under agreement/ get a small HTML page. Any
 * other path has its body read as JSON, where an unparseable or non-object body becomes an empty
 * object, and answer handles it under the instance lock; the result is wrapped in a
 * status/message/data envelope and always sent with HTTP status 200. answer first rejects an
 * unknown token with 401, except on the two login paths and report. It then serves the open paths
 * from Settings and requires a logged-in user for the rest. login derives the user id from a
 * SHA-256 of the device fields, so the same fields reach the same User, and it replaces that
 * user's earlier token. All users, tokens, recorded paths and reported messages live only in
 * memory, and requestPaths and reportedMessages return copies.
 */
package gamebackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's backend (the server behind RiskControlAppInfo's online, test, withdrawal and report
 * addresses), which can't be had here. A small HTTP server on 127.0.0.1 answering every request that ApiRequest and
 * SdkToServer send, with replies computed from the request, its small in-memory state and its {@link Settings}.
 * Every reply is the envelope {"status","message","data"}; 200 is success.
 */
public class GameBackend {
    public static final int DEFAULT_PORT = 18080;

    public final Settings settings = new Settings();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final List<String> requestPaths = new ArrayList<>();
    private final List<JsonObject> reportedMessages = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private long orderSequence;

    /** One player, keyed by the device it logged in from. */
    private static class User {
        String id;
        String channel = "";
        String wechatId = "";
        String alipayAuthCode = "";
        String phone = "";
        String realName = "";
        long registerSeconds;
        long loginMillis;
        long lastHeartbeatMillis;
        long totalPoints;
        int withdrawCount;
        BigDecimal withdrawAmount = BigDecimal.ZERO;
        String firstAd = "";
        String lastAd = "";
        final Map<String, Integer> eventCounts = new HashMap<>();
    }

    /** A reply: status, message, data. */
    private static class Reply {
        final int status;
        final String message;
        final Object data;

        Reply(int status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    private GameBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "GameBackend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static GameBackend start(int port) throws IOException {
        return new GameBackend(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<String> requestPaths() {
        return new ArrayList<>(requestPaths);
    }

    public synchronized List<JsonObject> reportedMessages() {
        return new ArrayList<>(reportedMessages);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        if (path.startsWith("agreement/")) {
            synchronized (this) {
                requestPaths.add(path);
            }
            bytes = ("<html><body><h1>" + (path.contains("privacy") ? "隐私政策" : "用户协议")
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else {
            JsonObject body;
            try {
                JsonElement parsed = JsonParser.parseString(readAll(exchange.getRequestBody()));
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                body = new JsonObject();
            }
            Reply reply;
            synchronized (this) {
                requestPaths.add(path);
                reply = answer(path, body, exchange.getRequestHeaders().getFirst("token"));
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", reply.status);
            envelope.addProperty("message", reply.message);
            envelope.add("data", gson.toJsonTree(reply.data));
            bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply answer(String path, JsonObject body, String token) {
        boolean hasToken = token != null && !token.isEmpty();
        User user = hasToken ? usersByToken.get(token) : null;
        // logins ignore an old token; the analytics report (its own server in production) knows no tokens
        boolean open = path.equals("user/wechat_login") || path.equals("user/tourist_login") || path.equals("report");
        if (hasToken && user == null && !open) {
            return new Reply(401, "登录已失效，请重新登录", null);
        }
        switch (path) {
            case "risk/config": {
                Map<String, String> config = new HashMap<>();
                config.put("open_real_name_authentication_status", settings.openRealNameAuthenticationStatus);
                config.put("anti_addiction_status", settings.antiAddictionStatus);
                config.put("mobile_phone_bind_status", settings.mobilePhoneBindStatus);
                List<Object> list = new ArrayList<>();
                list.add(config);
                return ok(list);
            }
            case "privacy/agreement": {
                Map<String, Object> data = new HashMap<>();
                data.put("status", settings.privacyStatus);
                data.put("is_permission_popup", settings.isPermissionPopup);
                data.put("user_agreement_url", settings.userAgreementUrl != null ? settings.userAgreementUrl : baseUrl() + "agreement/user");
                data.put("privacy_policy_url", settings.privacyPolicyUrl != null ? settings.privacyPolicyUrl : baseUrl() + "agreement/privacy");
                return ok(data);
            }
            case "config/list":
                return ok(single("config_list", new HashMap<>(settings.configList)));
            case "ads/control": {
                Map<String, Object> data = new HashMap<>();
                data.put("play_ads", settings.playAds);
                data.put("flow_grouping", new ArrayList<>(settings.flowGrouping));
                return ok(data);
            }
            case "ads/scene_id":
                return ok(single("ad_scene_id", settings.adSceneId));
            case "topon/report":
                if (text(body, "adsource_id").isEmpty()) {
                    return new Reply(400, "缺少广告源", null);
                }
                return ok(single("ecpm", settings.ecpm));
            case "anti_addiction/holidays": {
                long now = settings.currentTimeSeconds != 0 ? settings.currentTimeSeconds : System.currentTimeMillis() / 1000;
                Map<String, Object> data = new HashMap<>();
                data.put("whether_adult", settings.adult);
                data.put("is_holiday", settings.holiday);
                data.put("current_time", now);
                data.put("next_time", settings.nextHoliday != null ? settings.nextHoliday : nextSaturday(now));
                return ok(data);
            }
            case "device/judgment":
                return settings.deviceAllowed ? ok(null) : new Reply(410000, "该设备不允许登录", null);
            case "device/digital_unions":
                return text(body, "query_id").isEmpty() ? new Reply(400, "缺少 query_id", null) : ok(null);
            case "user/wechat_login":
                if (text(body, "code").isEmpty()) {
                    return new Reply(400, "缺少微信 code", null);
                }
                return login(body, true);
            case "user/tourist_login":
                return login(body, false);
            case "report": {
                if (!body.has("messages") || !body.get("messages").isJsonArray()) {
                    return new Reply(400, "缺少 messages", single("status", 0));
                }
                JsonArray messages = body.getAsJsonArray("messages");
                for (JsonElement message : messages) {
                    if (message.isJsonObject()) {
                        reportedMessages.add(message.getAsJsonObject());
                    }
                }
                return ok(single("status", settings.reportStatus));
            }
            case "user/feedback":
                if (text(body, "content").isEmpty()) {
                    return new Reply(400, "反馈内容不能为空", null);
                }
                feedbacks.add((user != null ? user.id : "guest") + ": " + text(body, "content"));
                return ok(null);
            case "about_us":
                return ok("产品 " + text(body, "product_id") + " 由本公司提供，如有问题请在帮助中心反馈。");
            case "page/false_control":
                return ok(single("false_page", settings.falsePage));
            case "publish/strategy": {
                String appId = text(body, "app_id");
                if (appId.isEmpty() || text(body, "app_key").isEmpty()) {
                    return new Reply(400, "缺少 app_id 或 app_key", null);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("update_time", System.currentTimeMillis());
                data.put("validity_period", settings.strategyValidityMs);
                data.put("custom_map", body.has("custom_map") && body.get("custom_map").isJsonObject()
                        ? body.get("custom_map") : new JsonObject());
                data.put("app_id", appId);
                return ok(data);
            }
            default:
                break;
        }
        // 以下接口需要已登录的用户
        if (user == null) {
            if (!isUserPath(path)) {
                return new Reply(404, "未知接口 " + path, null);
            }
            return new Reply(401, "请先登录", null);
        }
        switch (path) {
            case "user/attributes":
                return ok(attributes(user));
            case "user/hot_cloud_attributes": {
                Map<String, String> data = new HashMap<>();
                data.put("ad_account", "");
                data.put("product_name", settings.configList.getOrDefault("productId", ""));
                data.put("media_account", "");
                data.put("delivery_channel", user.channel);
                data.put("adgroup_name", "");
                data.put("adcreative_id", "");
                data.put("adplan_name", "");
                data.put("behavior_name", user.wechatId.isEmpty() ? "tourist_login" : "wechat_login");
                return ok(data);
            }
            case "user/heartbeat":
                user.lastHeartbeatMillis = System.currentTimeMillis();
                return ok(null);
            case "user/add_gold": {
                long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
                if (amount <= 0) {
                    return new Reply(400, "金币数量有误", null);
                }
                user.totalPoints += amount;
                return ok(single("total_points", user.totalPoints));
            }
            case "sdk/report": {
                String event = text(body, "event");
                if (event.isEmpty()) {
                    return new Reply(400, "缺少事件", null);
                }
                int count = user.eventCounts.merge(event, 1, Integer::sum);
                if (event.equals("ad_play")) {
                    String now = format(new Date(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
                    if (user.firstAd.isEmpty()) {
                        user.firstAd = now;
                    }
                    user.lastAd = now;
                }
                return ok(count);
            }
            case "withdraw/deposit": {
                if (settings.withdrawStatus != 200) {
                    return new Reply(settings.withdrawStatus,
                            settings.withdrawStatus == 402000 ? "客服繁忙，请稍后再试" : "提现失败", null);
                }
                BigDecimal amount;
                try {
                    amount = new BigDecimal(text(body, "amount").isEmpty() ? "0" : text(body, "amount"));
                } catch (NumberFormatException e) {
                    return new Reply(400, "提现金额有误", null);
                }
                if (amount.signum() <= 0) {
                    return new Reply(400, "提现金额有误", null);
                }
                user.withdrawCount++;
                user.withdrawAmount = user.withdrawAmount.add(amount);
                Map<String, String> data = new HashMap<>();
                data.put("order_id", "W" + format(new Date(), "yyyyMMddHHmmss", TimeZone.getDefault()) + (++orderSequence));
                data.put("wx_commercial_tenant", text(body, "transfer_type").isEmpty() ? "wechat" : text(body, "transfer_type"));
                return ok(data);
            }
            case "user/alipay_auth":
                if (text(body, "auth_code").isEmpty()) {
                    return new Reply(400, "缺少授权码", null);
                }
                user.alipayAuthCode = text(body, "auth_code");
                return ok(userInfo(user, token, false));
            case "user/real_name": {
                String name = text(body, "real_name");
                String id = text(body, "id_number");
                if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                    return new Reply(400, "姓名或身份证号有误", null);
                }
                user.realName = name;
                // scene: 1 成年，2 未成年（按身份证出生日期）
                int birthYear = Integer.parseInt(id.substring(6, 10));
                String birthday = id.substring(10, 14);
                Calendar today = Calendar.getInstance();
                int age = today.get(Calendar.YEAR) - birthYear
                        - (format(today.getTime(), "MMdd", TimeZone.getDefault()).compareTo(birthday) < 0 ? 1 : 0);
                return ok(single("scene", age >= 18 ? 1 : 2));
            }
            case "user/bind_phone": {
                String phone = text(body, "phone");
                if (!phone.matches("1\\d{10}") || text(body, "code").isEmpty()) {
                    return new Reply(400, "手机号或验证码有误", null);
                }
                user.phone = phone;
                return ok(null);
            }
            case "user/cancel":
                usersById.remove(user.id);
                usersByToken.values().removeIf(u -> u == user);
                return ok(null);
            default:
                return new Reply(404, "未知接口 " + path, null);
        }
    }

    private static boolean isUserPath(String path) {
        return path.startsWith("user/") || path.equals("sdk/report") || path.equals("withdraw/deposit");
    }

    /** The user id comes from the device fields; each login gets a new token. */
    private Reply login(JsonObject body, boolean wechat) {
        if (!settings.deviceAllowed) {
            return new Reply(410000, "该设备不允许登录", null);
        }
        StringBuilder device = new StringBuilder();
        for (String key : new String[]{"deviceid", "androidid", "imei", "msa_oaid", "oaid", "mac", "manufacturer", "model"}) {
            device.append(key).append('=').append(text(body, key)).append(';');
        }
        String userId = "u" + sha256(device.toString()).substring(0, 16);
        User user = usersById.get(userId);
        boolean isNew = user == null;
        long now = System.currentTimeMillis();
        if (isNew) {
            user = new User();
            user.id = userId;
            user.registerSeconds = now / 1000;
            usersById.put(userId, user);
        }
        User current = user;
        usersByToken.values().removeIf(u -> u == current);
        user.loginMillis = now;
        user.channel = text(body, "channel");
        if (wechat) {
            user.wechatId = "wx" + sha256(userId + text(body, "code")).substring(0, 12);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return ok(userInfo(user, token, isNew));
    }

    private Map<String, Object> userInfo(User user, String token, boolean isNew) {
        Date registered = new Date(user.registerSeconds * 1000);
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", user.id);
        data.put("access_token", token);
        data.put("create_time", format(registered, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));
        data.put("created_at", format(registered, "yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC")));
        data.put("is_first_day", format(registered, "yyyyMMdd", TimeZone.getDefault())
                .equals(format(new Date(), "yyyyMMdd", TimeZone.getDefault())));
        data.put("new_user_register_time", user.registerSeconds);
        data.put("is_new_user", isNew);
        data.put("real_name_authenticated", !user.realName.isEmpty());
        return data;
    }

    private Map<String, String> attributes(User user) {
        long duration = Math.max(0, user.lastHeartbeatMillis - user.loginMillis) / 1000;
        Map<String, String> data = new HashMap<>();
        data.put("phone_number", user.phone);
        data.put("register_time", format(new Date(user.registerSeconds * 1000), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));
        data.put("real_name", user.realName);
        data.put("wechat_id", user.wechatId);
        data.put("first_ad", user.firstAd);
        data.put("last_ad", user.lastAd);
        data.put("ad_total", String.valueOf(user.eventCounts.getOrDefault("ad_play", 0)));
        data.put("total_points", String.valueOf(user.totalPoints));
        data.put("withdraw_total", String.valueOf(user.withdrawCount));
        data.put("amount_total", user.withdrawAmount.stripTrailingZeros().toPlainString());
        data.put("current_level", String.valueOf(1 + user.totalPoints / 1000));
        data.put("total_duration", String.valueOf(duration));
        return data;
    }

    private static Reply ok(Object data) {
        return new Reply(200, "ok", data);
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String nextSaturday(long nowSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowSeconds * 1000);
        do {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
        return format(calendar.getTime(), "yyyy-MM-dd", TimeZone.getDefault());
    }

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Runs the backend on its own: port from the first argument, else DEFAULT_PORT. */
    public static void main(String[] args) throws IOException {
        GameBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        // -DprivacyStatus=2 shows the privacy agreement at launch
        backend.settings.privacyStatus = Integer.getInteger("privacyStatus", backend.settings.privacyStatus);
        System.out.println("GameBackend listening at " + backend.baseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            backend.stop();
        }
    }
}
