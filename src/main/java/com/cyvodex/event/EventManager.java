/*
 * Keeps one listener list per EEventType and calls every listener of a type, in registration
 * order, when sendMessage names it. The map is guarded by this instance's lock, while each list is
 * a CopyOnWriteArrayList, so dispatch iterates without holding the lock. Handlers run on the
 * sender's thread. An exception from one handler stops the remaining handlers.
 */
package com.cyvodex.event;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件分发: sendMessage 在调用线程上同步通知该类型的所有监听者,
 * 分发过程中注销监听是安全的 (遍历的是快照)
 */
public class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    /**
     * Lists are created on first registration and stay in the map even when emptied.
     */
    private final Map<EEventType, List<IEvent>> listeners = new EnumMap<>(EEventType.class);

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerEvent(EEventType type, IEvent event) {
        List<IEvent> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        // Registering the same listener twice for one type has no effect, so it is called once per
        // message.
        if (!list.contains(event)) list.add(event);
    }

    public synchronized void unregisterEvent(EEventType type, IEvent event) {
        List<IEvent> list = listeners.get(type);
        if (list != null) list.remove(event);
    }

    public void sendMessage(EEventType type) {
        sendMessage(type, null);
    }

    public void sendMessage(EEventType type, Object param) {
        List<IEvent> list;
        // Only the map lookup is locked; iteration below sees the list as it was when the loop
        // began, so a listener added during dispatch waits for the next message.
        synchronized (this) {
            list = listeners.get(type);
        }
        if (list == null) return;
        for (IEvent event : list) {
            event.handleMessage(type, param);
        }
    }
}
