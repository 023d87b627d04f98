/*
 * Describes the data a finished OAuth step supplies, which AbstractOAuthLogin copies into a stored
 * client record.
 */
package com.tencent.wns.client.login.inte;

public final class LoginInfos {

    public interface OAuthLoginInfo {
        String getClientKey();

        String getToken();

        long getTtl();

        String getClientId();

        WnsLoginService.OauthType getOauthType();

        Object getExtra();
    }
}
