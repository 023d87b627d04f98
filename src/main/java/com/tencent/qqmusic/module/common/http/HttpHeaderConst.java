package com.tencent.qqmusic.module.common.http;

public interface HttpHeaderConst {
    /** HTTP 头，内容类型 */
    String CONTENT_TYPE = "Content-Type";
    String CONTENT_LENGTH = "Content-Length";
    String ACCEPT = "Accept";
    String REFERER = "Referer";
    String CONNECTION = "Connection";
    /** HTTP 头，客户端可以发送带有期望响应内容编码的首选项的请求 */
    String ACCEPT_ENCODING = "Accept-Encoding";
    /** HTTP 头，内容的编码格式 */
    String CONTENT_ENCODING = "Content-Encoding";
    /**
     * Set by followRedirects and read by applySniSocket as the TLS hostname for IP-addressed
     * requests.
     */
    String HOST = "Host";
    String USER_AGENT = "User-Agent";
    String DATE = "Date";
    String SERVER = "Server";

    /** 指定重定向的地址 */
    String LOCATION = "location";

    /** 在请求体中发送数据而无需知道内容的长度，然后在内容的末尾，它用一个空的chunk来标识结束（包含最终数据，元数据或签名） */
    String CHUNKED = "chunked";
    String CLOSE = "Close";
    String KEEP_ALIVE = "Keep-Alive";

    // Commonly used tokens
    int TAB = 0x09;
    int SPACE = 0x20;
    int LF = 0x0a;
    int CR = 0x0d;

    /** 表示没有进行过传输编码，消息主体附带的是原始数据 */
    String IDENTITY = "identity";

    /** 请求资源的范围 */
    String RANGE = "Range";

    /** 指的是 HTTP 消息头，指定其像 HTTP 请求发送的实体的范围 Range。 */
    String CONTENT_RANGE = "Content-Range";

    String EXPECT = "Expect";
    /**
     * Value sent with EXPECT; asks the server for a 100 response before the body is sent.
     */
    String EXPECT_CONTINUE = "100-continue";

    String SERVER_CHECK = "Server-Check";
    String SERVER_MD5 = "Server-md5";

    String AREA = "Area";

    String TRANSFER_ENCODING = "Transfer-Encoding";

    /** 参数：消息传输编码的标准类型，用于压缩传输 */
    String GZIP = "gzip";

    /** 携带其头部 Header 先前由服务端发出的 Cookie 返回服务端。 */
    String COOKIE = "Cookie";

    /** 用于同 {@link #SET_COOKIE2} 做协商 */
    String COOKIE2 = "Cookie2";

    /** 用于服务端发送 cookie 到客户端 */
    String SET_COOKIE = "Set-Cookie";

    /** 类似 {@link #SET_COOKIE}, 用于和 {@link #COOKIE2} 做协商 */
    String SET_COOKIE2 = "Set-Cookie2";

    /** Binary Content-Type 二进制数据请求的参数 */
    String CONTENT_TYPE_BINARY = "application/octet-stream";
    /**
     * Same value as CONTENT_TYPE_BINARY; either name yields an identical header.
     */
    String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

    String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    /**
     * Appended to a media type, e.g. CONTENT_TYPE_TEXT_PLAIN + CHARSET_PARAM_PREFIX + CHARSET_UTF8
     * gives "text/plain; charset=UTF-8".
     */
    String CHARSET_PARAM_PREFIX = "; charset=";
    String CHARSET_UTF8 = "UTF-8";
    String CHARSET_ISO_8859_1 = "ISO-8859-1";
    String CHARSET_US_ASCII = "US-ASCII";

    /**
     * Alias ISO-8859-1
     * @see HttpHeaderConst#CHARSET_ISO_8859_1
     */
    String CHARSET_LATIN1 = "ISO-8859-1";

    /**
     * Alias US-ASCII
     * @see HttpHeaderConst#CHARSET_US_ASCII
     */
    String CHARSET_US_ASCII_ALT = "US-ASCII";
    String CHARSET_UTF16 = "UTF-16";
    /**
     * Alias US-ASCII
     * @see HttpHeaderConst#CHARSET_US_ASCII
     */
    String CHARSET_ASCII = "ASCII";
}
