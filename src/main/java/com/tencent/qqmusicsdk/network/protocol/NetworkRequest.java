package com.tencent.qqmusicsdk.network.protocol;

import java.util.Map;

/**
 * A file download: address, request headers, where to write it, and whether the data is encrypted.
 */
public class NetworkRequest {
    public String url;
    public Map<String, String> header;
    public String localPath;
    public boolean needDecrypt;
}
