package com.tencent.qqmusic.qzdownloader.downloader.handler;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;

import java.net.HttpURLConnection;

/** Checks a response before its body is read; false rejects the content. */
public interface ContentHandler {
    boolean handle(DownloadResult result, HttpURLConnection connection);
}
