/*
 * Outcome of the real-name dialog; success carries the scene value from the server's data.
 */
package com.cyvodex.realnameauthentication.callback;

/** 实名认证结果 */
public interface AuthenticationCompleteCallBack {
    void AuthenticationSuccess(int scence);

    void AuthenticationFail();

    void AuthenticationCancle();

    void AuthenticationClose();
}
