/*
 * Holds the GET and POST method name strings used for HTTP requests.
 */
package com.tencent.qqmusicplayerprocess.network;

public class HttpConstant {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
}
