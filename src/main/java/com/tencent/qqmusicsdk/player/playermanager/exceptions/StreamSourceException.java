/*
 * An exception that names the provider of a failing stream source, with an optional underlying
 * cause; the provider is fixed at construction.
 */
package com.tencent.qqmusicsdk.player.playermanager.exceptions;

public class StreamSourceException extends Exception {
    private final String provider;

    public StreamSourceException(String provider, String msg) {
        super(msg);
        this.provider = provider;
    }

    public StreamSourceException(String provider, String msg, Throwable e) {
        super(msg, e);
        this.provider = provider;
    }

    public String getProvider() {
        return this.provider;
    }
}
