/*
 * Abstract base for connection tasks: subclasses run on their own Thread and, by implementing
 * ConnectionListener, inherit its status, error and key constants alongside the task type codes,
 * MIME types and message texts declared here.
 */
package com.tencent.qqmusic.module.common.connect;

/**
 * TYPE_MEMORY is 3 while TYPE_FILE_ONLY is 4, so the type codes do not follow their declaration
 * order.
 */
public abstract class ConnectTask extends Thread implements ConnectionListener {
    /**
     * 缺省类型
     */
    public static final int TYPE_DEFAULT = 1;
    /**
     * http类型
     */
    public static final int TYPE_HTTP = 2;
    /**
     * 只有文件类型
     */
    public static final int TYPE_FILE_ONLY = 4;
    /**
     * 只写入内存类型
     */
    public static final int TYPE_MEMORY = 3;
    public static final String CONNECTION_KEEP_ALIVE = "Keep-Alive";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String ERROR_NO_SPACE = "No space left on device";
    public static final String ERROR_UNKNOWN_HOST = "Unable to resolve host";
    public static final String MIME_TEXT_HTML = "text/html";
    public static final String MIME_ANY = "*/*";
    public static final String MIME_WAP_WMLC = "application/vnd.wap.wmlc";
    public static final String MIME_WAP_WML = "text/vnd.wap.wml";
    /**
     * 二进制流
     */
    public static final String MIME_OCTET_STREAM = "application/octet-stream";
    public static final String URL_PREFIX_HTTP = "http://";
}
