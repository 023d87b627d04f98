/*
 * Holds the raw result of one network exchange: status code, body bytes and headers, all public
 * and mutable.
 */
package com.tencent.blackkey.backend.frameworks.network.request.base;

import java.util.Map;

public final class NetworkResponse {

    /**
     * Stays -1 when the object is built with the no-argument constructor and the field is never
     * assigned.
     */
    public int statusCode = -1;
    public byte[] data;
    public Map<String, String> headers;

    public NetworkResponse() {
    }

    /**
     * @param statusCode status code of the response
     * @param data       response body
     */
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public final String toString() {
        // Reports sizes, not content, and counts null data or headers as 0, e.g.
        // NetworkResponse{statusCode=-1,data.length=0,headers.size=0}.
        int dataLength = data != null ? data.length : 0;
        int headersSize = headers != null ? headers.size() : 0;
        return "NetworkResponse{statusCode="
                + statusCode
                + ",data.length="
                + dataLength
                + ",headers.size="
                + headersSize
                + "}";
    }
}
