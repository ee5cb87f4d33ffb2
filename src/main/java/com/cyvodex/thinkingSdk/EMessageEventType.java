/*
 * Kinds of tracking message: a plain event, or one of three user-property operations, namely set
 * once, set and add.
 */
package com.cyvodex.thinkingSdk;

/** 消息类型：事件与三种用户属性操作 */
public enum EMessageEventType {
    event,
    user_set_once,
    user_set,
    user_add,
}
