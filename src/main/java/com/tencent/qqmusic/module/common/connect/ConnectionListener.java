package com.tencent.qqmusic.module.common.connect;

/**
 * Base connection callback interface
 */
public interface ConnectionListener {
    /**
     * Success status code
     */
    byte STATUS_SUCCESS = 1;

    /**
     * Continue status code
     */
    byte STATUS_CONTINUE = 100;

    // ==================== 请求任务状态 ====================
    /**
     * 请求连接中
     */
    byte STATE_CONNECTING = 10;

    /**
     * 请求已连接
     */
    byte STATE_CONNECTED = 11;

    /**
     * 请求传输中
     */
    byte STATE_SENDING = 12;

    /**
     * 请求接收数据中
     */
    byte STATE_RECEIVING = 13;

    /**
     * 请求完成
     */
    byte STATE_FINISHED = 14;

    /**
     * 任务空闲
     */
    byte STATE_IDLE = 0;

    /**
     * 任务已取消
     */
    byte STATE_CANCELLED = -1;

    /**
     * 任务已暂停
     */
    byte STATE_PAUSED = -2;

    /**
     * 任务已中止
     */
    byte STATE_ABORTED = -3;

    /**
     * 任务超时
     */
    byte STATE_TIMED_OUT = -4;

    /**
     * 重试中
     */
    byte STATE_RETRYING = -5;

    /**
     * 重定向中
     */
    byte STATE_REDIRECTING = -6;

    /**
     * 解析中
     */
    byte STATE_RESOLVING = -7;

    /**
     * 等待中
     */
    byte STATE_WAITING = -8;

    /**
     * 排队中
     */
    byte STATE_QUEUED = -9;

    /**
     * 停滞中
     */
    byte STATE_STALLED = -10;

    /**
     * 失败
     */
    byte STATE_FAILED = -11;

    /**
     * 未知
     */
    byte STATE_UNKNOWN = -12;

    /**
     * 错误
     */
    byte STATE_ERROR = -12;

    /**
     * 任务完成
     */
    byte STATE_DONE = -13;

    /**
     * 复用中
     */
    byte STATE_REUSED = -15;

    // ==================== 错误码定义 ====================

    /**
     * 校验失败
     */
    byte ERROR_CHECK_FAILED = 5;

    /**
     * MD5 校验失败
     */
    byte ERROR_MD5_MISMATCH = 6;

    /**
     * 文件大小不匹配
     */
    byte ERROR_SIZE_MISMATCH = 7;

    /**
     * 写入大小错误
     */
    byte ERROR_WRITE_SIZE = 8;

    /**
     * 超时
     */
    byte ERROR_TIMEOUT = 9;

    /**
     * 连接时间错误
     */
    byte ERROR_CONNECT_TIME = 10;

    /**
     * 额外消息错误
     */
    byte ERROR_EXTRA = 11;

    /**
     * DNS 解析失败
     */
    byte ERROR_DNS = 12;

    /**
     * 重定向错误
     */
    byte ERROR_REDIRECT = 13;

    /**
     * 下载地址错误
     */
    byte ERROR_DOWNLOAD_URL = 14;

    /**
     * HTTP DNS 错误
     */
    byte ERROR_HTTP_DNS = 15;

    /**
     * Socket 错误
     */
    byte ERROR_SOCKET = 16;

    /**
     * SSL 错误
     */
    byte ERROR_SSL = 17;

    /**
     * 超过最大重试次数
     */
    byte ERROR_RETRY_MAX = 18;

    /**
     * 重试总数错误
     */
    byte ERROR_RETRY_TOTAL = 19;

    /**
     * 最终 URL 错误
     */
    byte ERROR_FINAL_URL = 20;

    /**
     * 网络错误
     */
    byte ERROR_NETWORK = 21;

    /**
     * 内容类型错误
     */
    byte ERROR_CONTENT_TYPE = 22;

    /**
     * 内容错误
     */
    byte ERROR_CONTENT = 23;

    /**
     * 解析错误
     */
    byte ERROR_PARSE = 24;

    // ==================== 错误信息键（用于 Bundle 传递额外信息）====================

    /**
     * 校验值键
     */
    String KEY_CHECK = "check";

    /**
     * MD5 值键
     */
    String KEY_MD5 = "md5";

    /**
     * 大小键
     */
    String KEY_SIZE = "size";

    /**
     * 写入大小键
     */
    String KEY_WRITE_SIZE = "writesize";

    /**
     * 连接时间键
     */
    String KEY_CONNECT_TIME = "connecttime";

    /**
     * 额外消息键
     */
    String KEY_EXTRA_MESSAGE = "extraMessage";

    /**
     * 下载地址键
     */
    String KEY_DOWNLOAD_URL = "downloadUrl";

    /**
     * HTTP DNS IP 键
     */
    String KEY_ERROR_HTTP_DNS_IP = "errorHttpDnsIp";

    /**
     * 最大重试次数键
     */
    String KEY_RETRY_COUNT_MAX = "retryCountMax";

    /**
     * 总重试次数键
     */
    String KEY_RETRY_COUNT_TOTAL = "retryCountTotal";

    /**
     * 最终 URL 键
     */
    String KEY_FINAL_URL = "finalUrl";

    /**
     * 错误时的响应头键
     */
    String KEY_HEADER_ON_ERROR = "headerOnError";

    /**
     * 错误时的响应内容键
     */
    String KEY_CONTENT_ON_ERROR = "contentOnError";

    /**
     * 内容类型键
     */
    String KEY_CONTENT_TYPE = "contentType";

    /**
     * 索引键
     */
    String KEY_INDEX = "index";

    /**
     * 重试标记键
     */
    String KEY_RETRY = "retry";

    /**
     * 劫持标记键
     */
    String KEY_HIJACK = "hijack";

    /**
     * 使用时间键
     */
    String KEY_UTIME = "utime";

    /**
     * 接收时间键
     */
    String KEY_RECV_TIME = "recvtime";

    /**
     * 异常键
     */
    String KEY_EXCEPTION = "exception";

    // ==================== 任务状态定义 ====================

    /**
     * 无效
     */
    byte STATE_INVALID = -1;

    /**
     * 中断
     */
    byte STATE_INTERRUPTED = -2;

    /**
     * 被阻止
     */
    byte STATE_BLOCKED = -14;

    /**
     * 被锁定
     */
    byte STATE_LOCKED = -16;

    /**
     * 已过期
     */
    byte STATE_EXPIRED = -17;

    // ==================== 任务优先级定义 ====================

    /**
     * 无优先级
     */
    byte PRIORITY_NONE = 0;

    /**
     * 低优先级
     */
    byte PRIORITY_LOW = 1;

    /**
     * 普通优先级
     */
    byte PRIORITY_NORMAL = 2;

    /**
     * 高优先级
     */
    byte PRIORITY_HIGH = 3;

    /**
     * 紧急优先级
     */
    byte PRIORITY_URGENT = 4;
}
