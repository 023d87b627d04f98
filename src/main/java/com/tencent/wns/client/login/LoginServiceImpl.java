/*
 * Implements the login service by delegating to AuthManager2 for stored OAuth records and to the
 * HTTP service for logout. The LoginListener given at construction is passed on to every OAuth
 * login. Both constructor arguments are required.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.WnsHttpService;
import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.client.login.oauth.OAuthInfo;
import com.tencent.wns.client.login.oauth.OAuthToken;

public final class LoginServiceImpl implements WnsLoginService {
    private WnsHttpService httpService;
    private LoginListener callback;

    public LoginServiceImpl(WnsHttpService service, LoginListener callback) {
        if (service == null || callback == null) {
            throw new IllegalArgumentException("must provide  non-null implementation");
        }

        httpService = service;
        this.callback = callback;
    }

    @Override
    public final OauthType getOauthType(String loginKey) {
        return AuthManager2.getInstance().getOauthType(loginKey);
    }

    @Override
    public final String getOpenId(String loginKey) {
        AuthManager2.getInstance();
        // Gives the same result as AuthManager2.getOpenId: the matched record's clientKey, or
        // null.
        OAuthInfo client = AuthManager2.findClient(loginKey);
        return client != null ? client.clientKey : null;
    }

    @Override
    public final void loginWithToken(String uin, Callbacks.ReadyCallback callback) {
        // Validity is checked only when a callback is given, which then gets the result. An
        // invalid token gets code 0x248 (584) and its text from ErrorMessages.
        if (callback != null) {
            boolean bTokenValid = AuthManager2.getInstance().isTokenValid(uin);

            // On success the new result keeps its default fields.
            LoginResults.BasicResult result = new LoginResults.ExtendedResult();
            if (!bTokenValid) {
                result.code = 0x248;
                result.message = ErrorMessages.getErrorMessage(result.code);
            }
            callback.onReady(result);
        }
    }

    @Override
    public final void loginByOauth(OauthType type, Callbacks.ReadyCallback callback) {
        AuthManager2.getInstance();
        // Hands the ready callback and the constructor's listener to the helper for the type. The
        // int that authenticate returns goes no further.
        AuthManager2.authenticate(type, callback, this.callback);
    }

    @Override
    public final void logoutAll() {
        // Only resets the HTTP service; the OAuth records stored by AuthManager2 are left in
        // place.
        httpService.reset();
    }

    @Override
    public final String getToken(String uin) {
        OAuthToken oauthToken = AuthManager2.getInstance().getTokenInfo(uin);
        // Returns "" when no token info is stored for the key.
        return oauthToken == null ? "" : oauthToken.token;
    }
}
