/*
 * Gives the downloader a pass-through business presenter: URLs and paths come back unchanged,
 * retry is declined, the download is never reported paused or cancelled, and start, error,
 * progress and finish callbacks are ignored.
 */
package com.tencent.qqmusicsdk.network.download;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadBizPresenter;

public class QZDownloadBizPresenter implements IDownloadBizPresenter {

    @NonNull
    @Override
    public String resolveUrl(@NonNull String url) {
        return url;
    }

    @NonNull
    @Override
    public String resolvePath(@NonNull String path) {
        return path;
    }

    /**
     * Constant false, so retry can never be switched on through this presenter.
     */
    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * The callbacks have empty bodies, so this class records no download state, progress or
     * result.
     */
    @Override
    public void onDownloadStart(String threadId, DownloadResult downloadResult) {
    }

    @Override
    public void onDownloadError(String threadId) {
    }

    @Override
    public void onDownloadProgress(boolean withPatch, long totalSize, long currentSize) {
    }

    @Override
    public void onDownloadFinish(String threadId, DownloadResult downloadResult) {
    }

}
