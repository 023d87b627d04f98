/*
 * Hands out at most MAX_RETRY backup domains per instance; retryCount rises on every call, even
 * for empty URLs, so the third and later calls return null.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.lordaren.cyclone.domain.DomainManager;

public class CgiRetryStrategy {
    public static final int MAX_RETRY = 2;

    public int retryCount = 0;

    public DomainInfo nextDomain(String url) {
        if (MAX_RETRY <= retryCount++) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return DomainManager.getDomainInfo(url);
    }
}
