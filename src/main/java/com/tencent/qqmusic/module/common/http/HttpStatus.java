package com.tencent.qqmusic.module.common.http;

/**
 * Http 状态码
 */
public interface HttpStatus {

    // 100-199 表示一些需要客户端进行分析后续数据的情况
    /** Continue 客户端应继续其请求 */
    int CONTINUE = 100;
    /** Switching Protocols 切换协议。服务器根据客户端的请求切换协议。只能切换到更高级的协议，例如，切换到HTTP的新版本协议 */
    int SWITCHING_PROTOCOLS = 101;
    /**
     * Integer division by 100 gives a code's class, e.g. 102 / 100 == 1 (informational) and 404 /
     * 100 == 4 (client error). 102 is a WebDAV interim status.
     */
    int PROCESSING = 102;

    // 200-299 成功状态。
    /** OK 请求已成功，请求所希望的响应头或数据体将随此响应返回。 */
    int OK = 200;
    /** Created 请求已经被实现，而且有一个新的资源已经依据请求的需要而建立 */
    int CREATED = 201;
    /** Accepted 服务器已接受请求，但尚未处理 */
    int ACCEPTED = 202;
    /** Non_Authoritative_Information 服务器已成功处理了请求，但返回的实体头部元信息不是在原始服务器上有效的确定集合，而是来自本地或者第三方的拷贝 */
    int NON_AUTHORITATIVE_INFORMATION = 203;
    /** No Content 服务器成功处理了请求，但不需要返回任何实体内容，并且希望返回更新了的元信息 */
    int NO_CONTENT = 204;
    /** Reset Content 服务器成功处理了请求，且没有返回任何内容。 */
    int RESET_CONTENT = 205;
    /** Partial Content 服务器已经完成了部分GET请求 */
    int PARTIAL_CONTENT = 206;
    /** Multi-Status 由 WebDAV（RFC 2518）扩展的状态码，代表之后的消息体将是一个 XML 消息，并且可能依照之前子请求数量的不同，包含一系列独立的响应代码 */
    int MULTI_STATUS = 207; // (WebDAV; RFC 4918)

    // 300-399 表示需要客户端采取进一步的操作才能完成请求，通常这些状态码用来重定向，后续的请求地址（重定向目标）在本次响应的 Location 域中指明。
    /** Multiple Choices 多种选择 */
    int MULTIPLE_CHOICES = 300;
    /** Move Permanently 永久移动。请求的资源已被永久的移动到新的URL，返回信息会包括新的URL，浏览器会自动定向到新的URL。今后任何新的请求都应使用新URL */
    int MOVED_PERMANENTLY = 301;
    /** Found 临时移动 */
    int FOUND = 302;
    /** See Other 查看其它地址 */
    int SEE_OTHER = 303;
    /** Not Modified 未修改。所请求的资源未修改，服务器返回此状态码时，不会返回任何资源。客户端通常会缓存访问过的资源，通过提供一个头信息指出客户端希望只返回在指定日期之后修改的资源 */
    int NOT_MODIFIED = 304;
    /** Use Proxy 使用代理。所请求的资源必须通过代理访问 */
    int USE_PROXY = 305;
    /** Temporary Redirect 临时重定向。与302有着相同的含义。(HTTP 1.1+) */
    int TEMPORARY_REDIRECT = 307;

    // 400-499 这些状态码表示客户端看起来可能发生了错误，妨碍了服务器的处理。除非响应的是一个 HEAD 请求，否则服务器就应该返回一个解释当前错误状况的实体，以及这是临时的还是永久性的状况。这些状态码适用于任何请求方法。浏览器应当向用户显示任何包含在此类错误响应中的实体内容。
    /** Bad Request 客户端请求的语法错误，服务器无法理解 */
    int BAD_REQUEST = 400;
    /** Unauthorized 请求要求用户的身份认证 */
    int UNAUTHORIZED = 401;
    /** Payment Required 保留，将来使用 */
    int PAYMENT_REQUIRED = 402;
    /** Forbidden 服务器理解请求客户端的请求，但是拒绝执行此请求 */
    int FORBIDDEN = 403;
    /** Not Found 服务器无法根据客户端的请求找到资源（网页）。通过此代码，网站设计人员可设置"您所请求的资源无法找到"的个性页面 */
    int NOT_FOUND = 404;
    /** Method Not Allowed 客户端请求中的方法被禁止 */
    int METHOD_NOT_ALLOWED = 405;
    /** Not Acceptable 服务器无法根据客户端请求的内容特性完成请求 */
    int NOT_ACCEPTABLE = 406;
    /** Proxy Authentication Required 请求要求代理的身份认证，与401类似，但请求者应当使用代理进行授权 */
    int PROXY_AUTHENTICATION_REQUIRED = 407;
    /** Request Timeout 服务器等待客户端发送的请求时间过长，超时 */
    int REQUEST_TIMEOUT = 408;
    /** Conflict 服务器完成客户端的PUT请求是可能返回此代码，服务器处理请求时发生了冲突 */
    int CONFLICT = 409;
    /** Gone 客户端请求的资源已经不存在。410不同于404，如果资源以前有现在被永久删除了可使用410代码，网站设计人员可通过301代码指定资源的新位置 */
    int GONE = 410;
    /** Length Required 服务器无法处理客户端发送的不带Content-Length的请求信息 */
    int LENGTH_REQUIRED = 411;
    /** Precondition Failed 客户端请求信息的先决条件错误 */
    int PRECONDITION_FAILED = 412;
    /** Request Entity Too Large 由于请求的实体过大，服务器无法处理，因此拒绝请求。为防止客户端的连续请求，服务器可能会关闭连接。如果只是服务器暂时无法处理，则会包含一个Retry-After的响应信息 */
    int PAYLOAD_TOO_LARGE = 413;
    /** Request-URI Too Long 请求的URI过长（URI通常为网址），服务器无法处理 */
    int URI_TOO_LONG = 414;
    /** Unsupported Media Type 服务器无法处理请求附带的媒体格式 */
    int UNSUPPORTED_MEDIA_TYPE = 415;
    /** Requested range not satisfiable 客户端请求的范围无效 */
    int RANGE_NOT_SATISFIABLE = 416;
    /** Expectation Failed 服务器无法满足Expect的请求头信息 */
    int EXPECTATION_FAILED = 417;
    /**
     * 419 and 420 are not defined by the core HTTP standard, so their meaning depends on the
     * server that sends them.
     */
    int INSUFFICIENT_SPACE = 419;
    int ENHANCE_YOUR_CALM = 420;
    /**
     * WebDAV extension codes: content understood but not processed, a locked resource, and a
     * failed dependent operation.
     */
    int UNPROCESSABLE_ENTITY = 422;
    int LOCKED = 423;
    int FAILED_DEPENDENCY = 424;

    // 500-599 服务器错误状态码则把未能成功完成请求的特定错误状况告之客户端。
    /** Internal Server Error 服务器内部错误，无法完成请求 */
    int INTERNAL_SERVER_ERROR = 500;
    /** Not Implemented 服务器不支持请求的功能，无法完成请求 */
    int NOT_IMPLEMENTED = 501;
    /** Bad Gateway 作为网关或者代理工作的服务器尝试执行请求时，从远程服务器接收到了一个无效的响应 */
    int BAD_GATEWAY = 502;
    /** Service Unavailable 由于超载或系统维护，服务器暂时的无法处理客户端的请求。超时时间可加在 Retry-After 头信息中 */
    int SERVICE_UNAVAILABLE = 503;
    /** Gateway Timeout 充当网关或代理的服务器，未及时从远端服务器获取请求 */
    int GATEWAY_TIMEOUT = 504;
    /** HTTP Version Not Supported 服务器不支持请求的HTTP协议的版本，无法完成处理 */
    int HTTP_VERSION_NOT_SUPPORTED = 505;
    /**
     * WebDAV code: the server could not store what the request needed.
     */
    int INSUFFICIENT_STORAGE = 507;
}
