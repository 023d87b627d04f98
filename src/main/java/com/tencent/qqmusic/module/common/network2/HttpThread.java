/*
 * Abstract Thread base that gathers shared HTTP constants: state codes, MIME types, header values
 * and error-message text. Because it implements RequestKeys, subclasses can also use those codes
 * and keys without qualifying them.
 */
package com.tencent.qqmusic.module.common.network2;

/**
 * Base http thread
 */
public abstract class HttpThread extends Thread implements RequestKeys {
    public static final int STATE_CANCELLED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_RUNNING = 3;
    /**
     * Has the same value as STATE_PAUSED, so comparing a state against either one matches both.
     */
    public static final int STATE_WAITING = 2;

    /**
     * Matches any media type.
     */
    public static final String ACCEPT_ALL = "*/*";
    public static final String BINARY_MIME_TYPE = "application/octet-stream";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CONNECTION_KEEP_ALIVE = "Keep-Alive";
    public static final String ERROR_NO_SPACE = "No space left on device";
    public static final String ERROR_UNKNOWN_HOST = "Unable to resolve host";
    public static final String HTML_MIME_TYPE = "text/html";
    public static final String HTTP_PREFIX = "http://";
    public static final String WML_MIME_TYPE = "text/vnd.wap.wml";
    public static final String WMLC_MIME_TYPE = "application/vnd.wap.wmlc";
}
