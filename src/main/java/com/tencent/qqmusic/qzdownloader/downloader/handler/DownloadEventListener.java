package com.tencent.qqmusic.qzdownloader.downloader.handler;

/** Receives a downloader's events (Downloader.eventListener). */
public interface DownloadEventListener {
}
