/*
 * Called synchronously by EventManager.sendMessage; param is null from the one-argument overload.
 */
package com.cyvodex.event;

public interface IEvent {
    void handleMessage(EEventType eventType, Object param);
}
