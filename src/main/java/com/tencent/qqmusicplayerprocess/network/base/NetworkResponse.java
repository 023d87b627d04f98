/*
 * Holds the raw result of one HTTP exchange: status code, body bytes and headers. statusCode stays
 * at -1 when the no-argument constructor is used.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import java.util.Map;

public class NetworkResponse {
    public byte[] data;
    public Map<String, String> headers;
    public String text;
    public int statusCode = -1;

    public NetworkResponse() {
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Only the body length and the header count are reported, each 0 when null, so body
        // content and header values never reach the log.
        int dataLength;
        if (this.data != null) {
            dataLength = this.data.length;
        } else {
            dataLength = 0;
        }
        int size = this.headers != null ? this.headers.size() : 0;
        return "NetworkResponse{statusCode=" + this.statusCode + ",data.length=" + dataLength + ",headers.size=" + size + "}";
    }
}
