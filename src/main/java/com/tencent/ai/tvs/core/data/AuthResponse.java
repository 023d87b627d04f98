/*
 * Serializable result of a token request: access and refresh tokens, token type and an expiry
 * count. Each is exposed both as a public field and through getters and setters.
 */
package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

public class AuthResponse implements Serializable {
    public String access_token;
    public String refresh_token;
    public String token_type;
    /**
     * A primitive int, so it reads 0 until something sets it.
     */
    public int expires_in;

    public final String getAccessToken() {
        return access_token;
    }

    public final void setExpiresIn(int expiresIn) {
        this.expires_in = expiresIn;
    }

    public final void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public final String getRefreshToken() {
        return refresh_token;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refresh_token = refreshToken;
    }

    public final String getTokenType() {
        return token_type;
    }

    public final void setTokenType(String tokenType) {
        this.token_type = tokenType;
    }

    public final int getExpiresIn() {
        return expires_in;
    }
}
