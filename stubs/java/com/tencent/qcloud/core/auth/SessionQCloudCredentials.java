// Stand-in for the COS (cloud object storage) SDK's com.tencent.qcloud.core.auth.SessionQCloudCredentials (outside
// library, the maker's, not used): temporary credentials valid from startTime to expiredTime (seconds).
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getToken() {
        return token;
    }

    /** True while now (seconds) lies inside the validity window, less a minute of margin at the end. */
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return secretId != null && secretKey != null && now >= startTime - 60 && now < expiredTime - 60;
    }
}
