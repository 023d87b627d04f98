package com.tencent.qqmusic.qzdownloader.module.base.interfaces;

/** The host's view of the network (DownloaderConfig.setNetCallback). */
public interface NetCallback {
    boolean isNetworkAvailable();

    boolean isWapNetwork();

    void onChanged();
}
