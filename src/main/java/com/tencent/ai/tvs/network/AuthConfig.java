/*
 * Holds process-wide static request settings and turns them into URLs and header maps for the
 * sender. The environment chosen by setEnv fixes baseUrl and apiUrl. Every URL getter builds its
 * address at call time through withBackend, so a switch affects only later requests. Each header
 * builder starts from getCommonHeaders, which rebuilds the Q-UA, TvsExtraInformation and
 * TvsSettings headers from the shared qua, extraInfo and settings state on every call. The
 * builders then add authentication: an HMAC signature in getSignedHeaders, or the stored access
 * token as a Bearer value in getMultipartHeaders.
 */
package com.tencent.ai.tvs.network;

import android.text.TextUtils;

import com.tencent.ai.tvs.api.TVSApi;
import com.tencent.ai.tvs.util.DateUtil;
import com.tencent.ai.tvs.util.HmacUtil;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.tvsinterface.Env;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

//HTTP 请求配置：服务地址、公共请求头及 AccessToken
public final class AuthConfig {

    public final static String getEventsUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl());
        sb.append("/v20160207/events");
        return sb.toString();
    }

    public final static String getPingUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl());
        sb.append("/ping");
        return sb.toString();
    }

    public final static String getDirectivesUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl());
        sb.append("/v20160207/directives");
        return sb.toString();
    }

    public final static String getTokenUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl());
        sb.append("/auth/o2/token");
        return sb.toString();
    }

    public final static String getApiUrl() {
        return withBackend(apiUrl);
    }

    private final static String getBaseUrl() {
        return withBackend(baseUrl);
    }

    /** The setting watch.backend replaces the scheme and host of the service addresses. */
    private static String withBackend(String url) {
        String backend = com.tencent.qqmusiccommon.appconfig.Cgi.backendUrl(url);
        return backend != null ? backend : url;
    }

    public final static String getAccessToken() {
        return accessToken;
    }

    private final static String getBearerToken() {
        return "Bearer " + accessToken;
    }

    /**
     * Builds a fresh HashMap on every call, so callers can put extra headers into it without
     * touching shared state. A header whose joined value is empty is left out entirely rather than
     * sent blank.
     */
    private final static Map<String, String> getCommonHeaders() {
        Map headers = new HashMap();
        if (!TextUtils.isEmpty(qua)) {
            headers.put("Q-UA", qua);
        }

        final String extra = joinParams(extraInfo, ";");
        if (!TextUtils.isEmpty(extra)) {
            headers.put("TvsExtraInformation", extra);
        }

        final String settingsValue = joinParams(settings, ";");
        if (!TextUtils.isEmpty(settingsValue)) {
            headers.put("TvsSettings", settingsValue);
        }

        return headers;
    }

    // joins non-empty entries as key=value, separated by split
    private final static String joinParams(Map<String, String> params, String split) {
        StringBuilder sb = new StringBuilder();

        for(String key : params.keySet()) {
            String value = params.get(key);
            if(!TextUtils.isEmpty(value)) {
                if(sb.length() > 0) {
                    sb.append(split);
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }

        return sb.toString();
    }

    public final static Map<String, String> getSignedHeaders(String bodyString, String access_id, String accessKey) {
        Map headers = getCommonHeaders();
        // The same timestamp string goes into the signed data and into the Datetime field, so the
        // two always match.
        String data = DateUtil.format(new Date(), "yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
        StringBuilder sb = new StringBuilder();
        sb.append(bodyString);
        sb.append(data);
        // The signature is the lowercase hex HMAC-SHA256 of the body followed directly by the
        // timestamp, keyed with accessKey. The body string must be exactly what is sent, since any
        // difference gives a different hex value.
        String signature = HmacUtil.hmacSha256(sb.toString(), accessKey);
        sb = new StringBuilder();
        sb.append("TVS-HMAC-SHA256-BASIC CredentialKey=");
        sb.append(access_id);
        sb.append(", Datetime=");
        sb.append(data);
        sb.append(", Signature=");
        sb.append(signature);
        // The header reads TVS-HMAC-SHA256-BASIC CredentialKey=<access_id>, Datetime=<timestamp>,
        // Signature=<64 hex chars>.
        headers.put("Authorization", sb.toString());
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }

    public final static Map<String, String> getJsonHeaders() {
        Map headers = getCommonHeaders();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    public final static Map<String, String> getMultipartHeaders() {
        Map headers = getCommonHeaders();
        // Reads accessToken at the moment of the call. With the default empty token the value is
        // just "Bearer ", and RequestSenderImpl refuses token-guarded requests in that state.
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("Content-Type", "multipart/form-data; boundary=tvs-boundary");
        headers.put("User-Agent", "dingdangApp/1.0.0");
        return headers;
    }

    /**
     * Returns false and changes nothing when env equals the current one. Otherwise it stores env
     * and returns true, switching both baseUrl and apiUrl for FORMAL, TEST and EXP.
     */
    public static boolean setEnv(Env env) {
        if(AuthConfig.env != env) {
            AuthConfig.env = env;
            if(env == Env.FORMAL) {
                baseUrl = "https://api.service.example";
                apiUrl = "https://semantic.service.example/api/v1/";
            } else if(env == Env.TEST) {
                baseUrl = "https://api-test.service.example";
                apiUrl = "https://semantic-test.service.example/api/v1/";
            } else {
                if(env != Env.EXP) {
                    return true;
                }

                baseUrl = "https://api-exp.service.example";
                apiUrl = "https://semantic.service.example/apiexp/v1/";
            }

            return true;
        } else {
            return false;
        }
    }

    public static void setSandbox(boolean enable) {
        // Disabling stores an empty value, which joinParams skips, so the env entry disappears
        // from TvsSettings instead of being sent as env=. Enabling sends env=sandbox.
        settings.put("env", enable ? "sandbox" : "");
    }

    public static boolean isDialog(String type) {
        return "dialog".equals(type);
    }

    public static void setHeaderParam(String key, String value) {
        Logger.debug("HttpConfig", "setHeaderParam : key - " + value);
        extraInfo.put(key, value);
    }

    public static void appendQua(HashMap<String, String> qua) {
        // Each non-empty call appends to the current Q-UA. For example, SDK=X plus {a=1} becomes
        // SDK=X&a=1, and a later call appends again after that.
        if (qua != null && !qua.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(AuthConfig.qua);
            sb.append("&");
            sb.append(joinParams(qua, "&"));
            AuthConfig.qua = sb.toString();
            Logger.debug("HttpConfig", "QUA : " + AuthConfig.qua);
        }

    }

    /**
     * Takes effect for headers built after this call; maps already returned keep the old Bearer
     * value.
     */
    public static void setAccessToken(String access_token) {
        Logger.debug("HttpConfig", "setAccessToken");
        AuthConfig.accessToken = access_token;
    }

    private static Env env= Env.FORMAL;
    /**
     * Public and mutable, so code outside this class can change the base address without going
     * through setEnv.
     */
    public static String baseUrl = "https://api.service.example";
    private static String apiUrl = "https://semantic.service.example/api/v1/";

    /**
     * Both maps are joined in HashMap iteration order, so the order of pairs inside a header is
     * not fixed.
     */
    private static Map<String, String> extraInfo = new HashMap();
    private static Map<String, String> settings = new HashMap();
    private static String qua;
    /**
     * Starts empty, and an empty token makes RequestSenderImpl return -3 for token-guarded
     * requests.
     */
    public static String accessToken = "";

    static {
        // Runs after the field initializers above, so qua starts as SDK= followed by the SDK
        // version, and appendQua builds on that value.
        StringBuilder sb = new StringBuilder();
        sb.append("SDK=");
        sb.append(TVSApi.getInstance().getVersion());
        qua = sb.toString();
    }

}
