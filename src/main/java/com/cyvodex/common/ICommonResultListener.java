/*
 * Generic result callback that passes a success flag and an untyped result object.
 */
package com.cyvodex.common;

public interface ICommonResultListener {
    void OnResult(boolean ok, Object res);
}
