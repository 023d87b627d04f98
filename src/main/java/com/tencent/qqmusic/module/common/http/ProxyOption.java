package com.tencent.qqmusic.module.common.http;

import java.net.Proxy;

/** The proxy a connection is opened through. */
public final class ProxyOption {
    public final Proxy proxy;

    public ProxyOption(Proxy proxy) {
        this.proxy = proxy;
    }
}
