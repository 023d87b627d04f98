/*
 * Network tuning constants; the timeouts are in milliseconds and the sizes in bytes.
 */
package com.tencent.qqmusic.module.common.network2;

public final class NetConfig {

    public static final int connectTimeout = 30000;
    public static final int readTimeout = 30000;

    /**
     * Mobile timeouts are 20 s, against 30 s for the defaults above.
     */
    public static final int connectTimeoutMobile = 20000;
    public static final int readTimeoutMobile = 20000;

    /**
     * Uploads get 90 s and downloads 60 s.
     */
    public static final int uploadTimeout = 90000;
    public static final int uploadReadTimeout = 90000;

    public static final int downloadTimeout = 60000;
    public static final int downloadReadTimeout = 60000;

    public static final int maxRetryCount = 5;
    public static final int threadCount = 2;

    /**
     * 64 × 1024 = 65,536 bytes per buffer; with four buffers that is 262,144 bytes.
     */
    public static final int bufferSize = 64 * 1024;
    public static final int bufferCount = 4;

    /**
     * 100 × 1024 = 102,400 bytes.
     */
    public static final int chunkSize = 100 * 1024;

    /**
     * 2 × 1000 × 1024 = 2,048,000 bytes, a little under 2 MiB (2,097,152).
     */
    public static final int maxFileSize = 2 * 1000 * 1024;

    public static final String USER_AGENT = "QQMusic_Android";
    public static final String USER_AGENT_LEGACY = "QQMusic_Android2010";
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
}
