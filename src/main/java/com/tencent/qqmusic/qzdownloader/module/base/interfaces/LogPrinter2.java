package com.tencent.qqmusic.qzdownloader.module.base.interfaces;

/** Writes the downloader's log lines. */
public interface LogPrinter2 {
    void print(String tag, String msg, Throwable throwable);
}
