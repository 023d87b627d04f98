/*
 * Holds an OAuth token string with its creation time and lifetime, both in
 * System.currentTimeMillis milliseconds, and checks expiry against the clock. It converts to and
 * from a hash-separated form of token, creation time and ttl.
 */
package com.tencent.wns.client.login.oauth;

import com.tencent.wns.log.WnsLogger;

public final class OAuthToken implements Cloneable {
    public long createTime;
    public transient long lastAccess;
    public String token;
    public long ttl;

    /**
     * Reads token#createTime#ttl as toString writes it. Any other number of parts leaves the token
     * null and both numbers 0, and a non-numeric number throws NumberFormatException.
     */
    public OAuthToken(String string) {
        String[] split = string.split("#");
        if (split.length == 3) {
            this.token = split[0];
            this.createTime = Long.parseLong(split[1]);
            this.ttl = Long.parseLong(split[2]);
        }
    }

    public OAuthToken(String token, long ttl) {
        this(token, ttl, System.currentTimeMillis());
    }

    public OAuthToken(String token, long ttl, long createTime) {
        this.token = token;
        this.ttl = ttl;
        this.createTime = createTime;
    }

    private boolean isOlderThan(long maxAge) {
        return System.currentTimeMillis() - this.createTime >= maxAge;
    }

    public final boolean isExpired() {
        WnsLogger.verbose("OAuthToken", "ttl=" + this.ttl + ",System.currentTimeMillis()=" + System.currentTimeMillis() + ", createTime=" + this.createTime + ",ttl=" + this.ttl);
        // The boundary counts as expired: a token created at 1000 with ttl 500 is expired once the
        // clock reads 1500.
        return System.currentTimeMillis() - this.createTime >= this.ttl;
    }

    // Only the token's length is written, not the token itself.
    public final String encode() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.token == null ? "0" : Integer.valueOf(this.token.length())).append("#").append(this.createTime).append("#").append(this.ttl);
        return builder.toString();
    }

    @Override
    public final String toString() {
        return this.token + "#" + this.createTime + "#" + this.ttl;
    }
}
