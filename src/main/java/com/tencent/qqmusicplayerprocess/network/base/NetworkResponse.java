package com.tencent.qqmusicplayerprocess.network.base;

import java.util.Map;

public class NetworkResponse {
    public byte[] data;
    public Map<String, String> headers;
    public String text;
    /**
     * Stays -1 until set through the three-argument constructor or directly.
     */
    public int statusCode = -1;

    public NetworkResponse() {
    }

    public NetworkResponse(int i, byte[] bArr, Map<String, String> map) {
        this.statusCode = i;
        this.data = bArr;
        this.headers = map;
    }

    @Override
    public String toString() {
        // Only sizes are printed, so body bytes and header values stay out of logs. A null body or
        // header map counts as 0.
        int i;
        if (this.data != null) {
            i = this.data.length;
        } else {
            i = 0;
        }
        int size = this.headers != null ? this.headers.size() : 0;
        return "NetworkResponse{statusCode=" + this.statusCode + ",data.length=" + i + ",headers.size=" + size + "}";
    }
}
