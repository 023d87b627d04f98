/*
 * Stores the OAuth client id, account type and token fields as key/value pairs through the
 * inherited putValue and getValue, all grouped under the name "oauth_config". Each typed getter
 * casts the stored Object and falls back to a fixed default ("" or 0), or to the caller's default
 * for account type. AuthManager also writes these keys through the generic put with the same
 * literal strings, so the key text must stay identical on both sides.
 */
package com.tencent.ai.tvs.auth;

import android.content.Context;

import com.tencent.ai.tvs.util.SharedPrefsUtil;

public final class AuthConfig extends SharedPrefsUtil {

    public static void setClientId(Context context, String clientId) {
        put(context, "oauth_config_client_id", clientId);
    }


    public static String getClientId(Context context) {
        return (String) get(context, "oauth_config_client_id", "");
    }

    public static void setAccountType(Context context, int type) {
        put(context, "oauth_config_account_type", type);
    }

    public static int getAccountType(Context context, int defaultValue) {
        // The (int) cast unboxes the stored Object, so a value saved under this key with another
        // type fails here with ClassCastException.
        return (int) get(context, "oauth_config_account_type", defaultValue);
    }

    public static void setAccessToken(Context context, String token) {
        put(context, "oauth_config_access_token", token);
    }

    public static String getAccessToken(Context context) {
        return (String) get(context, "oauth_config_access_token", "");
    }

    public static String getRefreshToken(Context context) {
        return (String) get(context, "oauth_config_refresh_token", "");
    }

    public static void setRefreshToken(Context context, String token) {
        put(context, "oauth_config_refresh_token", token);
    }

    public static void setExpireSeconds(Context context, int seconds) {
        put(context, "oauth_config_expire_secends", seconds);
    }

    /**
     * AuthManager writes -1 here when it clears a token, so a 0 result means no value was ever
     * stored.
     */
    public static int getExpireSeconds(Context context) {
        return (int) get(context, "oauth_config_expire_secends", 0);
    }

    public static void setTokenType(Context context, String type) {
        put(context, "oauth_config_tokne_type", type);
    }

    public static String getTokenType(Context context) {
        return (String) get(context, "oauth_config_tokne_type", "");
    }

    /**
     * Every write goes into the "oauth_config" group; the key strings are the same ones the typed
     * accessors use.
     */
    public static void put(Context context, String key, Object obj) {
        putValue(context, "oauth_config", key, obj);
    }

    public static Object get(Context context, String key, Object defaultObj) {
        return getValue(context, "oauth_config", key, defaultObj);
    }


}
