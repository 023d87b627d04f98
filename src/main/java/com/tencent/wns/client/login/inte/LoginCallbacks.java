/*
 * Callback interfaces for the OAuth steps. Each one extends ErrorCallback, so any step can report
 * a code and message in place of its value.
 */
package com.tencent.wns.client.login.inte;

public final class LoginCallbacks {

    public interface ErrorCallback {
        void onError(int errorCode, String errorMessage);
    }

    public interface OAuthSuccessCallback extends ErrorCallback {
        void onResult(LoginInfos.OAuthLoginInfo userInfo);
    }

    public interface QqTokenCallback extends ErrorCallback {
        void onToken(String openId, String token, long ttl);
    }

    public interface WeChatCodeCallback extends ErrorCallback {
        void onCode(String code);
    }
}
