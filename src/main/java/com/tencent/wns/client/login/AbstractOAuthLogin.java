/*
 * Turns a finished OAuth login into a stored client record and reports the outcome through a
 * ReadyCallback. Subclasses pass an OAuthLoginInfo to the final login method. That method builds
 * an ExtendedOAuthInfo and swaps it into the shared AuthManager2 client map under the map's lock.
 * It then saves the map and replies with the client id and extra data. Failures go through
 * notifyError, so every reply the callback gets is an ExtendedResult.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.login.inte.LoginInfos;
import com.tencent.wns.client.login.oauth.ExtendedOAuthInfo;
import com.tencent.wns.client.login.oauth.OAuthToken;
import com.tencent.wns.log.WnsLogger;

public abstract class AbstractOAuthLogin extends LoginHelper {
    /**
     * Hands the callback a result holding the given code and message. It returns at once when the
     * callback is null.
     */
    protected static void notifyError(Callbacks.ReadyCallback readyCallback, int errorCode, String message) {
        if (readyCallback == null) {
            return;
        }
        // Built as an ExtendedResult so that error and success replies share one type a receiver
        // can cast to.
        LoginResults.BasicResult result = new LoginResults.ExtendedResult();
        result.setCode(errorCode);
        result.setMessage(message);
        readyCallback.onReady(result);
    }

    protected final void login(Callbacks.ReadyCallback callback, LoginInfos.OAuthLoginInfo userInfo) {
        if (userInfo == null) {
            // A missing login info is reported as error 604, and nothing is stored.
            notifyError(callback, 604, ErrorMessages.getErrorMessage(604));
        } else {
            ExtendedOAuthInfo oauthInfo = new ExtendedOAuthInfo(userInfo.getOauthType());
            oauthInfo.clientKey = userInfo.getClientKey();
            // The two-argument token constructor stamps the current time as the creation time, so
            // the lifetime counts from this call.
            oauthInfo.token = new OAuthToken(userInfo.getToken(), userInfo.getTtl());
            oauthInfo.clientId = userInfo.getClientId();
            oauthInfo.extras.put("extraBusiBuff", userInfo.getExtra());
            AuthManager2 authManager = AuthManager2.getInstance();
            String clientKey = oauthInfo.clientKey;
            // Replace any stored client with the same key or id, then persist.
            synchronized (AuthManager2.clients) {
                // Removal, insertion and saving all run under the same lock, so other code that
                // locks the map never sees the record missing or half replaced.
                AuthManager2.removeClientByKey(clientKey);
                AuthManager2.removeClientByKey(oauthInfo.clientKey);
                AuthManager2.removeClientByKey(oauthInfo.clientId);
                AuthManager2.clients.put(clientKey, oauthInfo);
                WnsLogger.error("AuthManager", "saveClients client=" + oauthInfo.serialize());
                authManager.saveClients();
            }
            if (callback != null) {
                // The success reply keeps the default code of 0 and uses the client id as its
                // label.
                LoginResults.ExtendedResult extendedResult = new LoginResults.ExtendedResult();
                extendedResult.setLabel(userInfo.getClientId());
                extendedResult.setExtra(userInfo.getExtra());
                callback.onReady(extendedResult);
            }
        }
    }
}
