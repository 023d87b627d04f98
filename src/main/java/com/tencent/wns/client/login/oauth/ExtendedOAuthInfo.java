/*
 * Adds a small map from keys to objects on top of OAuthInfo; AbstractOAuthLogin stores business
 * data there under the extraBusiBuff key.
 */
package com.tencent.wns.client.login.oauth;

import com.tencent.wns.client.login.inte.WnsLoginService;

import java.util.HashMap;
import java.util.Map;

public final class ExtendedOAuthInfo extends OAuthInfo {
    public static final String EXTRA_BUSI_BUFF = "extraBusiBuff";
    public static final String EXTRA_BUSI_CODE = "extraBusiCode";
    public Map<String, Object> extras;

    public ExtendedOAuthInfo(WnsLoginService.OauthType oauthType) {
        super(oauthType);
        // The map starts with room for two entries and grows if more keys are added.
        this.extras = new HashMap<>(2);
    }

    private Object getExtra(String key) {
        return this.extras.get(key);
    }

    public final void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }
}
