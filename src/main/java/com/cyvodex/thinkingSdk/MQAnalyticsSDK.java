/*
 * Public entry point for analytics. The first getInstance call builds the single instance and
 * starts ReportHandler with a 5000 ms interval and batches of at most 10. Track and user_* calls
 * pass each message to MessageBodyManager, which queues it and saves it to local storage. Super
 * properties are stored there as well and are merged into each message when a batch is built. The
 * timer then uploads the queue from its oldest message onward.
 */
package com.cyvodex.thinkingSdk;

import com.cyvodex.utils.JsonConverter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数据统计工具
 */
public class MQAnalyticsSDK {
    private boolean enableDebug;
    private static MQAnalyticsSDK instance = null;

    private MQAnalyticsSDK() {
    }

    public void setDebugMode(boolean isON) {
        this.enableDebug = isON;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and start the report
     * timer only once.
     */
    public synchronized static MQAnalyticsSDK getInstance() {
        if (instance == null) {
            instance = new MQAnalyticsSDK();
            instance.report();
        }
        return instance;
    }

    private void report() {
        // Both values must be set before start(): start reads the interval when it schedules the
        // task, and each tick reads the batch size.
        ReportHandler.getInstance().setIntervalTime(5000);
        ReportHandler.getInstance().setMaxReportSize(10);
        //开启定时器
        ReportHandler.getInstance().start();
    }

    /**
     * 设置静态属性
     *
     * @param objectHashMap 属性表
     */
    public void setSuperProperties(HashMap<String, Object> objectHashMap) {
        MessageBodyManager.getInstance().setProperties(objectHashMap);
    }

    /**
     * 设置静态属性
     *
     * @param json json对象
     */
    public void setSuperProperties(JSONObject json) {
        // Converts the object to a map and stores it the same way, so keys are added or replace
        // earlier ones.
        MessageBodyManager.getInstance().setProperties(JsonConverter.toHashMapByJSON(json));
    }

    /**
     * 数据打点
     * <p/>
     * 数据先进行排队处理，然后由定时器定时向服务器发送
     *
     * @param eventName 事件名称
     * @param json      json对象
     */
    public void track(String eventName, JSONObject json) {
        MessageBodyManager.getInstance().PushEventMessage(eventName, json);
    }

    /**
     * 数据打点，json对象传null
     * <p/>
     * 数据先进行排队处理，然后由定时器定时向服务器发送
     *
     * @param eventName 事件名称
     */
    public void track(String eventName) {
        // With null, the payload becomes an empty object when the batch is built, and super
        // properties are still added.
        this.track(eventName, null);
    }

    public void user_setOnce(JSONObject json) {
        // The type name is also used as the event name for user messages.
        MessageBodyManager.getInstance().PushUserInfoMessage(json, EMessageEventType.user_set_once);
    }

    public void user_set(JSONObject json) {
        MessageBodyManager.getInstance().PushUserInfoMessage(json, EMessageEventType.user_set);
    }

    public void user_add(JSONObject json) {
        MessageBodyManager.getInstance().PushUserInfoMessage(json, EMessageEventType.user_add);
    }
}
