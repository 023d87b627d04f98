package com.tencent.qqmusic.module.common.connect;

/**
 * 网络库公共配置常量
 */
public class ConnConfig {

    // ==================== 超时配置 ====================

    /**
     * 默认连接超时时间 (毫秒)
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;

    /**
     * 默认读取超时时间 (毫秒)
     */
    public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    /**
     * 短时间连接超时时间 (毫秒)
     */
    public static final int SHORT_CONNECT_TIMEOUT = 20 * 1000;

    /**
     * 短时间读取超时时间 (毫秒)
     */
    public static final int SHORT_READ_TIMEOUT = 20 * 1000;

    /**
     * 长时间连接超时时间 (毫秒)
     */
    public static final int LONG_CONNECT_TIMEOUT = 90 * 1000;

    /**
     * 长时间读取超时时间 (毫秒)
     */
    public static final int LONG_READ_TIMEOUT = 90 * 1000;

    /**
     * 上传文件连接超时时间 (毫秒)
     */
    public static final int UPLOAD_CONNECT_TIMEOUT = 60 * 1000;

    /**
     * 上传文件读取超时时间 (毫秒)
     */
    public static final int UPLOAD_READ_TIMEOUT = 60 * 1000;
    // ==================== 重试配置 ====================

    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 5;

    /**
     * 最大重定向次数
     */
    public static final int MAX_REDIRECT_COUNT = 2;

    // ==================== 缓冲区配置 ====================

    /**
     * 默认缓冲区大小 (64KB)
     */
    public static final int BUFFER_SIZE = 64 * 1024;

    /**
     * 线程池大小
     */
    public static final int THREAD_POOL_SIZE = 4;

    /**
     * 下载分片大小 (100KB)
     */
    public static final int DOWNLOAD_CHUNK_SIZE = 100 * 1024;

    // ==================== 文件大小限制 ====================

    /**
     * 最大允许的下载文件大小 (2000KB)
     */
    public static final int MAX_FILE_SIZE = 2048000;

    // ==================== User-Agent ====================

    /**
     * 默认 User-Agent 前缀
     */
    public static final String USER_AGENT_PREFIX = "QQMusic_Android";

    /**
     * QQ Music Android 2010 User-Agent 前缀
     */
    public static final String USER_AGENT_PREFIX_2010 = "QQMusic_Android2010";

    // ==================== HTTP 内容类型 ====================

    /**
     * 表单编码类型
     */
    public static final String CONTENT_TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";
}
