package com.tencent.qqmusic.qzdownloader.module.base.interfaces;

/** Decides whether a log line of a tag is written. */
public interface LogHandler {
    boolean isLoggable(String tag);
}
