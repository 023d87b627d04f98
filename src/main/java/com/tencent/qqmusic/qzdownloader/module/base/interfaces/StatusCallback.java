package com.tencent.qqmusic.qzdownloader.module.base.interfaces;

/** The host's switches and lifecycle notices of the downloader (DownloaderConfig.setStatusCallback). */
public interface StatusCallback {
    void onStop();

    void onStart();

    boolean isReportEnabled();

    boolean isEnabled();

    boolean isDebugEnabled();

    void onRelease();
}
