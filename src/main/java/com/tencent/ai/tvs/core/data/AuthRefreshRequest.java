/*
 * Serializable holder of the grant type, refresh token and client id for a token refresh request,
 * all set once by the constructor. Only grant_type is public and has a public getter; the other
 * two values stay private.
 */
package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

public class AuthRefreshRequest implements Serializable {
    public String grant_type;
    private String refresh_token;
    private String client_id;

    /**
     * Values are stored as given, with no null or empty check.
     */
    public AuthRefreshRequest(String grantType, String refreshToken, String clientId) {
        this.grant_type = grantType;
        this.refresh_token = refreshToken;
        this.client_id = clientId;
    }

    private void setGrantType(String grantType) {
        this.grant_type = grantType;
    }

    private String getRefreshToken() {
        return this.refresh_token;
    }

    private void setRefreshToken(String refreshToken) {
        this.refresh_token = refreshToken;
    }

    private String getClientId() {
        return this.client_id;
    }

    private void setClientId(String clientId) {
        this.client_id = clientId;
    }

    public final String getGrantType() {
        return grant_type;
    }
}
