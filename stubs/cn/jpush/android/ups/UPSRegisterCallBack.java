package cn.jpush.android.ups;

/**
 * Stand-in for the JPush client (not served): the registration result callback.
 */
public interface UPSRegisterCallBack {
    void onResult(TokenResult result);
}
