package com.tencent.qqmusic.qzdownloader.downloader.handler;

/** Where a downloader stores finished files (primary and secondary store of Downloader). */
public interface StorePolicy {
}
