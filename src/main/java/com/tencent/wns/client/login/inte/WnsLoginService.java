/*
 * Declares the login service contract, with queries keyed by uin, along with its listener and the
 * OAuth provider types.
 */
package com.tencent.wns.client.login.inte;

import com.tencent.wns.client.inte.Callbacks;

public interface WnsLoginService {

    interface LoginListener {
        void onCancel();

        void onFailure();

        void onStart();

        void onSuccess();
    }

    enum OauthType {
        QQ_OAUTH,
        WECHAT_OAUTH;

        /**
         * Maps a stored ordinal back to a type: 0 gives QQ_OAUTH, 1 gives WECHAT_OAUTH, and any
         * other value throws IllegalArgumentException.
         */
        public static OauthType fromOrdinal(int value) {
            OauthType[] values = values();
            if (value < 0 || value >= values.length) {
                throw new IllegalArgumentException();
            }
            return values[value];
        }
    }

    String getOpenId(String uin);

    OauthType getOauthType(String uin);

    String getToken(String uin);

    void loginByOauth(OauthType type, Callbacks.ReadyCallback callback);

    void loginWithToken(String clientKey, Callbacks.ReadyCallback callback);

    void logoutAll();
}
