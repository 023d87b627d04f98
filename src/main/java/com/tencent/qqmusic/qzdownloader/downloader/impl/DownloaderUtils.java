/*
 * Installs a listener on a downloader that writes one line through LogConfig under the tag
 * "Downloader" for each finished download: the url on success, and the url with the fail reason on
 * failure. Progress callbacks do nothing.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.module.base.LogConfig;

/** Default hooks for a downloader built by QzDownloaderManager: a listener that logs each outcome. */
public final class DownloaderUtils {
    private DownloaderUtils() {
    }

    public static void configure(Downloader downloader) {
        downloader.setListener(new Downloader.DownloadListener() {
            @Override
            public void onDownloadSucceed(String url, DownloadResult result) {
                LogConfig.log("Downloader", "succeed: " + url, null);
            }

            @Override
            public void onDownloadFailed(String url, DownloadResult result) {
                // A null result logs -1 as the reason. Otherwise the reason is read from the
                // result's status.
                LogConfig.log("Downloader", "failed: " + url + " reason: " + (result == null ? -1 : result.getStatus().getFailReason()), null);
            }

            @Override
            public void onDownloadProgress(String url, long totalSize, long downloadedSize, long speed) {
            }
        });
    }
}
