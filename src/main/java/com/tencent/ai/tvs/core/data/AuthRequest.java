/*
 * Serializable holder for an authorization request. The grant type and client id come from the
 * constructor, and the remaining fields are filled with fixed text. Only grant_type is public and
 * readable from outside.
 */
package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

public class AuthRequest implements Serializable {
    public String grant_type;
    private String code;
    private String redirect_uri;
    private String client_id;
    private String code_verifier;

    /**
     * Only the grant type and client id are parameters. The code, redirect URI and code verifier
     * always start as the fixed strings set below, and nothing outside the class can change them.
     */
    public AuthRequest(String grantType, String clientId) {
        this.grant_type = grantType;
        this.client_id = clientId;
        this.code = "authCode";
        this.redirect_uri = "redirectUri";
        this.code_verifier = "CODE_VERIFIER_PLACEHOLDER";
    }

    private void setGrantType(String grantType) {
        this.grant_type = grantType;
    }

    private String getCode() {
        return this.code;
    }

    private void setCode(String code) {
        this.code = code;
    }

    private String getRedirectUri() {
        return this.redirect_uri;
    }

    private void setRedirectUri(String redirectUri) {
        this.redirect_uri = redirectUri;
    }

    private String getClientId() {
        return this.client_id;
    }

    private void setClientId(String clientId) {
        this.client_id = clientId;
    }

    private String getCodeVerifier() {
        return this.code_verifier;
    }

    private void setCodeVerifier(String codeVerifier) {
        this.code_verifier = codeVerifier;
    }

    public final String getGrantType() {
        return grant_type;
    }
}
