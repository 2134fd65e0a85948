/*
 * Callback pair that reports either a login's tokens and type, or a failure code and message.
 */
package com.pritetor.firebase;

public interface LoginCallback {
    void onLoginSuccess(String openId, String openToken, LoginType loginType);
    void onLoginFailure(String code, String error);
}
