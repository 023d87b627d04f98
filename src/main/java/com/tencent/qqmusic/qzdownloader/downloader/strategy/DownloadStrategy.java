package com.tencent.qqmusic.qzdownloader.downloader.strategy;

/** The download strategy configuration shared through QzDownloaderManager. */
public class DownloadStrategy {
}
