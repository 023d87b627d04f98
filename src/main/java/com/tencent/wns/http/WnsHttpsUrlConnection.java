package com.tencent.wns.http;

import com.tencent.wns.data.Const;

import java.net.URL;

/** An https URL carried by the WNS channel: the request says so in the "wns-https-flag" header. */
public final class WnsHttpsUrlConnection extends WnsHttpUrlConnection {
    public WnsHttpsUrlConnection(URL url) {
        super(url);
        setRequestProperty(Const.HttpInternalKeys.HTTPS_FLAG_HEADER, "1");
    }
}
