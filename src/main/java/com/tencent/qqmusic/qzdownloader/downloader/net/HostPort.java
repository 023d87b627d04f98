package com.tencent.qqmusic.qzdownloader.downloader.net;

/** A host (name or IP) and port. */
public class HostPort {
    public String host;
    public int port;

    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
