package com.tencent.qqmusic.qzdownloader.downloader.handler;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;

/** Receives the result of each finished download attempt. */
public interface ReportHandler {
    void handleReport(DownloadResult result);
}
