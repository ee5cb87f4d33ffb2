package cn.jpush.android.ups;

/**
 * Stand-in for the JPush client (not served): the result of JPushUPSManager.registerToken, a token
 * and a return code (0 = registered).
 */
public class TokenResult {
    final String token;
    final int returnCode;

    TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }
}
