package com.cyvodex.topon.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 各广告位的请求信息 (placementId, req_session_id), 由 AdSourceStatusListener 在广告源请求时写入;
 * 广告回调线程与网络回调线程都会读
 */
public class AdInfo {
    public static final List<Map<String, String>> placementIdInfo = new CopyOnWriteArrayList<>();
}
