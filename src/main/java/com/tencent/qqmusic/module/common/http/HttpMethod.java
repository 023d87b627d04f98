/*
 * String constants naming the HTTP request methods GET and POST.
 */
package com.tencent.qqmusic.module.common.http;

/**
 * HTTP 请求方法
 */
public @interface HttpMethod {
    String GET = "GET";
    String POST = "POST";
}
