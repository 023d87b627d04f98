/*
 * Shared constants: result and error codes, connect and read timeout pairs, retry limits, buffer
 * and payload sizes, client name strings, the form content type and bit flags.
 */
package com.tencent.qqmusic.innovation.network;

public final class NetworkConstants {
    // Result codes
    public static final int RESULT_OK = 0;
    public static final int ERROR_CODE_1000003 = 1000003;
    public static final int ERROR_CODE_1000006 = 1000006;
    public static final int ERROR_CODE_1000008 = 1000008;
    public static final int ERROR_CODE_1100000 = 1100000;
    public static final int ERROR_CODE_1100001 = 1100001;
    public static final int ERROR_CODE_1100003 = 1100003;
    public static final int ERROR_CODE_1100004 = 1100004;
    public static final int ERROR_CODE_1100005 = 1100005;
    public static final int ERROR_CODE_1100006 = 1100006;
    public static final int ERROR_CODE_1100007 = 1100007;
    public static final int ERROR_CODE_1100008 = 1100008;
    public static final int ERROR_CODE_1100009 = 1100009;
    public static final int ERROR_CODE_1100010 = 1100010;
    public static final int ERROR_CODE_1100011 = 1100011;
    public static final int ERROR_CODE_1100012 = 1100012;
    public static final int ERROR_CODE_1100013 = 1100013;
    public static final int ERROR_CODE_1100014 = 1100014;

    // Timeout
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
    /**
     * Timeouts come in connect/read pairs for each kind of request: default 30000, short 20000,
     * long 90000, upload 60000.
     */
    public static final int SHORT_CONNECT_TIMEOUT = 20000;
    public static final int SHORT_READ_TIMEOUT = 20000;
    public static final int LONG_CONNECT_TIMEOUT = 90000;
    public static final int LONG_READ_TIMEOUT = 90000;
    public static final int UPLOAD_CONNECT_TIMEOUT = 60000;
    public static final int UPLOAD_READ_TIMEOUT = 60000;

    public static final int MAX_RETRY_COUNT = 5;

    public static final int RETRY_INTERVAL = 2;

    /**
     * 64k
     */
    public static final int BUFFER_SIZE = 64 * 1024;

    public static final int THREAD_POOL_SIZE = 4;

    /**
     * 100 * 1024 = 102400, a twentieth of MAX_PAYLOAD_SIZE (2000 * 1024 = 2048000).
     */
    public static final int LARGE_PAYLOAD_THRESHOLD = 100 * 1024;

    public static final int MAX_PAYLOAD_SIZE = 2000 * 1024;

    /**
     * Two client name variants; the second adds a suffix to the first.
     */
    public static final String CLIENT_NAME = "QQMusic_Android";
    public static final String CLIENT_NAME_V2 = "QQMusic_Android2010";
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * FLAG_ENABLED is bit 0x1; PROTOCOL_PLAIN and ENCRYPTION_NONE are both FLAG_NONE, that is 0,
     * so they equal each other and mean no bit set.
     */
    public static final int FLAG_NONE = 0x0;
    public static final int FLAG_ENABLED = 0x1;
    public static final int PROTOCOL_PLAIN = FLAG_NONE;
    public static final int ENCRYPTION_NONE = FLAG_NONE;
}
