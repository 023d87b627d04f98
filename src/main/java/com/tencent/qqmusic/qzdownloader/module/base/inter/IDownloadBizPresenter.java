package com.tencent.qqmusic.qzdownloader.module.base.inter;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;

/** The host's hooks into each download: url and path rewriting, retry and pause state, events. */
public interface IDownloadBizPresenter {
    String resolveUrl(String url);

    String resolvePath(String path);

    boolean shouldRetry();

    boolean isPaused();

    boolean isCancelled();

    void onDownloadStart(String threadId, DownloadResult downloadResult);

    void onDownloadError(String threadId);

    void onDownloadProgress(boolean withPatch, long totalSize, long currentSize);

    void onDownloadFinish(String threadId, DownloadResult downloadResult);
}
