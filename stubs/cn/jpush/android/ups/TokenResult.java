package cn.jpush.android.ups;

/**
 * Stand-in for the JPush client (not served): the result of JPushUPSManager.registerToken. Its callers
 * read nothing from it; the registration id comes from JPushInterface.getRegistrationID.
 */
public class TokenResult {
}
