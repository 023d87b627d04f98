/*
 * Declares the settings a host hands to the downloader: app name, save path, referer and user
 * agent, retry and file-size limits, proxy, resume switch, buffer and thread sizes, executor and
 * CDN host.
 */
package com.tencent.qqmusic.qzdownloader.module.base.inter;

import java.util.concurrent.Executor;

/** The host's settings for QZDownloader (QZDownloader.setDownloadConfig). */
public interface IDownloadConfig {
    String getAppName();

    String getSavePath();

    String getReferer();

    int getMaxRetryCount();

    long getMaxFileSize();

    String getProxyHost();

    int getProxyPort();

    boolean isResumeEnabled();

    int getBufferSize();

    int getThreadCount();

    String getUserAgent();

    Executor getExecutor();

    String getCdnHost();
}
