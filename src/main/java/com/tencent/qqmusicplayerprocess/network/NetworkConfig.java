/*
 * Holds shared constants for the network layer: HTTP status bounds, timeouts, retry counts, form
 * content types, a body size cap, an invalid-id marker and the error codes carried in
 * CommonResponse. Network uses ERROR_LOGIC, ERROR_NETWORK_BROKEN and ERROR_OFFLINE_RESTRICTED for
 * requests it rejects before queueing. IS_DEBUG is copied from Cyclone.config when the class
 * loads, so later changes to the config are not seen here.
 */
package com.tencent.qqmusicplayerprocess.network;

import com.lordaren.cyclone.Cyclone;

/**
 * 通用配置
 */
public class NetworkConfig {
    public static final boolean ENABLED = true;
    /**
     * Snapshot taken at class initialization; changing Cyclone.config.logEnabled afterwards does
     * not update it.
     */
    public static final boolean IS_DEBUG = Cyclone.config.logEnabled;

    public static final int HTTP_OK = 200;
    public static final int HTTP_MULTIPLE_CHOICES = 300;
    public static final int HTTP_BAD_REQUEST = 400;

    /*regular constants*/
    @Deprecated
    public static final int CONNECT_TIMEOUT_LEGACY = 10 * 1000;
    @Deprecated
    public static final int READ_TIMEOUT_LEGACY = 10 * 1000;
    /**
     * Timeouts are in milliseconds: 10 seconds for normal requests and 30 seconds for the LONG
     * variants.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 10 * 1000;
    public static final int LONG_CONNECT_TIMEOUT_MS = 30 * 1000;
    public static final int LONG_READ_TIMEOUT_MS = 30 * 1000;
    public static final int RETRY_COUNT = 5;
    /**
     * RETRY_COUNT plus one, so 6.
     */
    public static final int MAX_RETRY_COUNT = RETRY_COUNT + 1;
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    /**
     * Evaluates to "application/x-www-form-urlencoded; charset=UTF-8".
     */
    public static final String CONTENT_TYPE_FORM_UTF8 = CONTENT_TYPE_FORM + "; charset=UTF-8";
    public static final String ACCEPT_ALL = "*/*";

    /**
     * 500 * 1024 = 512000 bytes.
     */
    public static final int MAX_BODY_SIZE = 500 * 1024;

    public static final int INVALID_ID = -1;

    /* ERROR CODES */
    public static final int NO_ERROR = 0;
    public static final int ERROR_CODE_1000003 = 1000003;
    public static final int ERROR_CODE_1000004 = 1000004;
    public static final int ERROR_CODE_1000005 = 1000005;
    public static final int ERROR_CODE_1000006 = 1000006;
    public static final int ERROR_CODE_1000008 = 1000008;
    public static final int ERROR_CODE_1000012 = 1000012;
    public static final int ERROR_CODE_1000013 = 1000013;
    public static final int ERROR_CODE_1100000 = 1100000;
    public static final int ERROR_CODE_1100001 = 1100001;
    public static final int ERROR_CODE_1100003 = 1100003;
    public static final int ERROR_CODE_1100004 = 1100004;
    /**
     * Sent by Network.handleLogicError.
     */
    public static final int ERROR_LOGIC = 1100005;
    public static final int ERROR_CODE_1100010 = 1100010;
    public static final int ERROR_CODE_1100011 = 1100011;
    public static final int ERROR_CODE_1100012 = 1100012;
    public static final int ERROR_CODE_1100013 = 1100013;
    public static final int ERROR_CODE_1100014 = 1100014;
    public static final int ERROR_CODE_1100015 = 1100015;
    public static final int ERROR_CODE_1100016 = 1100016;
    public static final int ERROR_CODE_1100017 = 1100017;
    public static final int ERROR_CODE_1100022 = 1100022;
    public static final int ERROR_CODE_1100023 = 1100023;
    /**
     * Sent by Network.handleNetworkBroken.
     */
    public static final int ERROR_NETWORK_BROKEN = 1100008;
    public static final int ERROR_CODE_1200000 = 1200000;
    public static final int ERROR_CODE_1200001 = 1200001;
    public static final int ERROR_CODE_1200002 = 1200002;
    public static final int ERROR_CODE_1200003 = 1200003;
    public static final int ERROR_CODE_1200004 = 1200004;
    public static final int ERROR_CODE_1200005 = 1200005;
    public static final int ERROR_CODE_1200006 = 1200006;
    public static final int ERROR_CODE_1200007 = 1200007;
    /**
     * Sent by Network.syncRequest when a requestType 400 request arrives during the frozen window.
     */
    public static final int ERROR_OFFLINE_RESTRICTED = 1200008; // Restricted with offline mode
    public static final int ERROR_CODE_1200009 = 1200009;
    public static final int ERROR_CODE_1200010 = 1200010;
    public static final int ERROR_CODE_1210000 = 1210000;
    public static final int ERROR_CODE_1220001 = 1220001;
    public static final int ERROR_CODE_1220002 = 1220002;
}
