/*
 * Holds one stored OAuth client record: provider type, client id, client key and token. It
 * converts the record to and from a bar-separated text that ends with format version 1. parse
 * rebuilds a record from fields that are already split, and returns null on any failure. toString
 * writes the form parse reads. serialize writes the type name and the token as encode renders it.
 */
package com.tencent.wns.client.login.oauth;

import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.log.WnsLogger;

public abstract class OAuthInfo {
    public static final String TAG = "OAuthInfo";
    public static final int VERSION = 1;
    public String clientId;
    public String clientKey;
    public WnsLoginService.OauthType oauthType;
    public OAuthToken token;

    public OAuthInfo(WnsLoginService.OauthType type) {
        this.oauthType = type;
    }

    private void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    private void setOauthType(WnsLoginService.OauthType oauthType) {
        this.oauthType = oauthType;
    }

    /**
     * Expects the fields in toString's order: type ordinal, client id, client key, token text, and
     * the version last. For example, the elements 0, id, key, tok#100#200 and 1 give a QQ_OAUTH
     * record whose token is tok, created at 100 with ttl 200.
     */
    public static OAuthInfo parse(String[] params) {
        if (params == null) {
            return null;
        }
        // The last element holds the format version.
        String lastStr = params[params.length - 1];
        int version = -1;
        try {
            version = Integer.parseInt(lastStr);
        } catch (NumberFormatException e) {
        }
        // A non-numeric last element leaves version at -1. That case and any version other than 1
        // both return null.
        if (version == -1) {
            return null;
        } else if (version != 1) {
            return null;
        } else {
            try {
                OAuthInfo info = new ExtendedOAuthInfo(WnsLoginService.OauthType.fromOrdinal(Integer.parseInt(params[0].trim())));
                info.clientId = params[1].trim();
                info.clientKey = params[2].trim();
                info.token = new OAuthToken(params[3].trim());
                return info;
            } catch (Exception e) {
                WnsLogger.error(TAG, "clientFactory failed", e);
                return null;
            }
        }
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private void setToken(OAuthToken oAuthToken) {
        this.token = oAuthToken;
    }

    public final String getClientKey() {
        return this.clientKey;
    }

    public final String getClientId() {
        return this.clientId;
    }

    private WnsLoginService.OauthType getOauthType() {
        return this.oauthType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Writes the type's ordinal, which is the form parse reads back. A null token leaves its
        // field empty.
        builder.append(this.oauthType.ordinal()).append("|").append(this.clientId).append("|").append(this.clientKey).append("|");
        builder.append(this.token == null ? "" : this.token.toString());
        builder.append("|1");
        return builder.toString();
    }

    public final String serialize() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.oauthType).append("|").append(this.clientId).append("|").append(this.clientKey).append("|");
        builder.append(this.token == null ? "" : this.token.encode());
        builder.append("|1");
        return builder.toString();
    }

    public final OAuthToken getToken() {
        return this.token;
    }
}
