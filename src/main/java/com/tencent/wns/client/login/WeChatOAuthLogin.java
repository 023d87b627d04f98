/*
 * Runs WeChat login as a chain of callbacks. A code callback checks the received code, then an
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

public final class WeChatOAuthLogin extends AbstractOAuthLogin {
    public static final String TAG = "WeChatOAuthHelper";
    private static final LoginHelper INSTANCE = new WeChatOAuthLogin();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0 no matter how the login turns out.
     */
    @Override
    public final int login(Callbacks.ReadyCallback callback, WnsLoginService.LoginListener listener) {
        // The callback chain is built here but not handed to any caller.
        new LoginCallbacks.WeChatCodeCallback() {
            @Override
            public final void onError(int code, String message) {
                WeChatOAuthLogin.notifyError(callback, code, message);
            }

            @Override
            public final void onCode(String code) {
                // A null or empty code fails with 604 through this callback's onError, which
                // reports to the caller.
                if (TextUtils.isEmpty(code)) {
                    onError(604, ErrorMessages.getErrorMessage(604));
                } else {
                    WnsLoginService.OauthType type = WnsLoginService.OauthType.WECHAT_OAUTH;
                    // Kept so the nested success callback can forward its errors here, because its
                    // own this names the success callback.
                    LoginCallbacks.WeChatCodeCallback codeCallback = this;
                    new LoginCallbacks.OAuthSuccessCallback() {
                        @Override
                        public final void onError(int errorCode, String message) {
                            codeCallback.onError(errorCode, message);
                        }

                        @Override
                        public final void onResult(LoginInfos.OAuthLoginInfo userInfo) {
                            // Qualified with the outer class so that AbstractOAuthLogin's
                            // two-argument login runs with the caller's callback.
                            WeChatOAuthLogin.this.login(callback, userInfo);
                        }
                    };
                }
            }
        };
        return 0;
    }
}
