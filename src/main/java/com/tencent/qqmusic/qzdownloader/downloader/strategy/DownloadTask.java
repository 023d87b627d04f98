package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import com.tencent.qqmusic.qzdownloader.downloader.UrlResolver;

/** The task a Downloader builds in startTask. */
public interface DownloadTask {
    void setUrlResolver(UrlResolver urlResolver);
}
