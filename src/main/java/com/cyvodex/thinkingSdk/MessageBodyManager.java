/*
 * Keeps tracked messages in a first-in, first-out queue and mirrors the whole queue, as Gson JSON,
 * in DataStoreUtils under "messageQueue". The constructor reloads the saved queue, and each push
 * or removal writes it again. Readers work from the oldest message: getMessages copies the first
 * n, removeMessages drops n, and batchPopMessages does both at once. Super properties are kept in
 * a map and merged into each message's json when it is converted. Every method that changes the
 * queue is synchronized on the instance.
 */
package com.cyvodex.thinkingSdk;

import com.cyvodex.App;
import com.cyvodex.db.DataStoreUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBodyManager {
    private static MessageBodyManager instance = null;

    private Queue<MessageStruct> messageQueue = new ArrayDeque<>();

    public synchronized static MessageBodyManager getInstance() {
        if (instance == null) {
            instance = new MessageBodyManager();
        }
        return instance;
    }

    private MessageBodyManager() {
        // Loading before any push keeps saved messages from an earlier run ahead of new ones.
        LocalLoad();
    }

    public synchronized void PushEventMessage(String eventName, JSONObject json) {
        PushMessage(eventName, json, EMessageEventType.event);
    }


    public synchronized void PushMessage(String eventName, JSONObject json, EMessageEventType type) {
        MessageStruct ms = new MessageStruct();
        ms.eventName = eventName;
        ms.json = json;
        Calendar calendar = Calendar.getInstance();
        // The time is taken when the message is pushed, to the second, in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ms.time = sdf.format(calendar.getTime());
        ms.devicePrimaryKey = App.getUdid();
        // The enum is stored by name, so the queue can be saved to JSON and read back by Gson.
        ms.type = type.name();
        messageQueue.add(ms);
        // Each push rewrites the whole queue, so the cost of saving grows with the queue length.
        LocalSave();
    }

    public synchronized void PushUserInfoMessage(JSONObject json, EMessageEventType type) {
        PushMessage(type.name(), json, type);
    }

    public boolean isEmpty() {
        return messageQueue.isEmpty();
    }

    private void LocalSave() {
        String queueJson = new Gson().toJson(messageQueue);
        DataStoreUtils.getInstance().writeValue("messageQueue", queueJson);
    }

    private void LocalLoad() {
        String str = DataStoreUtils.getInstance().readValueBackStr("messageQueue");
        if (str != null && !str.isEmpty()) {
            messageQueue = new Gson().fromJson(str, new TypeToken<Queue<MessageStruct>>() {
            }.getType());
        }
    }

    private final HashMap<String, Object> properties = new HashMap<>();

    /** Adds the entries to the super properties; a later value for a key replaces the earlier one. */
    public synchronized void setProperties(HashMap<String, Object> properties) {
        this.properties.putAll(properties);
    }

    /**
     * 转为JSONObject，并合并静态属性
     */
    private JSONObject convertJSON(MessageStruct ms) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", ms.eventName);
            jsonObject.put("time", ms.time);
            jsonObject.put("devicePrimaryKey", ms.devicePrimaryKey);
            jsonObject.put("type", ms.type);
            if (properties != null) {
                // A null payload becomes an empty object, so the super properties still have
                // somewhere to go.
                if (ms.json == null) {
                    ms.json = new JSONObject();
                }
                //静态属性
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    // This writes into the queued message's own json object, and a super property
                    // replaces an event key of the same name. For example, event {"level":3} with
                    // super property level=1 gives level 1.
                    ms.json.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("json", ms.json);

        } catch (JSONException e) {
            // When a put fails, the object is returned holding only the fields added before the
            // failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 根据size删除指定数量的数据
     */
    public synchronized void removeMessages(int size) {
        if (messageQueue.size() > 0 && size > 0) {
            // Clamps to the queue length: a size of 10 with 4 queued removes 4.
            size = size > messageQueue.size() ? messageQueue.size() : size;

            for (int i = 0; i < size; i++) {
                messageQueue.poll();
            }
            // Storage is rewritten only when something was actually removed.
            LocalSave();
        }
    }

    /**
     * Copies without removing and returns null when the queue is empty or size is not positive.
     * The caller removes the messages after a confirmed send.
     */
    public synchronized JSONArray getMessages(int size) {
        if (messageQueue.size() > 0 && size > 0) {
            size = size > messageQueue.size() ? messageQueue.size() : size;
            JSONArray jsonArray = new JSONArray();
            Iterator<MessageStruct> iterator = messageQueue.iterator();
            for (int i = 0; i < size; i++) {
                jsonArray.put(convertJSON(iterator.next()));
            }
            return jsonArray;
        }
        return null;
    }

    public synchronized JSONArray batchPopMessages(int size) {
        if (messageQueue.size() > 0 && size > 0) {
            size = size > messageQueue.size() ? messageQueue.size() : size;
            JSONArray jsonArray = new JSONArray();
            // Messages leave the queue and storage before the caller uses the array.
            for (int i = 0; i < size; i++) {
                jsonArray.put(convertJSON(messageQueue.poll()));
            }
            LocalSave();
            return jsonArray;
        }
        return null;
    }
}
