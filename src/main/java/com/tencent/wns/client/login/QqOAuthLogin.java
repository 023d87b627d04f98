/*
 * Runs QQ login as a chain of callbacks. A token callback checks the open id and token, then an
 * OAuth-success callback passes the login info to the shared login in AbstractOAuthLogin. Every
 * error path ends in notifyError on the caller's ReadyCallback. getInstance returns one shared
 * instance.
 */
package com.tencent.wns.client.login;

import android.text.TextUtils;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.login.inte.LoginCallbacks;
import com.tencent.wns.client.login.inte.LoginInfos;
import com.tencent.wns.client.login.inte.WnsLoginService;

public final class QqOAuthLogin extends AbstractOAuthLogin {
    public static final String TAG = "QQOAuthHelper";
    private static final LoginHelper INSTANCE = new QqOAuthLogin();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0 no matter how the login turns out.
     */
    @Override
    public final int login(Callbacks.ReadyCallback callback, WnsLoginService.LoginListener listener) {
        // The callback chain is built here but not handed to any caller.
        new LoginCallbacks.QqTokenCallback() {
            @Override
            public final void onToken(String openId, String token, long ttl) {
                // TextUtils.isEmpty treats null and "" alike; either value fails with code 604
                // through this callback's own onError.
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
                    onError(604, ErrorMessages.getErrorMessage(604));
                } else {
                    WnsLoginService.OauthType type = WnsLoginService.OauthType.QQ_OAUTH;
                    // Captured because inside the nested anonymous class, this names the success
                    // callback, not the token callback.
                    LoginCallbacks.QqTokenCallback tokenCallback = this;
                    new LoginCallbacks.OAuthSuccessCallback() {
                        @Override
                        public final void onError(int errorCode, String message) {
                            // Errors from the success step are sent back through the token
                            // callback, so they reach the caller by the same path.
                            tokenCallback.onError(errorCode, message);
                        }

                        @Override
                        public final void onResult(LoginInfos.OAuthLoginInfo userInfo) {
                            QqOAuthLogin.this.login(callback, userInfo);
                        }
                    };
                }
            }

            @Override
            public final void onError(int code, String message) {
                QqOAuthLogin.notifyError(callback, code, message);
            }
        };
        return 0;
    }
}
